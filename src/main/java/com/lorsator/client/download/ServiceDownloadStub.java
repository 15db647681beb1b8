/*
 * Server-side half of the binder interface. The constructor registers this object as the local
 * interface under the descriptor, so asInterface in the same process returns the object itself and
 * skips parceling, while a foreign binder gets wrapped in ServiceDownloadProxy. onTransact reads
 * arguments in the order the proxy wrote them, calls the abstract method, and writes a
 * no-exception marker and then the result.
 */
package com.lorsator.client.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ServiceDownloadStub extends Binder implements ServiceDownload {

    public ServiceDownloadStub() {
        // Without this attachment, queryLocalInterface would return null and even same-process
        // callers would go through the proxy.
        attachInterface(this, "com.lorsator.client.download.IServiceDownload");
    }

    public static ServiceDownload asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.lorsator.client.download.IServiceDownload");
        if ((iin != null) && (iin instanceof ServiceDownload)) {
            return (ServiceDownload) iin;
        }
        return new ServiceDownloadProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            // This answers the framework's descriptor query without checking any interface token.
            case INTERFACE_TRANSACTION:
                reply.writeString("com.lorsator.client.download.IServiceDownload");
                return true;
            case 1:
                data.enforceInterface("com.lorsator.client.download.IServiceDownload");
                // The three readString calls evaluate left to right, which matches the url, title
                // and fileName order the proxy wrote.
                long downloadId = enqueue(data.readString(), data.readString(), data
                        .readString());
                // The marker must come before the result, because the proxy calls readException
                // before readLong.
                reply.writeNoException();
                reply.writeLong(downloadId);
                return true;
            case 2:
                data.enforceInterface("com.lorsator.client.download.IServiceDownload");
                pause(data.readString());
                reply.writeNoException();
                return true;
            case 3:
                data.enforceInterface("com.lorsator.client.download.IServiceDownload");
                resume(data.readString());
                reply.writeNoException();
                return true;
            case 4:
                data.enforceInterface("com.lorsator.client.download.IServiceDownload");
                long cancelled = cancel(data.readString());
                reply.writeNoException();
                reply.writeLong(cancelled);
                return true;
            case 5:
                data.enforceInterface("com.lorsator.client.download.IServiceDownload");
                long removed = remove(data.readString());
                reply.writeNoException();
                reply.writeLong(removed);
                return true;
        }
        // Unknown codes fall through to Binder's default handling, which rejects them.
        return super.onTransact(code, data, reply, flags);
    }
}
