/*
 * Downloads one remote file to a local path inside a service and reports its state through
 * broadcasts. A start command or a bind supplies the source, the target path and a caller-chosen
 * user_mode; either one builds a fresh task that replaces any earlier task held in the shared task
 * and id fields. The task listener turns progress, completion and error into broadcasts with a
 * numeric mode, and on error removes the partial output. Bound clients reach the running service
 * through the binder to pause or delete the current task.
 */
package com.alvonex.pinyinlearn.System;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.alvonex.pinyinlearn.R;

import java.io.File;

//DownloadFile服务
public class DownloadFileService extends Service
{
    private static String TAG = "DownloadService";       //Log名

    BaseDownloadTask singleTask;
    int             mode = 0;
    int             user_mode = 0;
    String          DownloadInFileName = null;
    String          DownloadOutFileName = null;
    /**
     * The last fraction sent in every broadcast, including completion and error, which keep
     * whatever value the most recent progress call left.
     */
    float           currProgress = 0;
    int             singleTaskId = 0;

    @Override
    public void onCreate()
    {
        Log.e(TAG, "onCreate()");
        super.onCreate();
    }

    public void onDestroy()
    {
        Log.e(TAG, "onDestroy()");
        super.onDestroy();

        myComplete();
        stopSelf();
    }

    public int onStartCommand(final Intent intent, int flags, int startId)
    {
        Log.e(TAG, "onStartCommand()");
        // The in_file and out_file extras must both be present; a missing one yields null, and the
        // toString call throws before any download starts.
        user_mode = intent.getIntExtra("user_mode", 0);
        DownloadInFileName  = intent.getStringExtra("in_file").toString();
        DownloadOutFileName = intent.getStringExtra("out_file").toString();

        myStart();

        return START_NOT_STICKY;   //进程被杀后不以空intent重启(没有要下载的文件)
    }
    public IBinder onBind(Intent intent)
    {
        Log.e(TAG, "onBind()");

        // A bind also starts a download, so starting and binding with intents for the same file
        // calls myStart twice.
        user_mode = intent.getIntExtra("user_mode", 0);
        DownloadInFileName  = intent.getStringExtra("in_file").toString();
        DownloadOutFileName = intent.getStringExtra("out_file").toString();

        myStart();

        return new MyBinder();
    }

    public boolean onUnbind(Intent intent)
    {
        Log.e(TAG, "onUnbind()");
        return super.onUnbind(intent);
    }

    private void myStart()
    {

        // setForceReDownload makes the library fetch the file again even when the target path
        // already holds a finished copy.
        singleTask = FileDownloader.getImpl().create(DownloadInFileName)
                .setPath(DownloadOutFileName)
                .setForceReDownload(true)
                .setListener(new FileDownloadListener() {

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Example: 50 of 1000 bytes gives 0.05, which is raised to 0.1; 250 of
                        // 1000 gives 0.25. The floor keeps early broadcasts from reporting almost
                        // nothing.
                        currProgress = (float)soFarBytes / totalBytes;
                        if (currProgress < 0.1) currProgress = 0.1f;
                        mySendBroadcast(6);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        Log.e(TAG, getString(R.string.str_download_complete));
                        myComplete();
                        mySendBroadcast(4);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        Log.e(TAG, getString(R.string.str_download_error));
                        myComplete();
                        mySendBroadcast(5);
                        // The error broadcast goes out before the partial file is deleted.
                        DownloadDelete();
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }

                });
        singleTaskId = singleTask.start();
    }

    public void DownloadPause(){
        int downloadId = singleTaskId;
        Log.d("DownloadFile", "pause_single task:"+downloadId);
        FileDownloader.getImpl().pause(downloadId);
    }


    public void DownloadDelete(){
        int downloadId = singleTaskId;
        // clear drops the library's record for this id; the explicit deletes of the target and of
        // the library's temp path follow, and their results are only logged.
        boolean deleteDataBase = FileDownloader.getImpl().clear(downloadId, DownloadOutFileName);
        boolean delate = false;
        File oldFile = new File(DownloadOutFileName);
        if (oldFile.exists()) {
            delate = oldFile.delete();
        }
        Log.d("DownloadFile", "delete_single file,deleteDataBase:"+deleteDataBase + ",strDownloadPath:" + DownloadOutFileName+",delate:"+delate);
        File file = new File(FileDownloadUtils.getTempPath( DownloadOutFileName));
        file.delete();
    }

    /**
     * The mode parameter hides the field of the same name. Code 4 means completion, 5 an error and
     * 6 progress; receivers tell downloads apart by user_mode.
     */
    private void mySendBroadcast(int mode){
        Intent intent = new Intent();
        intent.putExtra("mode", mode);
        intent.putExtra("user_mode", user_mode);
        intent.putExtra("progress", currProgress);
        intent.setAction("com.alvonex.pinyinlearn.downloadfileservice");
        sendBroadcast(intent);
    }
    public class MyBinder extends Binder
    {
        public DownloadFileService getService()
        {
            return DownloadFileService.this;
        }
    }

    public void myComplete(){

    }
}
