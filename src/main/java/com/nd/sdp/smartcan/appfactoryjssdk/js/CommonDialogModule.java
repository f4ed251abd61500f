/*
 * Shows a native alert dialog for JavaScript as the module "sdp.dialog" and reports which button
 * was pressed. showAlert reads the title, message, cancelable flag and up to two button labels
 * from the parameter JSON. It gives each button its own AlertOnClickListener and then shows the
 * dialog on the UI thread. The listener answers with success and {"action": label}. When the
 * context or parameter is null, or the native context is not an Activity, no dialog appears and
 * the caller gets no reply.
 */
package com.nd.sdp.smartcan.appfactoryjssdk.js;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.nd.smartcan.appfactory.R;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.js.annotation.JsMethod;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CommonDialogModule implements IJsModule {


    public static final String ACTION = "action";
    public static final String MESSAGE = "message";
    public static final String TITLE = "title";
    public static final String ACTIONS = "actions";
    public static final String CANCELABLE = "cancelable";

    public static final String TAG = "CommonDialogModule";

    public static final String MODULE_NAME = "sdp.dialog";
    public static final String ERROR_CONTENT_PARA = "context or param is null";




    @JsMethod(sync = false)
    public void showAlert(final INativeContext context, final JSONObject param) {

        // Returns after only a log line, without calling fail, so the JavaScript callback is never
        // answered.
        if (context == null || param == null) {
            Logger.w(TAG, ERROR_CONTENT_PARA);
            return;
        }

        final AlertDialog.Builder dialog = new AlertDialog.Builder(context.getContext());
        String title = param.optString(TITLE);
        // Empty or missing title and message are skipped, so a dialog can have only buttons.
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }

        String message = param.optString(MESSAGE);
        if (!TextUtils.isEmpty(message)) {
            dialog.setMessage(message);
        }

        // A missing or unconvertible cancelable value defaults to true.
        boolean isCancel = param.optBoolean(CANCELABLE, true);
        dialog.setCancelable(isCancel);

        JSONArray actions = param.optJSONArray(ACTIONS);

        //解析按钮信息
        if (actions != null && actions.length() != 0) {
            // Position 0 is the negative button and position 1 the positive one; further entries
            // are ignored. With ["Cancel","OK"] both appear, while ["Cancel"] gives only a
            // negative button because optString(1) returns "".
            String negative = actions.optString(0);
            String positive = actions.optString(1);

            if (!TextUtils.isEmpty(negative)) {
                dialog.setNegativeButton(negative, new AlertOnClickListener(context, negative));
            }

            if (!TextUtils.isEmpty(positive)) {
                dialog.setPositiveButton(positive, new AlertOnClickListener(context, positive));
            }

        } else {
            // With no actions array, or an empty one, a single positive button uses the localized
            // appfactory_sure string.
            String positive = context.getContext().getString(R.string.appfactory_sure);
            dialog.setPositiveButton(positive, new AlertOnClickListener(context, positive));
        }
        // The builder is filled on the calling thread, but show must run on the UI thread, which
        // only an Activity can post to here.
        if (context.getContext() instanceof Activity) {
            ((Activity)context.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            });
        }
    }

    /**
     * One instance per button, so each reports its own label however Android numbers the button.
     */
    private class AlertOnClickListener implements DialogInterface.OnClickListener {

        private INativeContext mContext;
        private String mBtText;


        public AlertOnClickListener(INativeContext context, String BtText) {
            mContext = context;
            mBtText = BtText;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                JSONObject object = new JSONObject();
                // The reply carries the label, not which, so two buttons with the same text cannot
                // be told apart.
                object.put(ACTION, mBtText);
                mContext.success(object);
            } catch (JSONException e) {
                Logger.w(TAG, "AlertOnClickListener json 解析出错 " + e.getMessage());
            }
        }
    }








    @Override
    public String getEntryName() {
        return MODULE_NAME;
    }



}
