/*
 * Client-side half of the binder interface, used when the service binder lives in another process.
 * Each method writes the interface descriptor and then its arguments into pooled Parcels, calls
 * transact with a fixed code, rethrows any exception the stub recorded, and reads the result. The
 * codes and the argument order must match ServiceDownloadStub.onTransact exactly, or calls reach
 * the wrong method or read garbage.
 */
package com.lorsator.client.download;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class ServiceDownloadProxy implements ServiceDownload {

    private IBinder remote;

    /**
     * The remote is the binder that was passed to asInterface.
     */
    ServiceDownloadProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    @Override
    public final long enqueue(final String url, final String title, final String fileName)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        long result = 0;
        try {
            // This token must equal the descriptor the stub enforces; otherwise enforceInterface
            // on the service side rejects the call with a SecurityException.
            data.writeInterfaceToken("com.lorsator.client.download.IServiceDownload");
            data.writeString(url);
            data.writeString(title);
            data.writeString(fileName);
            // Flag 0 makes the call synchronous: transact blocks until the stub has written the
            // reply.
            remote.transact(1, data, reply, 0);
            // readException rethrows an exception the service side serialized, before any result
            // is read from the reply.
            reply.readException();
            result = reply.readLong();
        } finally {
            // Both parcels go back to the pool even when transact or readException throws.
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public final void pause(final String downloadId)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.lorsator.client.download.IServiceDownload");
            data.writeString(downloadId);
            // Codes 2 to 5 select pause, resume, cancel and remove, the same numbering the stub
            // switches on.
            remote.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void resume(final String downloadId)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.lorsator.client.download.IServiceDownload");
            data.writeString(downloadId);
            remote.transact(3, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final long cancel(final String downloadId)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        long result = 0;
        try {
            data.writeInterfaceToken("com.lorsator.client.download.IServiceDownload");
            data.writeString(downloadId);
            remote.transact(4, data, reply, 0);
            reply.readException();
            result = reply.readLong();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public final long remove(final String downloadId)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        long result = 0;
        try {
            data.writeInterfaceToken("com.lorsator.client.download.IServiceDownload");
            data.writeString(downloadId);
            remote.transact(5, data, reply, 0);
            reply.readException();
            result = reply.readLong();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }
}
