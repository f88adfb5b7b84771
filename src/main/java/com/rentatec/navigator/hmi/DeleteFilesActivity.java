/*
 * Deletes the files named in the intent, passed as one string of paths joined by '#', behind a
 * non-cancelable wait dialog. It then returns RESULT_OK when every file is gone, or
 * RESULT_CANCELED otherwise.
 */
package com.rentatec.navigator.hmi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.rentatec.navigator.R;

import java.io.File;

public class DeleteFilesActivity extends Activity {
	public static final String INTENT_KEY_EXTRA_FILES_TO_DELETE = "files_paths";

	private ProgressDialog mWaitDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		showWaitDialog();
		// CANCELED stays the result if the activity finishes before deleteFiles sets its own.
		setResult(RESULT_CANCELED);
		deleteFiles();
	}
	
	private void deleteFiles() {
		// For example, "/a/x#/a/y" splits into two paths. The deletion runs on the main thread
		// inside onCreate.
		String[] pathsArray = getIntent().getStringExtra(INTENT_KEY_EXTRA_FILES_TO_DELETE).split("#");
		File toDeleteFile;
		boolean deleted = true;
		
		for (String path : pathsArray) {
			toDeleteFile = new File(path);
			// a missing file counts as deleted
			if (!toDeleteFile.delete() && toDeleteFile.exists()) {
				deleted = false;
			}
		}

		dismissWaitDialogIfShowing();
		
		setResult(deleted ? RESULT_OK : RESULT_CANCELED);
		finish();
	}
	
	void showWaitDialog() {
		if(mWaitDialog == null) {
			mWaitDialog = new ProgressDialog(this);
			mWaitDialog.setMessage(getString(R.string.TXT_PLEASE_WAIT));
			mWaitDialog.setCancelable(false);
		}
		mWaitDialog.show();
	}
	
	private void dismissWaitDialogIfShowing() {
		if(mWaitDialog != null && mWaitDialog.isShowing()) {
			mWaitDialog.dismiss();
		}
	}
}
