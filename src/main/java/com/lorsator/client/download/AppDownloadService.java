/*
 * Bound service exposing the download binder; onCreate publishes the shared DownloadController in
 * the static helper, which DownloadServiceImpl reads on every call, so binder calls depend on
 * onCreate having run.
 */
package com.lorsator.client.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class AppDownloadService extends Service {

    private String logTag = "lmgc";
    private ServiceDownloadStub stub = new DownloadServiceImpl(this);
    public static DownloadController helper;

    @Override
    public IBinder onBind(Intent intent) {
        return stub;
    }

    @Override
    public void onCreate() {
        Log.i(logTag, "AppDownloadService onCreate()");
        helper = DownloadController.getInstance(getApplicationContext());

    }

}
