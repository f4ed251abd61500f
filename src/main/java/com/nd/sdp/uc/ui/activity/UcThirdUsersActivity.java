/*
 * Lists the third-party platforms from the configured login factories, shows whether the current
 * user has bound each one, and lets the user bind or unbind them. Each resume runs a background
 * fetch of the user's third-party accounts and marks rows whose platform matches a returned
 * "source_plat". Binding first logs in through ThirdLoginManager, then links the returned token to
 * the current user; unbinding asks for confirmation first. All these flows share one lazily
 * created progress dialog, and mShowingLoginDialog records whether it should be visible so
 * onResume can show it again. onActivityResult passes every result to ThirdLoginManager.
 */
package com.nd.sdp.uc.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.sdp.uc.R;
import com.nd.sdp.uc.sdk.LoginCallback;
import com.nd.sdp.uc.sdk.UCManagerFactory;
import com.nd.sdp.uc.ui.GlobalToast;
import com.nd.sdp.uc.utils.ClickUtils;
import com.nd.sdp.uc.utils.UcComponentUtils;
import com.nd.sdp.uc.utils.UcErrorCodeUtil;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.commons.util.helper.ExecutorsHelper;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.uc.thirdLogin.ThirdLoginFactory;
import com.nd.uc.thirdLogin.ThirdLoginManager;
import com.nd.uc.thirdLogin.common.ThirdLoginParam;
import com.nd.uc.thirdLogin.platform.LoginCallback2;
import com.nd.uc.thirdLogin.platform.LoginInfo;
import com.nd.uc.thirdLogin.platform.LoginParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方账号绑定、解绑页面。
 */
