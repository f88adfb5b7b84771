package com.rentatec.navigator.util;

import android.content.Context;
import android.content.Intent;

import com.rentatec.navigator.hmi.ExitAppDialogActivity;

/**
 * Utilities for dialogs
 */
public class DialogUtil {
	/**
	 * Show the exit app dialog
	 * 
	 * @param context - The context to start the activity from
	 * @param message - The message shown in the dialog
	 */
    public static void showExitAppDialog(Context context, String message) {
        // NEW_TASK is needed so this also works from a context that is not an Activity.
        Intent in = new Intent(context, ExitAppDialogActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // ExitAppDialogActivity reads the text from the "message" extra.
        in.putExtra("message", message);
        context.startActivity(in);
    }
}
