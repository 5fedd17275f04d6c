/*
 * Application subclass that turns on ACRA crash reporting when the process starts. The annotation
 * sets notification mode, which means a crash first raises a status notification using the listed
 * ticker, title and text strings. It then shows a dialog built from the dialog string and icon
 * resources, with a comment prompt and a toast on confirmation.
 */
package com.galrelin.simple_management;

import android.app.Application;

import com.galrelin.simple_managment_free.R;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes( 
		formKey = "YOUR_FORM_KEY",
		mode = ReportingInteractionMode.NOTIFICATION,
	    resNotifTickerText = R.string.crash_notif_ticker_text,
	    resNotifTitle = R.string.crash_notif_title,
	    resNotifText = R.string.crash_notif_text,
	    resNotifIcon = android.R.drawable.stat_notify_error,
	    resDialogText = R.string.crash_dialog_text,
	    resDialogIcon = android.R.drawable.ic_dialog_info,
	    resDialogTitle = R.string.crash_dialog_title,
	    resDialogCommentPrompt = R.string.crash_dialog_comment_prompt,
	    resDialogOkToast = R.string.crash_dialog_ok_toast
)
                             
public class MyApplication extends Application {
	
	public void onCreate() {
		// Runs first in onCreate, so ACRA is set up before the rest of the application's startup.
		ACRA.init(this);
		super.onCreate();
	}
}
