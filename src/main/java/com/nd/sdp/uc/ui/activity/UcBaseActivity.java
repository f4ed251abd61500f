/*
 * Base for the UC screens. Subclasses build a vertical form with addInput and addButton, which
 * append views in call order to a LinearLayout that getForm creates and sets as content on first
 * use. Account calls go through runAccountTask: the task runs on the network executor, and back on
 * the main thread either the success step runs or a toast appears. The toast shows the service's
 * message for a ResourceException and a generic network error for anything else.
 */
package com.nd.sdp.uc.ui.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nd.sdp.uc.R;
import com.nd.sdp.uc.sdk.UCManagerFactory;
import com.nd.sdp.uc.ui.GlobalToast;
import com.nd.sdp.uc.utils.UcComponentUtils;
import com.nd.smartcan.commons.util.helper.ExecutorsHelper;
import com.nd.smartcan.core.restful.ResourceException;

/**
 * UC 组件页面的基类：竖排的输入框和按钮，账号操作在后台执行，失败时提示服务端的错误。
 */
public class UcBaseActivity extends Activity {

    /**
     * Null until the first form call creates it.
     */
    private LinearLayout mForm;

    /** 一次账号操作（在后台线程执行） */
    protected interface AccountTask {
        void run() throws Exception;
    }

    protected LinearLayout getForm() {
        // Lazy creation lets every add method work without a setup step, and the content view is
        // set only once, on the first call.
        if (mForm == null) {
            mForm = new LinearLayout(this);
            mForm.setOrientation(LinearLayout.VERTICAL);
            setContentView(mForm);
        }
        return mForm;
    }

    protected EditText addInput(int hintRes, boolean password) {
        EditText input = new EditText(this);
        input.setHint(hintRes);
        if (password) {
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        getForm().addView(input);
        return input;
    }

    protected Button addButton(int textRes, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(textRes);
        button.setOnClickListener(listener);
        getForm().addView(button);
        return button;
    }

    /** 后台执行 task；成功后在主线程执行 onDone，失败时提示错误 */
    protected void runAccountTask(final AccountTask task, final Runnable onDone) {
        // doInBackground catches everything and returns the exception instead of throwing.
        // onPostExecute on the main thread then picks the outcome, and onDone runs only when the
        // task finished without throwing.
        new AsyncTask<Void, Void, Exception>() {
            @Override
            protected Exception doInBackground(Void... params) {
                try {
                    task.run();
                    return null;
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Exception e) {
                if (e == null) {
                    onDone.run();
                } else if (e instanceof ResourceException) {
                    GlobalToast.showToast(UcBaseActivity.this,
                            UcComponentUtils.getErrorMessage(UcBaseActivity.this, (ResourceException) e), Toast.LENGTH_SHORT);
                } else {
                    GlobalToast.showToast(UcBaseActivity.this, com.nd.sdp.uc.R.string.uc_component_network_error, Toast.LENGTH_SHORT);
                }
            }
        }.executeOnExecutor(ExecutorsHelper.instance().getNetworkExecutor());
    }

    /** 发送短信验证码的按钮：向 mobile 中的手机号发 opType（SMSOpType 的序号）类的验证码 */
    protected Button addSendSmsCodeButton(final EditText mobile, final int opType) {
        // Each tap starts its own task; a success shows a "done" toast and the screen stays open.
        return addButton(R.string.uc_component_send_sms_code, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runAccountTask(new AccountTask() {
                    @Override
                    public void run() throws Exception {
                        // The number is read when the task runs, so whatever is in the field at
                        // tap time is sent; extra is passed as null.
                        UCManagerFactory.getUCManager().sendSMSCodeToUser(text(mobile), opType, null);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        GlobalToast.showToast(UcBaseActivity.this, R.string.uc_component_done, Toast.LENGTH_SHORT);
                    }
                });
            }
        });
    }

    /**
     * Trims leading and trailing whitespace, so " alice " becomes "alice".
     */
    protected static String text(EditText input) {
        return input.getText().toString().trim();
    }
}
