/*
 * Reacts to any package-added broadcast by having the controller recheck every SUCCESS record,
 * whichever package was added.
 */
package com.lorsator.client.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PackageAddedReceiver extends BroadcastReceiver {

    private DownloadController owner;

    PackageAddedReceiver(DownloadController owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.detectInstalled();
    }

}
