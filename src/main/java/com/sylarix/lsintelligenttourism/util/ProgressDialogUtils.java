/*
 * Static wrapper around one ProgressDialog. show creates and keeps the dialog in a shared field,
 * and dismiss closes the last one shown, so show must come first.
 */
package com.sylarix.lsintelligenttourism.util;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogUtils {

	private static ProgressDialog pd  =null;
	
	private Context v_context = null;
	
    private ProgressDialogUtils() {
        throw new AssertionError();
    }
    
    private ProgressDialogUtils(Context context, int theme){
    	v_context = context;
    }
    
    public static void show(Context context, String title, String message, Boolean isSure){
		// isSure is passed as the indeterminate flag, and a null Boolean throws on unboxing.
		pd = ProgressDialog.show(context, title, message, isSure.booleanValue());
	}
	
	public static void dismiss(){
		pd.dismiss();
	}
}
