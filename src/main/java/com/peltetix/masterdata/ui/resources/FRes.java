/*
 * Wraps a relative resource path and answers file questions through ClassLoadingT1, which uses the
 * jar's entry index or the file system under ResourceCenter's base folder. listFiles builds child
 * paths by joining with a slash. getStream can keep file bytes in a static map shared by all
 * instances, so a cached path is read from its source only once.
 */
package com.peltetix.masterdata.ui.resources;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.bratenix.utils.StreamCopy;

public class FRes {

	/**
	 * Read once at class load. listFiles uses it to choose between the jar index and a directory
	 * listing.
	 */
	private static final boolean jar = ResourceCenter.isJar();
	
	/**
	 * Keyed by path and shared by all instances, so two callers of the same cached path get the
	 * same stream object.
	 */
	private static HashMap<String, ByteArrayInputStream> hm = new HashMap<String, ByteArrayInputStream>();

	private boolean cache;
	
	
	private String path;
	
	public FRes(String path){

		this.path = path;
	}

	public FRes(String folder,String file){
		// A slash is added only when missing, so FRes("a","b") and FRes("a/","b") both give the
		// path a/b.
		if(!folder.endsWith("/")){
			folder = folder + "/";
		}
		path = folder + file;
	}
	
	public void setCache(boolean cache) {
		this.cache = cache;
	}
	
	public FRes[] listFiles(){
		FRes[] ret = null;
		if(jar){
			if(!ClassLoadingT1.folders2files.containsKey(path)){
				return new FRes[0];
			}
			ArrayList<String> files = ClassLoadingT1.folders2files.get(path);
			ret = new FRes[files.size()];
			for(int i=0;i<ret.length;i++){
				ret[i] = new FRes(path +"/"+ files.get(i));
			}
			return ret;
		}else{
			File base = new File(ResourceCenter.getWhereiamString(), path);
			File[] files = base.listFiles();
			if(files==null || files.length==0){
				return new FRes[0];
			}
			ret = new FRes[files.length];
			for(int i=0;i<ret.length;i++){
				ret[i] = new FRes(path +"/"+ files[i].getName());
			}
			return ret;
		}
	}
	
	/**
	 * 
	 * @return null if it is a directory
	 * @throws IOException
	 */
	public String getContent() throws IOException{
		if(isDirectory()){
			return null;
		}
		return StreamCopy.read(getStream());
	}
	
	
	/**
	 * 
	 * @return null if it is a directory
	 * @throws IOException
	 */
	public InputStream getStream() throws IOException{
		if(isDirectory()){
			return null;
		}
		if(cache){
			ByteArrayInputStream bis = hm.get(path);
			if(bis != null){
				// Rewinds to the mark, which for a ByteArrayInputStream is the start unless mark
				// was called, so each caller reads from the first byte.
				bis.reset();
				return bis;
			}
			byte[] arr = StreamCopy.readBytes(ClassLoadingT1.get(path));
			bis = new ByteArrayInputStream(arr);
			hm.put(path, bis);
			return bis;
		}else{
			return ClassLoadingT1.get(path);
		}
	}
	
	public String getFilename(){
		return getName();
	}
	
	public String getName(){
		// A directory returns its whole path, not its last segment.
		if(isDirectory()){
			return path;
		}
		if(path.indexOf('/') < 0){
			return path;
		}
		return path.substring(path.lastIndexOf('/')+1 );
	}
	
	public boolean isFile(){
		return ClassLoadingT1.isFile(path);
	}
	
	public boolean isDirectory(){
		return ClassLoadingT1.isDirectory(path);
	}
	
	public boolean exists(){
		if(isFile() || isDirectory()){
			return true;
		}
		return false;
	}
	
}
