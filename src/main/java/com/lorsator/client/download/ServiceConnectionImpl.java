/*
 * Connection callback shared by ServiceBinding: it wraps the returned binder via asInterface and
 * publishes it to ServiceBinding.service; disconnection does nothing, so the field keeps its last
 * value.
 */
package com.lorsator.client.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

final class ServiceConnectionImpl implements ServiceConnection {

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder stub) {
        Log.i("LMGC", "ServiceConnection -> onServiceConnected");
        ServiceBinding.service = ServiceDownloadStub.asInterface(stub);
    }
}
