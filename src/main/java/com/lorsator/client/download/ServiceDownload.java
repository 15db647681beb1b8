/*
 * Cross-process contract for the download service. Download ids travel as decimal strings, and
 * cancel and remove return the controller's int count widened to long.
 */
package com.lorsator.client.download;

import android.os.IInterface;
import android.os.RemoteException;

public interface ServiceDownload extends IInterface {

    long enqueue(String url, String title, String fileName) throws RemoteException;

    void pause(String downloadId) throws RemoteException;

    void resume(String downloadId) throws RemoteException;

    long cancel(String downloadId) throws RemoteException;

    long remove(String downloadId) throws RemoteException;
}
