package com.peltetix.masterdata.ui.resources;

import java.awt.Image;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.ImageIcon;

import org.bratenix.settings.KeyvalueFile;
import org.bratenix.utils.FileUtils;

/**
 * Make locale and lang dependent resources available.
 */
public class ResourceCenter {

	private static final Class THECLASS = ResourceCenter.class;
	private static final String PATH_BASE = "com/peltetix/masterdata/ui/resources/";
	private static final String PATH_TEXTS = PATH_BASE + "texts/";
	private static final String PATH_HTML = PATH_BASE + "html/";
	private static final String PATH_IMAGES = PATH_BASE + "images/";
	
	
	
	private static final String BASE;
	private static final String ABSOLUTE_HTML;
	private static final String ABSOLUTE_IMAGES;

	
	public static final String VERSION = "1.0";
	public static final int VERSIONCODE = 1;	
	/**
	 * Current version of database to import into!
	 */
	public static final int DBVER_CODE = 1;
	
	
	private static String TITLE = null;
	private static String TITLE_VERSION = null;

	/**
	 * Logo with different sizes. To be used with setIconImage();
	 */
	public static final ArrayList<Image> icons = new ArrayList<Image>();
	public static Image logo16;
	public static Image logo32;
	public static Image logo48;
	public static Image logo64;

	private static java.io.File datafolder;
	
	
	static{
		// Resolves the root resource "x" and drops its last character, leaving the class path root
		// URL with its trailing slash, so ".../classes/x" becomes ".../classes/". A root resource
		// named x must exist, or getResource returns null and setup fails here.
		String tmp = getAbsoluteRes("x").toString();
		BASE = tmp.substring(0,tmp.length()-1);
		ABSOLUTE_HTML = BASE + PATH_HTML;
		ABSOLUTE_IMAGES = BASE + PATH_IMAGES;

		try{
			logo16 = new ImageIcon(getAbsoluteRes(PATH_IMAGES + "logo16.png")).getImage();
			logo32 = new ImageIcon(getAbsoluteRes(PATH_IMAGES + "logo32.png")).getImage();
			logo48 = new ImageIcon(getAbsoluteRes(PATH_IMAGES + "logo48.png")).getImage();
			logo64 = new ImageIcon(getAbsoluteRes(PATH_IMAGES + "logo64.png")).getImage();
			icons.add(logo64);
			icons.add(logo32);
			icons.add(logo48);	
			icons.add(logo16);	
		}catch(Throwable t){
			System.err.println(t.getLocalizedMessage());
		}
	}

	/**
	 * Cached after the first lookup, which reads the translated text through _T.
	 */
	public static final String getTitle(){
		if(TITLE != null){
			return TITLE;			
		}
		TITLE = _T.TitleOfProgram.val();
		return TITLE;
	}
	
	public static final String getTitleNVersion(){
		if(TITLE_VERSION != null){
			return TITLE_VERSION;			
		}
		TITLE_VERSION = getTitle() + " " + VERSION;
		return TITLE_VERSION;
	}

	public static final String getAbsoluteBase(){
		return BASE;
	}
	
	public static final String getHTMLAbsolute(){
		return ABSOLUTE_HTML;
	}
	
	public static final String getHTMLRelative(){
		return PATH_HTML;
	}

	public static final String getImagesAbsolute(){
		return ABSOLUTE_IMAGES;
	}
	
	public static final String getImagesRelative(){
		return PATH_IMAGES;
	}

	public static final String getTexts(){
		return PATH_TEXTS;
	}
	
	/**
	 * Get a resource as URL.
	 * @param path absolute resource path
	 * @return URL
	 */
	public static final URL getAbsoluteRes(String path){
		return THECLASS.getResource("/" + path);
	}
	
	/**
	 * Get a resource as stream.
	 * @param path absolute resource path
	 * @return stream
	 */
	public static final InputStream getAbsoluteStreamRes(String path){
		return THECLASS.getResourceAsStream("/" + path);
	}
	
	
	

	/** Folder to find this unique data folder. **/
	private static java.io.File whereami;
	/** If in portable mode, folder to find containing (encrypted) database. **/
	private static java.io.File portable_container;
	/** Place where the classes are running from. **/
	private static String runtimePosition;
	
	
	/**
	 * If in portable mode, folder to find containing (encrypted) database. <br>
	 * Else null.
	 */
	private static String s_portable_container;
	private static KeyvalueFile settings;
	
	
	private static Locale locale;
	private static String locale_code;
	
	
	private static boolean JARMODE = false;
	private static URL runtimeurl;
	private static String str_whereami;
	
	
	
