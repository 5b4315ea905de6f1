/*
 * Registers each class in the apptemplates package that implements V2ITemplate and has a usable
 * no-argument constructor into V2TemplateBase.generals. The key is the lower-cased file name
 * without its extension, so "Invoice.class" is stored under "invoice". The package directory is
 * listed through FRes when running from a jar and from the file system otherwise, and both
 * branches load classes the same way.
 */
package com.peltetix.templating.general.helpers;

import com.peltetix.masterdata.ui.resources.FRes;
import com.peltetix.masterdata.ui.resources.ResourceCenter;
import com.peltetix.templating.general.V2ITemplate;
import com.peltetix.templating.general.V2TemplateBase;

import java.io.File;

public class TemplateClassFinder {

	private static final String schemapackage = "com/peltetix/templating/apptemplates";

	public static void setSchemaA() 
	{		
		if(ResourceCenter.isJar())
		{		
			for (FRes f : (new FRes(schemapackage)).listFiles())
				if (f.isFile()) 
				{
					String tmp = f.getName();
					try 
					{
											
						// "Foo.class" loads com.peltetix.templating.apptemplates.Foo. A name
						// without a dot throws here and is only printed.
						Class c = Class.forName((schemapackage.replace('/', '.'))+ "." + tmp.substring(0, tmp.lastIndexOf('.')));
						Object o = null;
						try 
						{
							// If instantiation fails, o stays null and the class is skipped
							// without a message, while classes that are not templates are skipped
							// by continue.
							o = c.newInstance();
							if (!(o instanceof V2ITemplate))
								continue;
						} catch (Exception e) {
						}
						
						if (o != null) {
							// An existing key with the same lower-cased name is replaced by the
							// later class.
							V2TemplateBase.generals.put(tmp.toLowerCase().substring(0, tmp.lastIndexOf('.')), (V2ITemplate) o);
						}
							
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
					
		}
		else
			for (File f : (new File(ResourceCenter.getWhereiamRunning(),schemapackage)).listFiles())
				if (f.isFile()) {
					String tmp = f.getName();
					try {
						
						// Load failures here are printed, just as in the jar branch.
						Class c = Class.forName((schemapackage.replace('/', '.'))+ "." + tmp.substring(0, tmp.lastIndexOf('.')));
						Object o = null;
						try {
							o = c.newInstance();
							if (!(o instanceof V2ITemplate))
								continue;
						} catch (Exception e) {
						}
						
						if (o != null) {							
							V2TemplateBase.generals.put(tmp.toLowerCase().substring(0, tmp.lastIndexOf('.')), (V2ITemplate) o);
						}
						
									
				  } catch (Exception e) {
					e.printStackTrace();
				}
				}
	}
}
