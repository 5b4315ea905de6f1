/*
 * Carries out data writes. Mode del reads table and id from the parameters and deletes through
 * DeleteIdentity. For add and upd, a multipart form is parsed: its TABLE field picks the table,
 * and the other fields whose names match columns of that table fill a DataMap. This map is passed
 * to insert or updatePK. Success writes the returned object and then runs CHECKPOINT on the
 * connection; failures get status 400 with a message from ErrorMessageGenerator or _T.
 */
package com.peltetix.masterdata.servlets;

import com.melnezo.DataField;
import com.melnezo.DataMap;
import com.melnezo.Database;
import com.melnezo.DbObject;
import com.peltetix.masterdata.base.CentralData;
import com.peltetix.masterdata.dberrors.ErrorMessageGenerator;
import com.peltetix.masterdata.dboperations.DeleteIdentity;
import com.peltetix.masterdata.dbschema.HIT_TABLE_IDENTITY;
import com.peltetix.masterdata.servletsapi.AServlet;
import com.peltetix.masterdata.ui.resources._T;

import java.io.IOException;
import java.sql.Statement;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.bratenix.utils._U;

/**
 * OPERATIONS FOR HITMD INPUT FORMS
 * [UPDATE, ADD, DELETE]
 **/
public class Hitmd_Db extends AServlet
{

	private static final long serialVersionUID = 1L;

	public static enum MODE {
		add, upd, del
	}

	@Override
	public void doit (HttpServletRequest req, HttpServletResponse resp, boolean post)
		throws ServletException, IOException
	{
		Hitmd_Db.MODE mode = null;
		try
		{
			String tmp = req.getParameter ("mode");
			// valueOf matches case exactly, so "ADD" or any unknown text leaves mode null instead
			// of failing.
			if (tmp != null) mode = MODE.valueOf (tmp);
		} catch (Exception e)
		{
			// unknown mode -> stays null
		}

		DataMap dm = null;

		String tab = null;

		if (mode == MODE.del)
		{
			String table = req.getParameter ("table");
			String id = req.getParameter ("id");
			// Missing or empty table or id ends with an empty 200 response.
			if (id == null || table == null || id.length () == 0 || table.length () == 0) return;

			Database db = CentralData.singleAppDb ();
			if (!db.isTable (table)) return;

			boolean done;
			// Identity tables are deleted by id alone through deleteIDall; other tables are
			// deleted by table and id.
			if (db.isTable (table, HIT_TABLE_IDENTITY.class))
			{
				done = DeleteIdentity.deleteIDall  (db, id);
			} else
			{
				done = DeleteIdentity.deleteID (db, table, id);
			}

			// Both delete paths send the same reply texts.
			if (!done)
			{
				resp.setStatus (HttpServletResponse.SC_BAD_REQUEST);
				resp.getWriter ().println (_T.DbErr_Unknown);
			} else
				resp.getWriter ().println ("Saved successful");
			resp.getWriter ().flush ();
			return;
		}

		// Requests that are neither del nor multipart get no output.
		if (req.getContentType () != null && req.getContentType ().contains ("multipart"))
		{
			try
			{
				// Create a new file upload handler
				ServletFileUpload upload = new ServletFileUpload (new DiskFileItemFactory ());

				// Parse the request
				List < FileItem > items = upload.parseRequest (req);
				Database db = CentralData.singleAppDb ();

				// The read-only check comes after parsing and answers with the default status.
				if(db.isReadonly())
				{
					resp.getWriter ().println ("Database is readonly");
					resp.getWriter ().flush ();
					return;
				}

				// Fields are handled in the order sent, so TABLE must come before the column
				// fields. A second TABLE starts a new DataMap and drops the values collected so
				// far.
				for (FileItem item : items)
				{
					if (item.isFormField())
				    {
				        // Process a regular form field
				        String fieldname = item.getFieldName ();
				        // Values are decoded as UTF-8.
				        String fieldvalue = item.getString ("UTF-8");

				        if ("TABLE".equals (fieldname))
				        {
				        	tab = fieldvalue;
				        	dm = DataMap.gen ();
				        } else
				        {
					        // Field names that match no column of the table are skipped silently.
					        DataField df = db.getFieldByName (tab, fieldname);
					        if (df != null)
					        {
					        	dm.set (df, fieldvalue);
					        }
				        }
				    } else
				    {
				    	// file-attachments currently not supported
				    }
				}

				if (dm != null && db != null && dm.containsData ())
				{
					boolean noerr = true;

					DbObject ret = null;
					// del has returned above, so it leads a missing mode to default.
					switch (mode == null ? MODE.del : mode)
					{
						case add:
						{
							ret = db.insert (dm);

							// Success needs both ok and a positive aslong; a result of 0 is
							// reported as an error.
							if (DbObject.ok (ret) && ret.aslong() > 0)
							{
								// OK - show result
								resp.getWriter ().print (ret);
							} else
							{
								// ERR - show result
								noerr = false;
								resp.setStatus (HttpServletResponse.SC_BAD_REQUEST);
								resp.getWriter ().println (ErrorMessageGenerator.gen (ret));
							}

							break;
						}
						case upd:
						{
							ret = db.updatePK (dm);

							if (DbObject.ok (ret) && ret.aslong() > 0)
							{
								// OK - show result
								resp.getWriter ().print (ret);
							} else
							{
								// ERR - show result
								noerr = false;
								resp.setStatus (HttpServletResponse.SC_BAD_REQUEST);
								resp.getWriter ().println (ErrorMessageGenerator.gen (ret));
							}

							break;
						}
						default:
						{
							noerr = false;
							System.err.println ("ERR: no mode set for DB operation");
							resp.setStatus (HttpServletResponse.SC_BAD_REQUEST);
							resp.getWriter ().println (_T.DbErr_Unknown);
							break;
						}
					}

					if (noerr)
					{
						// Runs only after a successful write.
						Statement s = db.getConnection().createStatement();
						s.execute("CHECKPOINT");
						s.close();
					}

				} else
				{
					// An empty map gives DbErr_Empty_All; a null map, meaning no TABLE field was
					// sent, gives the generic internal message.
					if(dm != null && dm.isempty ())
					{
						resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
						resp.getWriter ().println (_T.DbErr_Empty_All);
					} else
					{
						_U.p ("err with    dm = " + dm + ", db = " + db );
						resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
						resp.getWriter ().println ("Internal DB error 342!");
					}
				}

			} catch (Exception e) {
				// The client is told the save failed.
				e.printStackTrace();
				// Parse, database or statement failures all end as 400 with DbErr_Unknown.
				resp.setStatus (HttpServletResponse.SC_BAD_REQUEST);
				resp.getWriter ().println (_T.DbErr_Unknown);
			}

			resp.getWriter ().flush ();
		}
	}

}
