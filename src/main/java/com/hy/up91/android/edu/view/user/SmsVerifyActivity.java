/*
 * Collects an SMS code for a mobile number and password, then either registers or verifies the
 * account and logs in. It reads mobile, password and SMS type from the intent bundle or saved
 * state, then starts a 60-second countdown before a resend is allowed. On submit, the REGISTER
 * type posts RegisterCommand, while any other type, null included, calls verifySmsCode with the
 * device id and password encrypted. Either success leads to loginAfterRegister. That method logs
 * in through UCManager, caches the account and finishes with result 1000, while a cancel or
 * failure finishes with 1001. afterCreate must bind the views first and read the extras before
 * setting the title and starting the timer, since both use them.
 */
package com.hy.up91.android.edu.view.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.command.RegisterCommand;
import com.hy.up91.android.edu.action.SendSmsCommand;
import com.hy.up91.android.edu.view.base.EduBaseActivity;
import com.nd.hy.android.commons.cache.CacheStore;
import com.nd.hy.android.hermes.assist.util.AssistUtil;
import com.nd.hy.android.hermes.assist.util.DeviceInfoUtil;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.LoginCallback;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.frame.command.CommandCallback;
import com.up591.android.R;
import com.up91.android.exercise.util.StringUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 短信校验页面
 */
public class SmsVerifyActivity extends EduBaseActivity implements TextWatcher, View.OnClickListener {

    TextView tvMobileNumber;
    EditText etVerify;
    Button registerButton;
    ProgressBarCircularIndeterminate progressBar;
    /**
     * 重新获取验证码的标签
     */
    TextView regetSmsText;
    /**
     * "秒后重新发送"的标签
     */
    TextView timeTip;
    ImageView backButton;

    /**
     * 手机号码
     */
    private String mobile;
    /**
     * 密码
     */
    private String password;
    /**
     * 短信类型
     */
    private SMSOpType smsType;
    /**
     * There is one timer for the Activity's whole life; it is created on first use and reused by
     * every later start.
     */
    private ResendCountDownTimer countDownTimer;

