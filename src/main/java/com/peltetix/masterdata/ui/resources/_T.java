/*
 * Lists the keys of the translated UI texts. Each constant's name is looked up in one resource
 * bundle under the texts folder, loaded in ResourceCenter's locale when the enum initializes. val
 * returns the raw text, toString gives the same, and msg uses that text as a MessageFormat
 * template.
 */
package com.peltetix.masterdata.ui.resources;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Enumeration with translated UI-strings. <br>
 * <br>
 * 
 */
public enum _T {
	
	/**
	 * Each constant's name() is the bundle key, so renaming a constant changes which property it
	 * reads. A key missing from the bundle makes val throw MissingResourceException.
	 */
	Loading,
	Add,
	Addresses,
	BasicData,
	Birthday,
	
	
	
	CAPIDNListWindow_nokeys,
	CAPIDNListWindow_title,
	CAPI_DNnotfound,
			
	Cancel,
	
			
			ClearList,
			Comment,
						Commentfor,
			Create,
			
			CrocoFilereader_already,
			CrocoFilereader_decrypting,
			
			CrocoFilewriter_encrypting,
			
			
			DbErr_Empty_All,
			DbErr_Empty_Multi,
			DbErr_Empty_One,
			DbErr_Unknown,
			DbErr_WrongNumber_Multi,
			DbErr_WrongNumber_One,
			DbReadonly,
			
			
			DecryptWindow_already,
			DecryptWindow_cancel,
			DecryptWindow_destination,
			DecryptWindow_failedgeneral,
			DecryptWindow_failedspecific,
			DecryptWindow_folderisfile,
			DecryptWindow_folderreadonly,
			DecryptWindow_invalid,
			DecryptWindow_nofile,
			DecryptWindow_success,
			DecryptWindow_text,
			DecryptWindow_title,
			DecryptWindow_unknownfile,
			DecryptWindow_wrongversion,
			
			Decrypt_Start,
			
			DelEntry,
			DeleteEntry,
			
			
			
			
			Edit,
			

			EncryptListChoose,
			EncryptListChooseMulti,
			
			
			
			EncryptWindow_EncryptedFile,
			EncryptWindow_Multidir,
			EncryptWindow_Multifile,
			EncryptWindow_MultifileMultidir,
			EncryptWindow_MultifileSingledir,
			EncryptWindow_Singledir,
			EncryptWindow_Singlefile,
			EncryptWindow_SinglefileMultidir,
			EncryptWindow_SinglefileSingledir,
			EncryptWindow_already,
			EncryptWindow_alreadydir,
			EncryptWindow_cancel,
			EncryptWindow_createdir,
			EncryptWindow_destination,
			EncryptWindow_failedgeneral,
			EncryptWindow_failedspecific,
			EncryptWindow_folderreadonly,
			EncryptWindow_multisources,
			EncryptWindow_success,
			EncryptWindow_title,
			
			FileRefs,
			FileRefs_NotExist,
			FileSelection_dec4cloak,
			FileSelection_dec4enc,
			FileSelection_selectbutton,
			FileSelection_title,
			FileSelection_title4cloak,
			FilepathFailure,
		
			
			Form_EditRecord,
			Form_NewRecord,
			
			
			General_cancel,
			General_done,
			General_empty,
			General_none,
			General_open,
			General_password,
			General_quit,
			General_synchronize,
			
			InitAutoloadDB,
			InitCreateDb_Namedialog,
			InitCreateDb_Nodir,
			InitCreateDb_Noname,
			InitCreateDb_Title,
			InitCreateDb_err,
			
			InitCurDb,
			
			InitDbNodbFolder,
			InitDbNomore,
			InitHeader,
			InitNoDbSelected,
			InitOther,
			InitReadonlyDB,
			
			
			
			JCEPolicyError_text,
			JCEPolicyError_title,
			Launcher_jcepolicyerr,
			Launcher_reallyquit,
			
			
			New,
			No,
			
			Open,
			OpenFile,
			
			
			PBKDF2Interstep_found,
			PBKDF2Interstep_start,
			PBKDF2Interstep_steplong,
			PGP_errorNokey,
			PGP_errorSeckeyfailed,
			PGP_nokeyfile,
			PGP_privkeypasstitle,
			PGP_selprivkey,
			PGP_selprivkeyTitle,
			
			PGP_selpubkey,
			
			PasswordDecrypt_title,
			PasswordEncrypt_label,
			PasswordEncrypt_len,
			PasswordEncrypt_nomatch,
			
			PasswordEncrypt_retype,
			PasswordEncrypt_title,
			Password_caps,
			Phone,
			
			
			Save,
			
			
			
			SchemaEdit_Add,
			SchemaEdit_Danger,
			SchemaEdit_ReallyDel,
			SchemaEdit_Sysfields,
			SchemaEdit_Totab,
			
			
			
			SingleInstance_lockdelerr,
			SingleInstance_locked,
			
			Suite_CAPI_RSAAES,
			Suite_PBE1_AES,
			Suite_PBECLOAKED1MB_AESTWO,
			Suite_PBECLOAKED_AESTWO,
			Suite_PGP_AES,
			
			TableNoRecords,
			TitleOfProgram,
			ToastSaved,
			
			
			Yes,
			
			unknown;
	
	
	
	
	
	private static ResourceBundle rb;
	static{
		try{
			// getBundle tries candidates such as text_de and then the base text, so a missing
			// language file falls back to text.properties. The catch runs only when no bundle at
			// all is found or the locale is null.
			rb = ResourceBundle.getBundle(ResourceCenter.getTexts() + "text"
					, ResourceCenter.getLocale());
		}catch(Exception e){
			// This second attempt is not guarded, so if it also fails the exception ends the
			// enum's class initialization.
			rb = ResourceBundle.getBundle(ResourceCenter.getTexts() + "text"
					, Locale.ENGLISH);
		}
	}

	/**
	 * Translate.
	 * @return translated text
	 */
	public String val(){

		// getString also searches parent bundles, so a key absent from text_de is taken from
		// text.properties.
		return rb.getString(name());
	}
	
	/**
	 * Translate a message. <br>
	 * This works like a text template... but NBt: Apostrophes within the template have
	 * to be escaped.
	 * @return formatted translated text
	 */
	public String msg(Object... obj){

		// The template is the translated text, so a value Saved {0} with msg("x") gives Saved x. A
		// single apostrophe starts quoted text, so two are needed for one.
		return MessageFormat.format(toString(), obj);
	}
	

	@Override
	public String toString() {

		// Lets a constant go straight into string concatenation or components that call toString,
		// showing the translated text instead of the key.
		return val();
	}

}
