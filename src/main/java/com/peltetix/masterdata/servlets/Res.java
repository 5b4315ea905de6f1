/*
 * Serves resource files by the last segment of the request path. Names ending in .mp4 are looked
 * up in a fixed map, Kap0.mp4..Kap9.mp4 to data0..data9, and read from a local data directory
 * after a canonical-path check. All other names are read through FRes from the resource folder,
 * with caching in jar mode. The content type comes from the file extension through a map that the
 * MIMES constants fill as they are built.
 */
package com.peltetix.masterdata.servlets;

import com.peltetix.masterdata.base.CentralData;
import com.peltetix.masterdata.servletsapi.AServlet;
import com.peltetix.masterdata.ui.resources.FRes;
import com.peltetix.masterdata.ui.resources.ResourceCenter;
import com.peltetix.masterdata.ui.resources.ResourceLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.bratenix.utils.StreamCopy;

/**
 * IS FOR MAPPING STYLE-SHEET RESOURCES to THE only single DIRECTORY on server!
 **/
public class Res extends AServlet
{

	private static final long serialVersionUID = 1L;

	/**
	 * Static initializers, including the jar-mode reassignment of local_basepath, run before any
	 * instance is built, so this sees the final path. On error both fields stay null.
	 */
	public Res ()
	{
		super ();
		try
		{
			this.basepath = (new File (Res.local_basepath)).getCanonicalFile ();
			this.local_canon = this.basepath.getCanonicalPath ();
		} catch (Exception e)
		{
			// paths stay null -> isIn finds nothing
		}
	}

	/**
	 * Extra extensions that alias an existing type: txt, htm, js and jpg.
	 */
	public static enum EXTS {
		js, txt, jpg, htm, mp4
	}

	public static enum MIMES {

		application_json,

		text_plain (EXTS.txt),
		text_css,
		text_html (EXTS.htm),
		text_javascript (EXTS.js),

		image_gif,
		image_jpeg (EXTS.jpg),
		image_png,
		image_ico,

		video_mp4,
		;

		/**
		 * Registers the text after the last '_' as an extension, so text_css maps "css", image_png
		 * maps "png" and text_javascript maps "javascript".
		 */
		private MIMES ()
		{
			int index = this.name().lastIndexOf ('_');
			if (index > 0)
			{
				Res.ext.put (this.name ().substring (index + 1), this);
			}
		}

		private MIMES (EXTS... others)
		{
			this ();
			for (EXTS exts : others)
			{
				Res.ext.put (exts.name (), this);
			}
		}

		/**
		 * Matching is case-sensitive on the text after the last dot: "a.min.js" gives
		 * "text/javascript", "x.CSS" and ".css" (dot at index 0) give octet-stream, and text_css
		 * becomes "text/css".
		 */
		public static final String getMime (String filename)
		{
			int i = filename.lastIndexOf ('.');
			if (i > 0)
			{
				MIMES m = Res.ext.get (filename.substring (i + 1));
				if (m != null)
				{
					return m.name().replace ('_', '/');
				}
			}
			return "application/octet-stream";
		}
	}

	static String s_res = CentralData.getResFolderA ();
	static FRes f_res = new FRes (Res.s_res);
	static
	{
		// A missing folder is only logged; later requests simply find no file.
		if (!f_res.exists() || !f_res.isDirectory()) { System.err.println("RESOURCE FOLDER not existing!");}
	}

	private static HashMap < String, MIMES> ext = new HashMap <> ();

	@Override
	public void doit (HttpServletRequest req, HttpServletResponse resp, boolean post)
		throws ServletException, IOException
	{
		String file = req.getPathInfo ();
		// Only the last path segment is used. No path, or one without '/', gets no reply.
		int i = file == null ? -1 : file.lastIndexOf ('/');
		if (i < 0) return ;
		file = file.substring (i + 1);
		file = ResourceLoader.normReq (file);

		if (file.endsWith (".mp4"))
		{
			// Names outside the map, such as Kap10.mp4, get no reply.
			file = hm.get (file);
			if (file == null) return;

			File ftmp = isIn (file);
			if (ftmp == null) return ;

			resp.setCharacterEncoding ("UTF-8");
			// The mapped names have no dot, so "data3" is sent as application/octet-stream.
			resp.setContentType (Res.mime (ftmp.getName ()));
			(new StreamCopy ()).copyNclose (new FileInputStream (ftmp), resp.getOutputStream());
			return;
		}

		FRes tmp = new FRes (Res.s_res, file);
		if (ResourceCenter.isJar ())
		{
			// Caching is switched on only when running from a jar.
			tmp.setCache (true);
		}

		// Missing files or directories end with an empty response.
		if (!tmp.exists () || !tmp.isFile ()) return;

		resp.setCharacterEncoding ("UTF-8");
		resp.setContentType (Res.mime (tmp.getName ()));
		(new StreamCopy ()).copyNclose (tmp.getStream (), resp.getOutputStream());
	}

	public static final String mime (String filename)
	{
		return MIMES.getMime (filename);
	}

	File basepath = null;
	String local_canon = null;

	/**
	 * Used unless jar mode replaces it with the data folder.
	 */
	private static String local_basepath = "E:\\ECLIPSE\\cfile-courseapp\\dist\\lib\\data";

	/**
	 * Resolves res against basepath, then accepts it only if its canonical path starts with
	 * local_canon and it is an existing file. If the constructor failed, local_canon is null,
	 * startsWith throws, and the catch returns null.
	 */
	private File isIn (String res)
	{
		if (res == null || res.length () == 0) return null;
		try
		{
			File tmp = (new File (this.basepath, res).getCanonicalFile ());
			if (!tmp.getCanonicalPath ().startsWith (this.local_canon)) return null;
			if (!tmp.exists () || !tmp.isFile ()) return null;
			return tmp;
		} catch (Exception e)
		{
			return null;
		}
	}

	private static final HashMap < String, String> hm = new HashMap<> ();
	static
	{
		if (ResourceCenter.isJar ())
		{
			Res.local_basepath = ResourceCenter.getDatafolder ().getAbsolutePath ();
		}

		// maps requested video names to data files
		for (int i = 0; i < 10; i++)
		{
			// Maps Kap0.mp4 through Kap9.mp4 to data0 through data9.
			Res.hm.put ("Kap" + i + ".mp4", "data" + i);
		}
	}
}