public class UcThirdUsersActivity extends UcBaseActivity {
	private static final String TAG = "UcThirdUsersActivity";
	private ProgressDialog loginDialog;
	ListView mListView;
	ThirdUsersAdapter mThirdUsersAdapter;
	/**
	 * Read from the login page properties by initData; false keeps the page in portrait.
	 */
	private boolean mIsLandscape = false;
	/**
	 * Set by showDialog() and cleared by dismissDialog(); when it is still set, onResume shows the
	 * dialog again without changing it.
	 */
	private boolean mShowingLoginDialog = false;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// initData must run first because its flag picks the orientation, which is requested
		// before super.onCreate and setContentView.
		initData();
		int screenOrientation = mIsLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		Logger.d(TAG, "screenOrientation=" + screenOrientation);
		if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uc_component_activity_third_users);
		setTitle(R.string.uc_component_third_account_title);
		mListView = (ListView) findViewById(android.R.id.list);
		List<ThirdUser> thirdUsers = new ArrayList<>();
		// One row per factory: platform and text both get the platform name, and drawable gets
		// getPlatformId, which getView uses as an image resource. A null or empty list gives an
		// empty page. Every row starts unbound until refreshThirdUsers finishes.
		List<ThirdLoginFactory> thirdLoginFactories = UcComponentUtils.getThirdPlatformAuthFactorys();
		if (thirdLoginFactories != null && !thirdLoginFactories.isEmpty()) {
			for (ThirdLoginFactory factory : thirdLoginFactories) {
				ThirdUser thirdUser = new ThirdUser();
				thirdUser.platform = factory.getPlatformName();
				thirdUser.drawable = factory.getPlatformId();
				thirdUser.text = factory.getPlatformName();
				thirdUsers.add(thirdUser);
			}
		}
		mThirdUsersAdapter = new ThirdUsersAdapter(this, thirdUsers);
		mListView.setAdapter(mThirdUsersAdapter);
		mListView.setTextFilterEnabled(true);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// Drops debounced clicks and positions outside the adapter. Later steps call
				// ClickUtils.reset to allow clicks again.
				if (!ClickUtils.isAllowClick() || position < 0 || position > mThirdUsersAdapter.getCount() - 1) {
					return;
				}
				final ThirdUser thirdUser = mThirdUsersAdapter.getItem(position);
				if (thirdUser != null) {
					// Bound rows need a confirmation before unbinding; unbound rows start the
					// third-party login at once.
					if (thirdUser.isBind) {
						new AlertDialog.Builder(UcThirdUsersActivity.this)
								.setMessage(R.string.uc_component_third_account_unbind_message)
								.setPositiveButton(android.R.string.ok,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												unbindThirdUser(thirdUser.platform);
											}
										})
								.setNegativeButton(android.R.string.cancel,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
											}
										})
								.create().show();
					} else {
						bindThirdUser(thirdUser.platform);
					}
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		UcComponentUtils.sentDataAnalyticsEvent(this, "onPageStart", "UcThirdUsersActivity");
		UcComponentUtils.sentDataAnalyticsEvent(this, "onresume", null);
		// Runs on every resume, so the status also updates after returning from another app's
		// login screen.
		refreshThirdUsers();
		if (mShowingLoginDialog) {
			showDialog(false);
		}
		ClickUtils.reset();
	}

	@Override
	public void onPause() {
		super.onPause();
		UcComponentUtils.sentDataAnalyticsEvent(this, "onPageEnd", "UcThirdUsersActivity");
		UcComponentUtils.sentDataAnalyticsEvent(this, "onpause", null);
		// Clears mShowingLoginDialog as well as hiding the dialog.
		dismissDialog();
	}

	/**
	 * 从传递的数据中获取属性。
	 */
	private void initData() {
		mIsLandscape = (Boolean) UcComponentUtils.getPropertiesFromLoginPage().get("uc_is_landscape");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 刷新第三方账号绑定状态。
	 */
	private void refreshThirdUsers() {
		// With no signed-in user, nothing is requested and every row stays unbound.
		if (UCManagerFactory.getUCManager().getCurrentUser() == null) {
			return;
		}
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				// The result is a JSON String, null, or the caught ResourceException;
				// onPostExecute picks its branch by the type.
				try {
					if (UCManagerFactory.getUCManager().getCurrentUser() != null) {
						return UCManagerFactory.getUCManager().getCurrentUser().getThirdUsers();
					} else {
						return null;
					}
				} catch (ResourceException e) {
					return e;
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showDialog();
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					// Expects {"items":[{"source_plat":...}]}. Each value is lowercased: "QQ"
					// becomes "qq" and matches a row whose platform is "qq". Row platforms are
					// compared as they are, so a name with capitals never matches.
					if (result instanceof String) {
						List<String> users = new ArrayList<>();
						try {
							JSONObject jsonObject = new JSONObject((String) result);
							JSONArray items = jsonObject.getJSONArray("items");
							if (items != null && items.length() > 0) {
								for (int i = 0; i < items.length(); i++) {
									JSONObject itemObject = items.getJSONObject(i);
									users.add(itemObject.getString("source_plat").toLowerCase());
								}
							}
						} catch (JSONException e) {
							// On a parse error, users keeps only the items read before it, and
							// every other row is marked unbound.
							Logger.w(TAG, "refreshThirdUsers:" + e.getMessage());
						}
						// Every row's isBind is overwritten, so platforms no longer returned
						// switch back to unbound.
						for (int i = 0; i < mThirdUsersAdapter.getCount(); i++) {
							ThirdUser thirdUser = mThirdUsersAdapter.getItem(i);
							if (thirdUser != null) {
								thirdUser.isBind = users.contains(thirdUser.platform);
							}
						}
						mThirdUsersAdapter.notifyDataSetChanged();
					} else if (result instanceof ResourceException) {
						GlobalToast.showToast(UcThirdUsersActivity.this, R.string.uc_component_network_error, Toast.LENGTH_SHORT);
					}
				}
				// The dialog is dismissed whichever branch ran, including a null result.
				dismissDialog();
				super.onPostExecute(result);
			}
		}.executeOnExecutor(ExecutorsHelper.instance().getNetworkExecutor());
	}

	/**
	 * 解绑第三方。
	 */
	private void unbindThirdUser(final String platform) {
		// Shown on the UI thread before the task starts, and dismissed in onPostExecute.
		showDialog();
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				try {
					// Returning null means success; a caught ResourceException is returned for
					// onPostExecute to report.
					UCManagerFactory.getUCManager().getCurrentUser().unbindThirdUser(platform);
				} catch (ResourceException e) {
					Logger.w(TAG, "registerUserByEmail:" + e.getMessage());
					return e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				ClickUtils.reset();
				int resId = R.string.uc_component_third_account_unbind_failure;
				if (result != null) {
					if (result instanceof ResourceException) {
						// Maps the error to a specific message, falling back to the generic
						// unbind-failure text.
						resId = UcErrorCodeUtil.getMessageId((ResourceException) result, resId);
					}
				} else {
					resId = R.string.uc_component_third_account_unbind_success;
					// Only a successful unbind reloads the bind states from the server.
					refreshThirdUsers();
				}
				GlobalToast.showToast(UcThirdUsersActivity.this, resId, Toast.LENGTH_SHORT);
				dismissDialog();
			}
		}.executeOnExecutor(ExecutorsHelper.instance().getNetworkExecutor());
	}

	/**
	 * 绑定第三方。
	 *
	 * @param platform  第三方平台
	 */
	private void bindThirdUser(final String platform) {
		// Organisation settings come from the component config. If the component is missing, org
		// stays "" and orgNodeId stays 0. An absent org_node_id is parsed with the default -1L,
		// and getExtraInfo then leaves node_id out.
		ComponentBase component = AppFactory.instance().getComponent("com.nd.sdp.uc_component");
		String org = "";
		long orgNodeId = 0L;
		if (component != null) {
			org = component.getComponentConfigBean().getProperty("org", "");
			String org_node_id = component.getComponentConfigBean().getProperty("org_node_id", "");
			orgNodeId = StringUtils.parseStringToLong(org_node_id, -1L);
		} else {
			Logger.e(TAG, "AppFactory.instance().getComponent(\"com.nd.sdp.uc_component\")为空");
		}
		String extraInfo = getExtraInfo(org, orgNodeId);
		ThirdLoginParam params = new ThirdLoginParam.ThirdLoginParamBuilder().
				platformType(platform).
				extraInfo(extraInfo).
				build();
		try {
			// The platform's login result arrives in onSuccess, which then makes a second request
			// that binds that platform account to the current user. The progress dialog covers
			// only this second request.
			ThirdLoginManager.getInstance().login(this, params, new LoginCallback2() {
				public void onSuccess(LoginInfo loginInfo, int requestType, LoginParam loginParam) {
					ClickUtils.reset();
					showDialog();
					// Passes the extra info, app key and platform type carried by loginParam, with
					// the platform user id and access token from loginInfo.
					UCManagerFactory.getUCManager().getCurrentUser().bindThirdPlatform(loginParam.getExtraInfo(),
							loginInfo.getUserID(), loginParam.getAppKey(), loginParam.getPlatformType(),
							loginInfo.getAccessToken(), new LoginCallback() {
								@Override
								public void onSuccess() {
									dismissDialog();
									// Reloads the rows so the newly bound platform shows as bound.
									refreshThirdUsers();
									GlobalToast.showToast(UcThirdUsersActivity.this, R.string.uc_component_third_account_bind_success, Toast.LENGTH_SHORT);
								}

								@Override
								public void onCanceled() {
									dismissDialog();
									GlobalToast.showToast(UcThirdUsersActivity.this, R.string.uc_component_third_account_bind_failure, Toast.LENGTH_SHORT);
									Logger.w(TAG, "third login canceled");
								}

								@Override
								public void onFailed(ResourceException e) {
									dismissDialog();
									int resId = R.string.uc_component_third_account_bind_failure;
									resId = UcErrorCodeUtil.getMessageId(e, resId);
									GlobalToast.showToast(UcThirdUsersActivity.this, resId, Toast.LENGTH_SHORT);
								}
							}
					);
				}

				public void onCancel(int requestType, LoginParam loginParam) {
					ClickUtils.reset();
					Logger.e(TAG, "third login canceled");
				}

				@Override
				public void onFail(int errID, int status, LoginParam loginParam) {
					// Clicks are allowed again on every login outcome: success, cancel and
					// failure.
					ClickUtils.reset();
					// 16: 第三方应用未安装
					if ("16".equals(String.valueOf(errID))) {
						Logger.e(TAG, "third login failed : apk not installed");
						GlobalToast.showToast(UcThirdUsersActivity.this, getString(R.string.uc_component_apk_not_installed), Toast.LENGTH_SHORT);
					} else {
						GlobalToast.showToast(UcThirdUsersActivity.this, R.string.uc_component_third_account_bind_failure, Toast.LENGTH_SHORT);
					}
				}
			});
		} catch (Exception e) {
			// An exception thrown while starting the login is only logged, and clicks are allowed
			// again.
			ClickUtils.reset();
			Logger.w(TAG, "thirdLoginListener:" + Log.getStackTraceString(e));
		}
	}

	/**
	 * 获取extraInfo对象。
	 *
	 * @param org       机构名称
	 * @param node_id   机构节点id
	 * @return extraInfo对象json串
	 */
	private String getExtraInfo(String org, long node_id) {
		// Examples: org "abc" with node_id 5 gives {"org_name":"abc","node_id":5}; an empty org
		// with node_id -1 gives ""; when isAuthSdk() is true, the result is "" whatever the
		// inputs.
		String extraInfo = "";
		if (!UCManagerFactory.isAuthSdk()) {
			try {
				// 封装extraInfo参数
				JSONObject jsonExtra = new JSONObject();
				if (!TextUtils.isEmpty(org)) {
					jsonExtra.put("org_name", org);
				}
				if (node_id >= 0) {
					jsonExtra.put("node_id", node_id);
				}
				// An empty JSON object is never serialized, so extraInfo stays "".
				if (jsonExtra.length() >= 1) {
					extraInfo = jsonExtra.toString();
				}
			} catch (JSONException e) {
				Logger.w("UCManager", "loginThirdPlatform:" + e.getMessage());
			}
		}
		return extraInfo;
	}

	private void dismissDialog() {
		dismissDialog(false);
	}

	/**
	 * Passing true hides the dialog but keeps the flag, so the next onResume shows it again.
	 */
	private void dismissDialog(boolean keepShowingFlag) {
		if (!keepShowingFlag) {
			mShowingLoginDialog = false;
		}
		if (loginDialog != null) {
			loginDialog.dismiss();
		}
	}

	private void showDialog() {
		showDialog(true);
	}

	/**
	 * onResume passes false to show the dialog again without touching the flag. The dialog is
	 * built once and reused. Because setContentView runs after show(), the custom layout replaces
	 * the default one, and its message view gets the loading text.
	 */
	private void showDialog(boolean markShowing) {
		if (markShowing) {
			mShowingLoginDialog = true;
		}
		if (loginDialog == null) {
			loginDialog = new ProgressDialog(this, R.style.skin_uc_component_login_dialog);
			loginDialog.setMessage(getString(R.string.uc_component_login_login));
			loginDialog.setCancelable(false);
			loginDialog.setCanceledOnTouchOutside(false);
		}
		loginDialog.show();
		loginDialog.setContentView(R.layout.uc_component_progress_dialog);
		TextView tvMessage = (TextView) loginDialog.findViewById(R.id.message);
		tvMessage.setText(R.string.uc_component_loading);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.d(TAG, "onActivityResult, requestCode = " + requestCode + ", resultCode = " + resultCode + ", data is null : " + (data == null));
		// Third-party login screens report back through this activity, so each result goes to the
		// ThirdLoginManager that bindThirdUser uses.
		ThirdLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 第三方平台类。
	 */
	private class ThirdUser {
		/**
		 * Holds factory.getPlatformId(), set as the row's image resource.
		 */
		int drawable;   // 第三方平台图片
		String text;   // 第三方平台名称
		boolean isBind;     // 第三方平台绑定状态
		/**
		 * Passed to the bind and unbind calls, and compared with the lowercased "source_plat"
		 * values.
		 */
		String platform;        // 第三方平台类型
	}

	/**
	 * 第三方平台适配器。
	 */
	private class ThirdUsersAdapter extends ArrayAdapter<ThirdUser> {

		private final LayoutInflater mInflater;


		public ThirdUsersAdapter(Context context, List<ThirdUser> objects) {
			super(context, R.layout.uc_component_third_account_list_item, objects);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.uc_component_third_account_list_item, parent, false);
				holder = new ViewHolder();
				holder.ivThirdAccount = (ImageView) convertView.findViewById(R.id.iv_third_account);
				holder.tvThirdAccount = (TextView) convertView.findViewById(R.id.tv_third_account);
				holder.tvBindStatus = (TextView) convertView.findViewById(R.id.tv_bind_status);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ThirdUser bean = getItem(position);
			if (bean != null) {
				holder.ivThirdAccount.setImageResource(bean.drawable);
				holder.tvThirdAccount.setText(bean.text);
				holder.tvBindStatus.setText(bean.isBind ? R.string.uc_component_has_binded : R.string.uc_component_unbind);
			}
			return convertView;
		}

		/**
		 * 第三方平台适配器自定义 ViewHolder。
		 */
		private class ViewHolder {
			ImageView ivThirdAccount;
			TextView tvThirdAccount;
			TextView tvBindStatus;
		}
	}
}
