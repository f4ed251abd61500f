/*
 * Defines a two-method callback that crosses process boundaries through Android Binder, in the
 * standard AIDL shape. Stub is the receiving side: a subclass implements onSuccess and onError,
 * and onTransact dispatches incoming transaction codes to them after checking the interface token.
 * asInterface returns the local object when the binder is in the same process and otherwise wraps
 * it in Proxy. Proxy marshals each call into a Parcel and sends it through transact. Both sides
 * must agree on DESCRIPTOR and the transaction codes.
 */
package com.nd.smartcan.accountclient.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * UC账号服务回调。
 */
public interface IUcCallback extends IInterface {

	/**
	 * 获成功通知。
	 * @throws RemoteException
	 */
	public void onSuccess() throws RemoteException;

	/**
	 * 获错误通知。
	 * @throws RemoteException
	 */
	public void onError() throws RemoteException;

	/**
	 * 本地Stub。
	 * @see Binder
	 */
	public static abstract class Stub extends Binder implements IUcCallback {

		private static final String DESCRIPTOR = "com.nd.smartcan.accountclient.service.IUcCallback";

		/**
		 * Proxy and onTransact must use the same codes, so changing or reordering them breaks
		 * calls between processes.
		 */
		static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;

		/**
		 * Construct the stub at attach it to the interface.
		 */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.nd.smartcan.accountclient.service.IUcCallback interface, generating a proxy if
		 * needed.
		 */
		public static IUcCallback asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// A same-process binder yields its own Stub, so calls skip marshalling entirely.
			if (iin != null && iin instanceof IUcCallback) {
				return (IUcCallback) iin;
			}
			return new IUcCallback.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_onSuccess: {
					// enforceInterface throws SecurityException when the parcel's token does not
					// match DESCRIPTOR.
					data.enforceInterface(DESCRIPTOR);
					this.onSuccess();
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_onError: {
					data.enforceInterface(DESCRIPTOR);
					this.onError();
					reply.writeNoException();
					return true;
				}
				default:
					return super.onTransact(code, data, reply, flags);
			}
		}

		private static class Proxy implements IUcCallback {

			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void onSuccess() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_onSuccess, _data, _reply, 0);
					// readException rethrows any exception the remote side wrote in place of
					// writeNoException.
					_reply.readException();
				} finally {
					// Both parcels go back to the pool even if transact throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onError() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_onError, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
