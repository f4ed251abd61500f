/*
 * Defines the Binder interface of the account service, following the same AIDL pattern as
 * IUcCallback. refreshToken and updateServerTime each take an IUcCallback, which is sent as a
 * strong binder and rebuilt on the far side with IUcCallback.Stub.asInterface. getCurrentUser
 * returns a string in the reply parcel. Stub.onTransact checks the interface token, decodes
 * arguments, calls the implementation and writes the no-exception marker before any result, while
 * Proxy performs the mirror steps on the client side. Calls use flag 0, so the caller waits for
 * onTransact to return; the implementation may hand work off and report later through the
 * callback.
 */
package com.nd.smartcan.accountclient.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * UC账号服务。
 * <p>
 * 		请求包括刷新Token、刷新UC服务器时间和获取当前账号信息。
 * </p>
 *
 */
public interface IUcService extends IInterface {

	/**
	 * 刷新Token。
	 * @throws RemoteException
	 */
	void refreshToken(IUcCallback ucCallback) throws RemoteException;

	/**
	 * 更新UC服务器时间。
	 * @throws RemoteException
	 */
	void updateServerTime(IUcCallback ucCallback) throws RemoteException;

	/**
	 * 获取账号信息。
	 * return 获取到的当前账号的JSON。
	 * <font color='red'>需要获取多少账号数据，请把对应的key添加进方法@Link UcService#getCurrentUserJson()中。</font>
	 */
	String getCurrentUser() throws RemoteException;

	/**
	 * 本地Stub。
	 * @see Binder
	 */
	abstract public static class Stub extends Binder implements IUcService {

		private static final String DESCRIPTOR = "com.nd.smartcan.accountclient.service.IUcService";

		/**
		 * Codes run consecutively from FIRST_CALL_TRANSACTION in declaration order, and Proxy and
		 * onTransact share these constants.
		 */
		static final int TRANSACTION_refreshToken = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_updateServerTime = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_getCurrentUser = IBinder.FIRST_CALL_TRANSACTION + 2;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.nd.smartcan.accountclient.service.IUcService interface, generating a proxy if
		 * needed.
		 */
		public static IUcService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IUcService) {
				return (IUcService) iin;
			}
			return new IUcService.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				// Lets a client ask which interface this binder implements; the answer is
				// DESCRIPTOR.
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_refreshToken: {
					data.enforceInterface(DESCRIPTOR);
					// A null binder from the caller yields a null callback, since asInterface
					// returns null for null.
					IUcCallback cb = IUcCallback.Stub.asInterface(data.readStrongBinder());
					this.refreshToken(cb);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_updateServerTime: {
					data.enforceInterface(DESCRIPTOR);
					IUcCallback cb = IUcCallback.Stub.asInterface(data.readStrongBinder());
					this.updateServerTime(cb);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_getCurrentUser: {
					data.enforceInterface(DESCRIPTOR);
					String _result = this.getCurrentUser();
					// writeNoException must come before the result, because Proxy calls
					// readException before readString; swapping the two would misread the reply.
					reply.writeNoException();
					reply.writeString(_result);
					return true;
				}
				default:
					// Unknown codes fall through to Binder's default handling.
					return super.onTransact(code, data, reply, flags);
			}
		}

		private static class Proxy implements IUcService {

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
			public void refreshToken(IUcCallback cb) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null callback is sent as a null binder.
					_data.writeStrongBinder((cb != null) ? cb.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_refreshToken, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void updateServerTime(IUcCallback cb) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((cb != null) ? cb.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_updateServerTime, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String getCurrentUser() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getCurrentUser, _data, _reply, 0);
					_reply.readException();
					// The string is read only after readException has found no error.
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}
	}
}
