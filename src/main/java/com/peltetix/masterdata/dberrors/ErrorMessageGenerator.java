/*
 * Turns the errors recorded on a DbObject into one user-facing message. The errors are regrouped
 * from per field to per error kind. Each kind then becomes one sentence naming its fields in
 * readable form, with a singular or plural text chosen by field count. The sentences are appended
 * after an optional heading.
 */
package com.peltetix.masterdata.dberrors;

import com.melnezo.DataField;
import com.melnezo.Database;
import com.melnezo.DbObject;
import com.melnezo.errorhandling.DbErrors;
import com.peltetix.masterdata.base.CentralData;
import com.peltetix.masterdata.ui.resources._T;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Generate humand readable error messages for user
 */
public class ErrorMessageGenerator {
	public static final String gen(final DbObject dbo, String head){
		String add;
		if (dbo==null||dbo.errs==null||!dbo.errs.hasErrors()) return "Unknown Internal DBO error";
		HashMap<DbErrors,ArrayList<DataField>> hm= new HashMap<DbErrors,ArrayList<DataField>>();
		// Keys that are not DataFields are skipped, so an object whose errors sit only on such
		// keys ends in the unknown-error text.
		for (Object o : dbo.errs.collection.keySet()) {
			DbErrors[] errs= dbo.errs.collection.get(o);
			if (o instanceof DataField) {
				for (DbErrors err : errs) {
					ArrayList<DataField> arr= hm.get(err);
					if (arr==null) arr= new ArrayList<DataField>();
					arr.add((DataField) o);
					hm.put(err, arr);
				}
			}
		}
		if (hm.isEmpty()) return _T.DbErr_Unknown.val();
		Database db= CentralData.singleAppDb();
		StringBuilder sb= new StringBuilder();
		if (head!=null) sb.append(head);
		for (DbErrors err : hm.keySet()) {
			ArrayList<DataField> arr= hm.get(err);
			String fieldlist= db.getReadableFieldList(arr);
			// Example: two fields both flagged EMPTYFIELD give a list of size two and the plural
			// empty-field text. Sentences follow HashMap order, so their sequence is not fixed.
			// Any other error kind discards what was built and returns the unknown-error text.
			switch (err) {
				case EMPTYFIELD:
					if (arr.size()==1) add= _T.DbErr_Empty_One.msg(fieldlist);
					else add= _T.DbErr_Empty_Multi.msg(fieldlist);
					break;
				case NONUMBER:
					if (arr.size()==1) add= _T.DbErr_WrongNumber_One.msg(fieldlist);
					else add= _T.DbErr_WrongNumber_Multi.msg(fieldlist);
					break;
				default:
					return _T.DbErr_Unknown.val();
			}
			sb.append(add);
		}
		return sb.toString();
	}
	
	public static final String gen(final DbObject dbo){
		return gen(dbo,null);
	}
	
}
