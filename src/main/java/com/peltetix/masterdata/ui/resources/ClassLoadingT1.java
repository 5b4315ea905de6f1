package com.peltetix.masterdata.ui.resources;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Loads resources within a (File, JAR, ...) deployment.
 */
public class ClassLoadingT1 {

	
	/**
	 * Filled once from the jar's entries and left empty outside jar mode. Keys use '/' separators
	 * with no leading slash, and root-level files sit under folder "".
	 */
	public static HashMap<String, ArrayList<String>> folders2files = new HashMap<String, ArrayList<String>>();
	public static ArrayList<String> files = new ArrayList<String>();
	public static HashMap<String, ArrayList<String>> files2folders = new HashMap<String, ArrayList<String>>();
	public static HashMap<String, ZipEntry> files2zip = new HashMap<String, ZipEntry>();

	private static String thejarfile = null;
	static{
		// Static blocks run in text order, so the jar path is set before the scan below.
		thejarfile = ResourceCenter.getWhereiamRunning();
	}
	
	static{
		try{
			if(ResourceCenter.isJar()){
					String tmp, file, folder;
				ZipFile z = new ZipFile(new File(thejarfile));
				Enumeration<? extends ZipEntry> e = z.entries();
				ZipEntry f;
				while(e.hasMoreElements()){
					f = e.nextElement();
					tmp = f.getName();
					if(tmp.indexOf('\\') >= 0){
						tmp = tmp.replace('\\', '/');
					}
					if(tmp.charAt(0) == '/'){
						tmp = tmp.substring(1);
					}
					// Directory entries are skipped, so a folder is known only if it directly
					// holds a file.
					if(tmp.length() ==0 || tmp.charAt(tmp.length()-1) == '/'){
						continue;
					}
					if(tmp.indexOf('/') < 0){
						folder = "";
						file = tmp;
					}else{
						// For example, "a/b/c.txt" gives folder "a/b" and file "c.txt".
						folder = tmp.substring(0,tmp.lastIndexOf('/'));
						file = tmp.substring(tmp.lastIndexOf('/')+1);
					}
					ArrayList<String> tmp_files = folders2files.get(folder);
					if(tmp_files == null){
						tmp_files = new ArrayList<String>();
						folders2files.put(folder, tmp_files);
					}
					tmp_files.add(file);
					files.add(tmp);
					ArrayList<String> tmp_folders = files2folders.get(tmp);
					if(tmp_folders == null){
						tmp_folders = new ArrayList<String>();
						files2folders.put(tmp, tmp_folders);
					}
					tmp_folders.add(folder);
					files2zip.put(tmp, f);
				}
				z.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Check whether a relative path points to a file.
	 * @param path relative ressource path
	 * @return true - if it is pointing to a file
	 */
	public static boolean isFile(String path) {
		if(ResourceCenter.isJar()){
			// The path must be in the normalized form built by the scan.
			return files.contains(path);
		}
		return new File(ResourceCenter.getWhereiamString(),path).isFile();
	}
	

	/**
	 * Check whether a relative path points to a folder.
	 * @param path relative ressource path
	 * @return true - if it is pointing to a folder
	 */
	public static boolean isDirectory(String path) {
		if(ResourceCenter.isJar()){
			return folders2files.containsKey(path);
		}
		return new File(ResourceCenter.getWhereiamString(),path).isDirectory();
	}

	private static ZipFile z2 = null;
	
	
	/**
	 * Get file as stream.
	 * @param file relative ressource path
	 * @return null if file does not exist within the jar
	 * @throws IOException reading error
	 */
	public static InputStream get(String file) throws IOException {
		if(ResourceCenter.isJar()){
			if(!files2zip.containsKey(file)){
				return null;
			}
			// Opened once on first use and kept open, and every returned stream reads from it.
			if( z2 == null){
				z2 = new ZipFile(new File(thejarfile));
			}
			return z2.getInputStream(files2zip.get(file));
		}
		// Outside a jar a missing file throws here rather than returning null.
		return new FileInputStream(new File(ResourceCenter.getWhereiamString(), file));
	}

}