    /**
     * These codes are what the launching screen receives through setResult: 1000 after a
     * successful login, 1001 after a cancelled or failed one.
     */
    private final int successResultCode = 1000;
    private final int cancelResultCode = 1001;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sms_verify;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initViews();
        readIntentExtras(savedInstanceState);
        setupTitle();
        bindListeners();
        // Starting the timer here relies on initViews having run, because every onTick writes to
        // timeTip.
        startCountDown();
    }

    private void initViews() {
        tvMobileNumber = getViewById(R.id.tv_mobile_number);
        etVerify = getViewById(R.id.et_verify);
        registerButton = getViewById(R.id.btn_register);
        progressBar = getViewById(R.id.pb_loading);
        regetSmsText = getViewById(R.id.tv_reget_sms);
        timeTip = getViewById(R.id.tv_time_tip);
        backButton = getViewById(R.id.btn_back);
    }

    private void setupTitle() {
        setTitle(getString(R.string.sms_verify));
        tvMobileNumber.setText(mobile);
    }

    private void startCountDown() {
        //重新发送60秒的计时器
        if (countDownTimer == null) {
            // The timer is 60,000 ms in total with a tick every 1,000 ms, and start() on an
            // existing timer restarts it from the full 60 seconds.
            countDownTimer = new ResendCountDownTimer(60 * 1000, 1000);
        }
        countDownTimer.start();
    }

    private void readIntentExtras(Bundle savedInstanceState) {
        Bundle bundle;
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // On a fresh start the values come from a nested bundle under
            // "register_mobile_intent"; after recreation they come from the top-level saved state
            // written by onSaveInstanceState.
            bundle = intent.getBundleExtra("register_mobile_intent");
        } else {
            bundle = savedInstanceState;
        }

        // All three fields are set only when both the mobile and password keys exist; otherwise
        // they stay null, and a null smsType sends submit to verifyCode.
        if (bundle != null && bundle.containsKey("register_mobile") && bundle.containsKey("register_password")) {
            // 获取手机号码
            mobile = bundle.getString("register_mobile");
            // 获取密码
            password = bundle.getString("register_password");
            smsType = (SMSOpType) bundle.getSerializable("sms_type");
        }
    }

    private void bindListeners() {
        registerButton.setOnClickListener(this);
        regetSmsText.setOnClickListener(this);
        etVerify.addTextChangedListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clearing the input also disables the register button through afterTextChanged before the
        // resend request goes out.
        if (id == R.id.tv_reget_sms) {//重新发送验证码
            etVerify.setText("");
            resendSms();
        } else if (id == R.id.btn_register) {//点击注册
            String verifyCode = etVerify.getText().toString().trim();
            // Input is trimmed here but not in afterTextChanged, so "  " enables the button yet a
            // tap does nothing.
            if (TextUtils.isEmpty(verifyCode)) {
                return;
            }
            // 注册
            if (smsType == SMSOpType.REGISTER) {
                registerWithCode(verifyCode);
            } else {
                verifyCode(verifyCode);
            }
        } else if (id == R.id.btn_back) {   //返回
            finish();
        }
    }

    /**
     * 校验验证码
     *
     * @param verifyCode
     */
    private void verifyCode(String verifyCode) {

        // The network check returns before the spinner is shown, so this path needs no cleanup.
        if (!AssistUtil.isNetworkAvailable((Context) this)) {
            showMessage(getString(R.string.no_network_tip));
            return;
        }
        // 进度条显示
        progressBar.show();
        // 设备Id
        String deviceId = DeviceInfoUtil.getDeviceId(AppContext.getContext());
        // 加密设备Id
        deviceId = UCManager.getInstance().getUCManagerProxy().encrypt(deviceId);
        // 加密密码
        String passwd = UCManager.getInstance().getUCManagerProxy().encrypt(password);

        // The request runs on the io scheduler and its callbacks on the main thread, which lets
        // them touch progressBar and show messages.
        getDataLayer().getAccountService().verifySmsCode(mobile, verifyCode, deviceId, passwd).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
            @Override
            public void call(Object t) {
                handleResult((Boolean) t);
            }

            public void handleResult(Boolean result) {

                progressBar.hide();
                // A null or false result counts as failure and shows a retry message; only true
                // goes on to log in.
                if (result == null || !result) {
                    showMessage("注册失败，请稍后重试");
                    return;
                }
                loginAfterRegister();
            }

        }, new Action1() {
            @Override
            public void call(Object t) {
                handleError((Throwable) t);
            }

            // The throwable's message is shown as-is, which may be null.
            public void handleError(Throwable e) {
                progressBar.hide();
                showMessage(e.getMessage());
            }
        });
    }

    /**
     * 注册
     *
     * @param verifyCode 验证码
     */
    private void registerWithCode(String verifyCode) {

        if (!AssistUtil.isNetworkAvailable((Context) this)) {
            showMessage(getString(R.string.no_network_tip));
            return;
        }
        // 进度条显示
        progressBar.show();
        // 新建注册回调对象
        new RegisterCommand(mobile, password, verifyCode).post(new CommandCallback() {
            @Override
            public void onSuccess(Object obj) {
                onRegistered((User) obj);
            }

            @Override
            public void onFail(Exception e) {
                progressBar.hide();
                // A message appears only for an AccountException with a non-empty error message;
                // every other failure just hides the spinner.
                if (e != null && e instanceof AccountException) {
                    ExtraErrorInfo extraErrorInfo = ((AccountException) e).getErrorInfo();
                    if (extraErrorInfo != null && !StringUtil.isEmpty(extraErrorInfo.getMessage())) {
                        showMessage(extraErrorInfo.getMessage());
                    }
                }
            }

            /**
             * 注册成功
             * @param user 当前用户
             */
            public void onRegistered(User user) {
                // Registration success goes straight to login with the same mobile and password
                // the user entered.
                loginAfterRegister();
            }

        });
    }

    /**
     * 注册成功后登录
     */
    private void loginAfterRegister() {
        // Login is made against AppConfig.ORG_NAME; a cancel or a failure leaves with
        // cancelResultCode, and success leaves with successResultCode.
        UCManager.getInstance().login(mobile, password, AppConfig.ORG_NAME, new LoginCallback() {
            @Override
            public void onCanceled() {
                finishWithResult(cancelResultCode);
            }

            @Override
            public void onFailed(AccountException e) {
                e.printStackTrace();
                finishWithResult(cancelResultCode);
            }

            @Override
            public void onSuccess(CurrentUser currentUser) {
                // 注册成功
                showMessage(getString(R.string.regist_success));
                saveLastAccount(mobile);
                finishWithResult(successResultCode);
            }
        });
    }

    private void saveLastAccount(String account) {
        // The number is stored under "user_last_account" in the "hy_cache_shared" cache.
        new CacheStore<String, String>(AppContext.getContext(), "hy_cache_shared", String.class).put("user_last_account", account);
    }

    /**
     * 返回结果
     *
     * @param resultCode
     */
    private void finishWithResult(int resultCode) {
        // Calling onFinish directly cancels the timer and restores the resend label before the
        // Activity closes.
        countDownTimer.onFinish();
        progressBar.hide();
        setResult(resultCode);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The button is enabled whenever the raw text is non-empty, whitespace included.
        if (etVerify.getText().toString().length() <= 0) {
            registerButton.setEnabled(false);
        } else {
            registerButton.setEnabled(true);
        }
    }

    /**
     * 重新获取验证码
     */
    private void resendSms() {
        progressBar.show();
        // Unlike submit, resend has no network check up front, and failures arrive through onFail.
        new SendSmsCommand(mobile, smsType).post(new CommandCallback() {

            @Override
            public void onSuccess(Object obj) {
                handleResult((Boolean) obj);
            }

            @Override
            public void onFail(Exception e) {
                progressBar.hide();
                // An AccountException with a message shows that message, one without shows
                // sms_send_fail, and other exceptions only hide the spinner.
                if (e != null && e instanceof AccountException) {
                    ExtraErrorInfo extraErrorInfo = ((AccountException) e).getErrorInfo();
                    if (extraErrorInfo != null && !StringUtil.isEmpty(extraErrorInfo.getMessage())) {
                        showMessage(extraErrorInfo.getMessage());
                    } else {
                        showMessage(R.string.sms_send_fail);
                    }
                }
            }

            /**
             * 结果处理
             * @param result
             */
            public void handleResult(Boolean result) {
                progressBar.hide();
                // A false or null result stops here silently, leaving the resend label visible and
                // the timer stopped.
                if (result == null || !result) {
                    return;
                }
                showMessage(R.string.sms_has_send);
                // 显示计时器，隐藏提示
                regetSmsText.setVisibility(View.GONE);
                timeTip.setVisibility(View.VISIBLE);

                startCountDown();
            }

        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys match the ones readIntentExtras checks, so a recreated Activity reads this
        // bundle directly.
        outState.putString("register_mobile", mobile);
        outState.putString("register_password", password);
        outState.putSerializable("sms_type", smsType);
    }

    @Override
    protected void onDestroy() {
        // onFinish is called so the timer is cancelled and stops updating views after the Activity
        // is destroyed.
        countDownTimer.onFinish();
        super.onDestroy();
    }

    /**
     * 重发验证码倒计时
     */
    private class ResendCountDownTimer extends CountDownTimer {

        private long secondsLeft;

        /**
         * @param millisInFuture    时间总长，剩余时间回调
         * @param countDownInterval 回调间隔
         */
        public ResendCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 59,500 ms left shows as 59.
            secondsLeft = millisUntilFinished / 1000;
            timeTip.setText(String.format(getString(R.string.after_time_resend_sms), String.valueOf(secondsLeft)));
        }

        @Override
        public void onFinish() {
            // The outer field refers to this same timer, so cancel() stops further ticks whether
            // onFinish is called by the countdown itself or directly.
            countDownTimer.cancel();
            // 显示重新获取验证码，取消计时提示
            regetSmsText.setVisibility(View.VISIBLE);
            timeTip.setVisibility(View.GONE);
        }
    }

}
