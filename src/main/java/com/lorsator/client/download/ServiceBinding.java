/*
 * Client-side entry point that holds the download service interface. bind both starts and binds
 * the service. The service field stays null until ServiceConnectionImpl receives the binder
 * asynchronously, so getService can return null right after bind.
 */
package com.lorsator.client.download;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.lorsator.client.util.AppConfig;

public final class ServiceBinding {

    static ServiceDownload service;
    private static Context appContext;
    private static ServiceConnection connection = new ServiceConnectionImpl();

    public static ServiceDownload getService() {
        return service;
    }

    public static void bind(Context context) {
        appContext = context;
        Intent intent = new Intent(appContext, AppDownloadService.class);
        context.bindService(intent, connection,
                Context.BIND_AUTO_CREATE);
        // Starting the service as well as binding it keeps the service running after the last
        // unbind.
        context.startService(new Intent(appContext, AppDownloadService.class));
        if (AppConfig.shouldPrepare(appContext)) {
            AppConfig.prepare(appContext);
        }
    }

    public static void unbind(Context context) {
        context.unbindService(connection);
    }
}
