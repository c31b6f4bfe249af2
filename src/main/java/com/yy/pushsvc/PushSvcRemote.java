/*
 * Binder interface for the push service, with the calls getVersion, appRegister and appDeregister.
 * Stub is the service side: onTransact unpacks each transaction and calls the matching method.
 * Proxy is the client side: it packs arguments into a Parcel and sends them through the remote
 * IBinder. Both sides mark every call with the same descriptor string and share the transaction
 * codes at the bottom, so these must agree for a call to reach the right method.
 */
package com.yy.pushsvc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PushSvcRemote extends IInterface {
    
	public abstract int getVersion() throws RemoteException;
	
	public abstract void appRegister(int app_id) throws RemoteException;
	public abstract void appDeregister(int app_id) throws RemoteException;
	
    public static abstract class Stub extends Binder implements PushSvcRemote {
    	
    	public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface finds it when
            // the caller is in the same process.
            attachInterface(this, "com.yy.pushsvc.IPushSvc");
        }

    	
    	/**
    	 * A null binder gives null. A same-process binder returns the Stub itself, so calls skip
    	 * parceling. Anything else is wrapped in a Proxy.
    	 */
    	public static PushSvcRemote asInterface(IBinder obj)
        {
            PushSvcRemote in;
            if (obj == null) {
            	in = null;
            }
            else {
            	IInterface iin = obj.queryLocalInterface("com.yy.pushsvc.IPushSvc");
            	if (iin != null && iin instanceof PushSvcRemote) {
            		in = (PushSvcRemote) iin;
            	}
            	else {
            		in = new PushSvcRemote.Stub.Proxy(obj);
            	}
            }
            return in;
        }

    	
    	public IBinder asBinder() {
            return this;
        }

    	
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)  throws RemoteException {
            switch (code) {
            // Answers the framework's descriptor query without checking an interface token.
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.yy.pushsvc.IPushSvc");
            }
                return true;
            case TRANSACTION_getVersion: {
                // Throws SecurityException when the caller's token differs from this descriptor,
                // before any argument is read.
                data.enforceInterface("com.yy.pushsvc.IPushSvc");
                int _result = this.getVersion();
                // writeNoException must precede the result because Proxy calls readException
                // before readInt.
                reply.writeNoException();
                reply.writeInt(_result);
            }
                return true;
            case TRANSACTION_appRegister: {
                data.enforceInterface("com.yy.pushsvc.IPushSvc");
                int arg1 = data.readInt();
                this.appRegister(arg1);
                reply.writeNoException();
            }
            	return true;
            case TRANSACTION_appDeregister: {
            	data.enforceInterface("com.yy.pushsvc.IPushSvc");
                int arg1 = data.readInt();
                this.appDeregister(arg1);
                reply.writeNoException();
            }
            	return true;
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    
        private static final class Proxy implements PushSvcRemote {
        	
            private IBinder remote;
            
            Proxy(IBinder remote) {
                this.remote = remote;
            }
            
            public IBinder asBinder() {
                return remote;
            }

            public int getVersion() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.yy.pushsvc.IPushSvc");
                    // Flag 0 makes the call synchronous: it blocks until the reply Parcel is
                    // filled.
                    this.remote.transact(Stub.TRANSACTION_getVersion, _data, _reply, 0);
                    // Rethrows any exception the service wrote into the reply.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }
            
            public void appRegister(int app_id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.pushsvc.IPushSvc");
                    _data.writeInt(app_id);
                    this.remote.transact(Stub.TRANSACTION_appRegister, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return;
            }
            
            public void appDeregister(int app_id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.yy.pushsvc.IPushSvc");
                    _data.writeInt(app_id);
                    this.remote.transact(Stub.TRANSACTION_appDeregister, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return;
            }
        }
        
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION. Stub and Proxy both use these constants,
         * so renumbering changes both ends at once.
         */
        static final int TRANSACTION_getVersion = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_appRegister = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_appDeregister = IBinder.FIRST_CALL_TRANSACTION + 2;
    }
}