	static{
		try{
			try {
				// Setup path where we are coming from.
				runtimeurl = THECLASS.getProtectionDomain().getCodeSource().getLocation();
				// Decoded so escapes such as %20 become real path characters, while runtimeurl
				// keeps the encoded form. As a path, not form data, a plus stays a plus.
				runtimePosition = THECLASS.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
				// Jar mode applies only when the code source ends with .jar, ignoring case;
				// otherwise resources come from a class folder.
				if(runtimePosition.toLowerCase().endsWith(".jar")){
					JARMODE = true;
				}
			
				// Setup path to find ourself supplemental files.
				whereami = new java.io.File(ResourceCenter.getWhereiamRunning()).getParentFile();
				try{
					str_whereami = whereami.getCanonicalPath();
				}catch( Exception e){
					str_whereami = whereami.getAbsolutePath();
				}
				// Forward slashes and a trailing slash let callers append relative paths directly.
				str_whereami = str_whereami.replace('\\', '/');
				if(!str_whereami.endsWith("/")){
					str_whereami = str_whereami +"/";
				}
				
				// Locale
				java.io.File lang = new java.io.File(whereami, "lang");
				// An optional file "lang" beside the code holds a language code such as de; when
				// it is absent or empty, English is used.
				if(lang.exists() && lang.isFile()){
					String tmp = FileUtils.readFile(lang);
					if(tmp != null && tmp.length() > 0){
						tmp = tmp.trim();
						locale = new Locale(tmp);
					}
				}
				if(locale == null){
					locale = Locale.ENGLISH;
				}
				locale_code = locale.getLanguage();
				try{
					Locale.setDefault(locale);
				}catch(Exception e){
					Locale.setDefault(Locale.ENGLISH);
				}
			}catch( Exception e){
				e.printStackTrace();
			}
			
			// Must follow the locale setup, because getTitle loads _T, whose bundle lookup reads
			// getLocale.
			getTitle();		
			getTitleNVersion();
	
			datafolder = new java.io.File(whereami, "data");
			// Creates only the last folder level, and an existing folder is accepted.
			datafolder.mkdir();
			
			// Settings
			settings = new KeyvalueFile(new java.io.File(datafolder,"settings" ));
			settings.load();

		}catch( Throwable t){
			System.err.println(t.getLocalizedMessage());
		}
	}
	

	/**
	 * Folder for temporary, encrypted, non-cleartext data.
	 */
	public static final java.io.File getDatafolder(){
		return datafolder;
	}
	
	/**
	 * Folder for temporary, encrypted, non-cleartext data.
	 */
	public static final java.io.File getDatafile(String newFilename){
		return new java.io.File(datafolder, newFilename);
	}
	
	/**
	 * Path to unique data folder.
	 */
	public static final java.io.File getWhereiam() {
		return whereami;
	}
	
	/**
	 * Path to unique data folder.
	 */
	public static final String getWhereiamString() {
		return str_whereami;
	}
	
	/**
	 * Path to this class.
	 */
	public static final String getWhereiamRunning() {
		return runtimePosition;
	}
	
	/**
	 * Base URL of class / resources.
	 */
	public static final URL getWhereiamRunningURL() {
		return runtimeurl;
	}
	
	
	/**
	 * @return true if we are currently in a jar deployment
	 */
	public static final boolean isJar(){
		return JARMODE;
	}
	
	
	
	
	
	
	
	/**
	 * Folder to find this unique data folder. Else null.
	 */
	public static final java.io.File getPortableContainer() {
		return portable_container;
	}
	
	/**
	 * Folder to find this unique data folder. Else null.
	 */
	public static final String getPortableContainerString() {
		return s_portable_container;
	}
	
	/**
	 * Settings. <br>
	 * To use thread-safe, synchronize over instance.
	 */
	public static final KeyvalueFile getSettings(){
		return settings;
	}
	
	

	/**
	 * Get the currently selected locale.
	 */
	public static final Locale getLocale(){
		return locale;
	}

	/**
	 * Get the language-code of the currently selected locale.
	 */
	public static final String getLocaleCode(){
		return locale_code;
	}
	
	public static final File make(String file_path) {
		return new File(datafolder,file_path);
	}
	
	
	
}
