/*
 * Downloads every map file still marked as not downloaded in the installation database's
 * contentlist table, one file at a time, through the bound ChromiumService, and shows the
 * percentage and remaining time. onCreate builds the queue and the total size and then binds.
 * onServiceConnected starts the first file, and the listener's onCompletion marks each finished
 * row as downloaded and requests the next one. Once the queue is empty it opens
 * StartScreenActivity. A failed result or the cancel button ends the run, and the static flag on
 * ChromiumService keeps cancel from acting twice.
 */
package com.rentatec.navigator.hmi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentatec.navigator.R;
import com.rentatec.navigator.service.ChromiumService;
import com.rentatec.navigator.service.IChromiumService;
import com.rentatec.navigator.service.IDownloadListener;
import com.rentatec.navigator.service.util.InstallationDbOpenHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class DownloadMapsActivity extends Activity implements ServiceConnection {
    
    private static final String LOGTAG = "DownloadMapsActivity";
    
    /**
     * One queued download: the contentlist row id used to mark it done, its URL, and its
     * uncompressed size, which feeds the progress total.
     */
    static class DownloadFileInfo {
        long id;
        String mUrl;
        long mFileSize;
        boolean mDownloaded;
    }

    ArrayList<DownloadFileInfo> mDownloadList;
    long mStartTime;
    /**
     * Running sum of the byte counts reported by the service. Each progress callback adds to it,
     * so the reported values are treated as increments, not totals.
     */
    long mDownloadedSize;
    long mTotalSize;
    ProgressBar mProgressBar;
    TextView mPercentTextView;
    TextView mRemainingTextView;
    private IChromiumService mService;

    private Button mCancelBtn;

    /**
     * Column positions in PROJECTION; they must stay in step with its order.
     */
    private static final int INDEX_ID = 0;
    private static final int INDEX_URL = 1;
    private static final int INDEX_FILE_SIZE_UNCOMPRESSED = 2;
    private static final String[] PROJECTION = new String[] {
        "_id",
        "url",
        "file_size_uncompressed",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_maps);
        
        mCancelBtn = (Button) findViewById(R.id.download_cancel_btn);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                cancel();
                mCancelBtn.setEnabled(false);
            }
        });
        
        mPercentTextView = (TextView) findViewById(R.id.download_percent_txt);
        mRemainingTextView = (TextView) findViewById(R.id.download_remaining_txt);
        mProgressBar = (ProgressBar) findViewById(R.id.download_bar);
        mDownloadList = getDownloadInfos();
        mTotalSize = getTotalSize(mDownloadList);
        mDownloadedSize = 0;
        // Downloading only begins in onServiceConnected, once the binding is up; onDestroy unbinds
        // this same connection.
        bindService(new Intent(this, ChromiumService.class), /* ServiceConnection */ this, Context.BIND_AUTO_CREATE);
    }
    
    @Override
    protected void onDestroy() {
        unbindService(/* ServiceConnection */ this);
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the screen can only be left through cancel, completion or failure.
        return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(keyCode, event);
    }
    
    @SuppressWarnings("unused")
    void updateDownloadStatus(DownloadFileInfo info) {
        // Setting downloaded to 1 takes the row out of the downloaded=0 selection in
        // getDownloadInfos, so a later run queues only the files still missing.
        String where = "_id" + '=' + info.id;
        SQLiteDatabase db = InstallationDbOpenHelper.getInstance(this).getWritableDatabase();
        ContentValues values = new ContentValues(0);
        values.put("downloaded", 1);
        db.update("contentlist", values, where, null);
    }
    
    void download(DownloadFileInfo info) throws RemoteException {
        // The same listener is passed for every file; its callbacks decide what happens next.
        mService.download(info.mUrl, mDownloadListener);
    }

    private void start() throws RemoteException {
        mStartTime = SystemClock.elapsedRealtime();
        // Only the head of the queue is requested here; onCompletion chains the rest.
        DownloadFileInfo info = mDownloadList.get(0);
        download(info);
    }
    
    void cancel() {
        // The static flag makes a second press, or a call after a cancel already ran, do nothing.
        if (ChromiumService.downloadCanceled == false) {
            ChromiumService.downloadCanceled = true;
            mDownloadList.clear();
            try {
                if (mService != null) {
                    mService.cancel();
                }
            } catch (RemoteException ignore) { }
            setResult(RESULT_CANCELED);
            startActivity(new Intent(this, StartScreenActivity.class));
            finish();
        }
    }
    
    void updateProgressBar(final long downloadedSize) {
        // Views are touched only on the UI thread, and the running total is also updated inside
        // this Runnable, so the sum and the display change together.
        runOnUiThread(new Runnable() {
            public void run() {
                mDownloadedSize += downloadedSize;
                // Example: with a total of 120,000,000 bytes and 30,000,000 done after 60 s, this
                // gives 25 %. That is a speed of 500,000 bytes/s with 90,000,000 bytes left, or
                // 180 s remaining, shown as 3 minutes.
                float percent = (float) mDownloadedSize / (float) mTotalSize * 100.0f;
                // Capped at 100 because the total counts only rows with a positive size, while
                // every reported byte is added.
                if (percent > 100.0f)
                    percent = 100.0f;
                mProgressBar.setProgress((int) percent);
                String percentage = (int) percent + " %";
                mPercentTextView.setText(percentage);
                long elapsed = (SystemClock.elapsedRealtime() - mStartTime) / 1000L;
                // Within the first second, elapsed is 0 and speed is -1. With no speed, remaining
                // is -1, which selects the unknown-time text.
                long speed = elapsed > 0 ? mDownloadedSize / elapsed : -1;
                long remaining = speed > 0 ? (mTotalSize - mDownloadedSize) / speed : -1;
                
                if (remaining < 0) {
                    mRemainingTextView.setText(R.string.TXT_DOWNLOAD_REMAINING_UNKNOWN);
                } else {
                    String msg = getResources().getString(R.string.TXT_DOWNLOAD_REMAINING,
                                                          (int) (remaining/60));
                    mRemainingTextView.setText(msg);
                }
            }
        });
    }
    
    @SuppressWarnings("javadoc")
    private final IDownloadListener.Stub mDownloadListener = new IDownloadListener.Stub() {
        
        @Override
        public void onProgressUpdate(long downloadedSize) throws RemoteException {
            // Zero or negative reports are ignored.
            if (downloadedSize > 0)
                updateProgressBar(downloadedSize);
        }
        
        @Override
        public void onCompletion(int result) throws RemoteException {
            // Only 100 counts as a finished file: its entry is removed from the queue and marked
            // in the database before the next request is made.
            if (result == 100) {
                DownloadFileInfo current = mDownloadList.remove(0);
                updateDownloadStatus(current);

                if (mDownloadList.size() > 0) {
                    DownloadFileInfo next = mDownloadList.get(0);
                    download(next);
                } else {
                    setResult(Activity.RESULT_OK);
                    startActivity(new Intent(DownloadMapsActivity.this, StartScreenActivity.class));
                    finish();
                }
            } else {
                int msgId, btnId;
                // -2 selects the no-network message with an OK button, and any other value gets
                // the failure message with a quit button. In both cases the activity ends with
                // RESULT_CANCELED.
                if (result == -2)  {
                    msgId = R.string.TXT_ALERT_NO_NETWORK;
                    btnId = R.string.TXT_BTN_OK;
                } else {
                    msgId = R.string.TXT_DOWNLOAD_NOTIFICATION_FAILED;
                    btnId = R.string.TXT_BTN_QUIT;
                }
                NaviApp.showConfirmScreen(DownloadMapsActivity.this, msgId, btnId, 0);
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }
        
    };
    
    private ArrayList<DownloadFileInfo> getDownloadInfos() {
        // Only rows not yet downloaded are selected, and rows with an empty URL are dropped, so
        // they never count toward the total.
        String selection = "downloaded" + "=0";
        ArrayList<DownloadFileInfo> items = new ArrayList<DownloadFileInfo>();
        SQLiteDatabase db = InstallationDbOpenHelper.getInstance(this).getReadableDatabase();
        Cursor c = db.query("contentlist", PROJECTION, selection, null, null, null, null);
        try {
            if (c != null) {
                while (c.moveToNext()) {
                    DownloadFileInfo info = new DownloadFileInfo();
                    info.id = c.getLong(INDEX_ID);
                    info.mUrl = c.getString(INDEX_URL);
                    if (TextUtils.isEmpty(info.mUrl) == false) {
                        info.mFileSize = c.getLong(INDEX_FILE_SIZE_UNCOMPRESSED);
                        items.add(info);
                    }
                }
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a column throws.
            if (c != null)
                c.close();
        }
        return items;
    }
    
    private long getTotalSize(ArrayList<DownloadFileInfo> items) {
        long total_size = 0;
        Iterator<DownloadFileInfo> it = items.iterator();
        while (it.hasNext()) {
            DownloadFileInfo f = it.next();
            // Non-positive sizes are skipped; with no sized rows the total is 0.
            if (f.mFileSize > 0)
                total_size += f.mFileSize;
        }
        return total_size;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // Wraps the binder and starts the first file at once. A RemoteException ends the activity
        // with RESULT_CANCELED.
        mService = IChromiumService.Stub.asInterface(service);
        try {
            start();
        } catch (RemoteException e) {
            Log.e(LOGTAG, "ChromiumService error", e);
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        // With the reference cleared, cancel skips the service call.
        mService = null;
    }
}
