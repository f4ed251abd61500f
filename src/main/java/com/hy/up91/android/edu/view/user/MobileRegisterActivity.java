/*
 * Runs phone-number registration, or completion of an account's missing details, by checking the
 * number and password and then sending an SMS code before handing off to SmsVerifyActivity. The
 * register button validates the input and throttles repeat sends. It then either checks the number
 * directly or first logs in through LoginHelper with device credentials; the helper's callbacks
 * continue the same flow. sessionResult, sessionType, sessionTime and verifyImageUrl are shared
 * state: fetchSession writes them, isSessionExpired and the SMS and captcha code read them, and a
 * successful send clears the session. After a successful registration the activity either returns
 * a result to its caller or routes to the home or location page based on cached personal and
 * course data.
 */
package com.hy.up91.android.edu.view.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hy.up91.android.edu.UCEventSendHelper;
import com.hy.up91.android.edu.action.SendSmsCommand;
import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.helper.CacheCleaner;
import com.hy.up91.android.edu.helper.LoginSolutionStore;
import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.hy.up91.android.edu.service.model.LoginSolutionType;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.hy.up91.android.edu.view.base.EduBaseActivity;
import com.hy.up91.android.edu.view.locate.ChooseLocationActivity;
import com.nd.android.lesson.course.info.PersonalInfoCache;
import com.nd.android.lesson.course.list.CourseListCache;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.android.lesson.service.api.client.CourseApi;
import com.nd.android.lesson.service.api.client.PersonalInfoApi;
import com.nd.hy.android.hermes.assist.AssistManager;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.util.DeviceInfoUtil;
import com.nd.hy.android.hermes.assist.util.AssistUtil;
import com.nd.hy.android.hermes.assist.view.helper.ActivityInjector;
import com.nd.hy.android.hermes.assist.view.widget.CustomEditText;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.android.hermes.frame.base.PageManager;
import com.nd.sdp.android.account.component.AccountCallback;
import com.nd.sdp.android.account.component.LoginHelper;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.accountclient.model.SessionResult;
import com.nd.smartcan.accountclient.proxy.UCSessionType;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.command.CommandCallback;
import com.up591.android.R;
import com.up91.android.exercise.util.StringUtil;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 手机注册/补全用户信息
 */
public class MobileRegisterActivity
        extends EduBaseActivity
        implements TextWatcher, View.OnClickListener, AccountCallback {

    // 注册完成
    private final int requestCodeSuccess = 1000;

    /**
     * onActivityResult compares this against the request code; when it matches and the result code
     * is not requestCodeSuccess, the activity finishes, logging out first in the none-register
     * state.
     */
    private final int requestCodeSmsBack = 1001;

    // 短信校验
    private final int requestCodeSmsVerify = 1012;

    private final int requestCodeUpdateMobile = 1013;
    CustomEditText mobileEdit;
    CustomEditText passwordEdit;
    Button registerButton;
    ProgressBarCircularIndeterminate loadingBar;
    ImageView backButton;
    TextView headerTitle;
    LinearLayout directLoginLayout;
    ImageView eyeButton;
    TextView gotoLoginText;
    RelativeLayout verifyCodeLayout;
    CustomEditText verifyCodeEdit;
    ImageView verifyCodeImage;
    TextView exchangePageText;
    /**
     * Read from the "IS_INNER_REGISTER" extra. When true, caches are cleared and the direct-login
     * link is shown, and after success the activity routes by personal info instead of calling
     * setResult.
     */
    private boolean isInnerRegister = false;
    /**
     * 补全用户信息
     */
    private boolean isCompleteInformation = false;
    /**
     * 密码图标是否可见状态
     */
    private boolean isPasswordVisible = false;
    /**
     * Set only after an SMS send succeeds. A register click is rejected while less than
     * sendIntervalMs has passed: a send at 1,000,000 ms followed by a click at 1,050,000 ms gives
     * 50,000 ≤ 60,000, so "send often" is shown.
     */
    private long lastSendTime = 0;
    private int sendIntervalMs = 60 * 1000;
    /**
     * Session type requested for the UPDATEMOBILE SMS path. handleSendError also chooses it on
     * session expiry whenever the operation type is not REGISTER.
     */
    private final int updateMobileSessionType = 13;
    private LoginHelper loginHelper;
    /**
     * sessionResult, sessionType and sessionTime are written together in fetchSession's success
     * handler and read together by isSessionExpired.
     */
    private SessionResult sessionResult;
    private int sessionType;
    private long sessionTime;
    /**
     * Cleared at the start of every fetchSession and set by loadVerifyCode. handleSendError reuses
     * it when it is non-empty instead of requesting a new captcha.
     */
    private String verifyImageUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mobile_register;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The order matters: setupViews uses both the bound views and the flags from the intent,
        // so bindViews and readIntentExtras must run first.
        bindViews();
        readIntentExtras();
        setupViews();
    }

    private void bindViews() {
        mobileEdit = (CustomEditText) findView(R.id.cet_register_mobile);
        passwordEdit = (CustomEditText) findView(R.id.cet_password);
        registerButton = (Button) findView(R.id.btn_register);
        loadingBar = (ProgressBarCircularIndeterminate) findView(R.id.pb_loading);
        backButton = (ImageView) findView(R.id.btn_back);
        headerTitle = (TextView) findView(R.id.tv_header_title);
        directLoginLayout = (LinearLayout) findView(R.id.ll_direct_login);
        eyeButton = (ImageView) findView(R.id.iv_eye);
        gotoLoginText = (TextView) findView(R.id.tv_goto_login);
        verifyCodeLayout = (RelativeLayout) findView(R.id.rl_verifycode);
        verifyCodeEdit = (CustomEditText) findView(R.id.cet_verifycode);
        verifyCodeImage = (ImageView) findView(R.id.iv_verifycode);
        exchangePageText = (TextView) findView(R.id.tv_exchang_page);
    }

    private void initLoginHelper() {
        // This activity becomes the callback for the shared LoginHelper, which receives
        // setLoading and the login result calls.
        loginHelper = LoginHelper.getInstance();
        loginHelper.setCallback(this);
        loginHelper.setEnabled(false);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        isInnerRegister = intent.getBooleanExtra("IS_INNER_REGISTER", false);
        isCompleteInformation = intent.getBooleanExtra("IS_COMPLETE_INFORMATION", false);
    }

    private void setupViews() {
        if (isInnerRegister) {
            // Caches are cleared only for the inner-register entry, before the direct-login link
            // is enabled.
            CacheCleaner.clearAll();
            directLoginLayout.setVisibility(View.VISIBLE);
            gotoLoginText.setOnClickListener(this);
        }
        if (isInnerRegister || isCompleteInformation) {
            backButton.setImageResource(ActivityInjector.resolveAttr(R.attr.ic_header_close));
        }

        backButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        eyeButton.setOnClickListener(this);

        // The fields are cleared before the text watchers are attached, so these resets never
        // reach afterTextChanged.
        mobileEdit.getEditText().setText("");
        passwordEdit.getEditText().setText("");
        mobileEdit.getEditText().addTextChangedListener(this);
        passwordEdit.getEditText().addTextChangedListener(this);

        mobileEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        // Complete-information mode relabels the title and button and changes the password hint;
        // otherwise the title reads as registration.
        if (isCompleteInformation) {
            headerTitle.setText(getString(R.string.complete_information));
            registerButton.setText(getString(R.string.dialog_positive));
            passwordEdit.getEditText().setHint(R.string.please_enter_password);
        } else {
            headerTitle.setText(getString(R.string.register));
        }
        exchangePageText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_register) {
            // Both values are trimmed before validation, so leading or trailing spaces do not
            // count toward the password length.
            boolean isOkay = checkInput(mobileEdit.getContentText().trim(), passwordEdit.getContentText().trim());
            if (isOkay) {
                // Throttle check: a rejected click shows a message and sends nothing.
                if (System.currentTimeMillis() - lastSendTime <= sendIntervalMs) {
                    showMessage(R.string.msg_send_often);
                } else if (AssistModule.INSTANCE.isNoneRegisterState()) {
                    checkMobileRegistered();
                } else {
                    initLoginHelper();
                    loginHelper.submitCredentials(DeviceInfoUtil.getDeviceId(AppContext.getContext()),
                            DeviceInfoUtil.getDevicePassword(AppContext.getContext()), null);
                }
            }
        } else if (viewId == R.id.btn_back) {
            finish();
        } else if (viewId == R.id.tv_goto_login) {
            Bundle bundle = new Bundle();
            // Hands the inner flag on to the login page and sets NEED_GO_REGISTER to false.
            bundle.putBoolean("IS_INNER_LOGIN", isInnerRegister);
            bundle.putBoolean("NEED_GO_REGISTER", false);
            navi2Page(AucLoginActivity.class, bundle, true);
        } else if (viewId == R.id.iv_eye) {
            passwordEdit.getEditText().requestFocus();
            // Both branches flip isPasswordVisible first and then set the icon and input type to
            // match the new state.
            if (isPasswordVisible) {
                isPasswordVisible = !isPasswordVisible;
                eyeButton.setImageResource(ActivityInjector.resolveAttr(R.attr.ic_password_eye_off));
                passwordEdit.getEditText()
                        .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                isPasswordVisible = !isPasswordVisible;
                eyeButton.setImageResource(ActivityInjector.resolveAttr(R.attr.ic_password_eye_on));
                passwordEdit.getEditText()
                        .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            // Moves the cursor back to the end of the text after the input type changes.
            passwordEdit.getEditText().setSelection(passwordEdit.getEditText().getText().toString().length());
        } else if (viewId == R.id.tv_exchang_page) {
            // Refreshes the captcha. If the current session is stale or missing, a new one is
            // fetched, and that fetch may load a captcha or send an SMS itself. Otherwise only the
            // image for the existing session is reloaded. Before any fetch, sessionResult is null,
            // so this requests a session of type sessionType while that field is still 0.
            if (isSessionExpired(sessionType)) {
                fetchSession(sessionType);
            } else {
                loadVerifyCode(sessionResult.getSessionId());
            }
        }
    }

    /**
     * 判断手机号码是否已经注册
     */
    private void checkMobileRegistered() {
        // The lookup runs on the io scheduler and its result is handled on the main thread.
        getDataLayer()
                .getAccountService()
                .isMobileRegistered(mobileEdit.getContentText())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResult((Boolean) o);
                    }

                    public void handleResult(Boolean isRegitered) {
                        // A null answer is treated as not registered. The update-mobile session is
                        // reused if it is fresh and of type 13; otherwise a new one is fetched,
                        // and its handler sends the SMS or loads a captcha.
                        if (isRegitered != null && isRegitered) {
                            showMessage((CharSequence) "手机号码已经注册过");
                        } else {
                            Log.d("MobileRegisterActivity", "创建更新手机号码会话");
                            if (isSessionExpired(updateMobileSessionType)) {
                                fetchSession(updateMobileSessionType);
                            } else {
                                sendSms(SMSOpType.UPDATEMOBILE);
                            }
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable throwable) {
                        // Any lookup failure only shows the throwable's message; no session or SMS
                        // step follows.
                        showMessage((CharSequence) throwable.getMessage());
                    }
                });

    }

    // 会话不存在、类型不同或超过20分钟时需要重新获取
    private boolean isSessionExpired(int type) {
        // Integer division truncates to whole minutes. An age of 1,199,999 ms gives 19, so the
        // session is still valid; 1,200,000 ms gives 20, so it has expired.
        long sessionMinutes = (System.currentTimeMillis() - sessionTime) / 1000 / 60;
        return sessionResult == null || type != sessionType || sessionMinutes >= 20;
    }

    private void sendSmsCode(final String mobile, final String password, final SMSOpType type) {
        loadingBar.show();
        // Sends whatever is in the captcha field, even if the captcha was never shown.
        String verifyCode = verifyCodeEdit.getContentText();
        // Without a session an empty session id is sent.
        String sessionId = sessionResult != null ? sessionResult.getSessionId() : "";
        new SendSmsCommand(mobile, type, sessionId, verifyCode).post(new CommandCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResult((Boolean) o);
            }

            public void handleResult(Boolean result) {
                loadingBar.hide();
                // A false or null result only hides the loader and shows no message.
                if (result != null && result) {
                    lastSendTime = System.currentTimeMillis();
                    showMessage(R.string.sms_has_send);
                    gotoSmsVerify(mobile, password, type);
                    // Clearing the session after the handoff makes isSessionExpired report true,
                    // so the next attempt fetches a fresh session.
                    sessionResult = null;
                }
            }

            @Override
            public void onFail(final Exception ex) {
                loadingBar.hide();
                // An AccountException is handled by its error info; any other failure shows a
                // generic failure text.
                if (ex != null && (ex instanceof AccountException)) {
                    AccountException exception = (AccountException) ex;
                    ExtraErrorInfo extraErrorInfo = exception.getErrorInfo();
                    if (extraErrorInfo == null || StringUtil.isBlank(extraErrorInfo.getMessage())) {
                        showMessage(R.string.sms_send_fail);
                    } else {
                        // Known error codes are handled first; for any other code the server's
                        // message is shown.
                        boolean handled = handleSendError(extraErrorInfo, type);
                        if (!handled) {
                            showMessage((CharSequence) extraErrorInfo.getMessage());
                        }
                    }
                } else {
                    showMessage(R.string.sms_send_fail);
                }
            }
        });
    }

    /**
     * Returns true for the two captcha codes and for session expiry, and false for anything else.
     */
    private boolean handleSendError(ExtraErrorInfo errorInfo, SMSOpType type) {
        boolean handled = false;
        String errorCode = errorInfo.getCode();
        // For a missing or invalid captcha, a cached image URL is shown again; otherwise one is
        // loaded for the current session. With no session, only a log line is written. The result
        // is still reported as handled, so no message appears.
        if (TextUtils.equals(errorCode, "UC/IDENTIFY_CODE_REQUIRED") || TextUtils.equals(errorCode, "UC/IDENTIFY_CODE_INVALID")) {
            if (TextUtils.isEmpty(verifyImageUrl)) {
                if (sessionResult != null) {
                    loadVerifyCode(sessionResult.getSessionId());
                } else {
                    Log.d("MobileRegisterActivity", "注册会话 mSessionResult is null");
                }
            } else {
                showCaptcha(verifyImageUrl);
            }
            handled = true;
        } else if (TextUtils.equals(errorCode, "UC/SESSION_EXPIRED")) {
            // The expired session is replaced with one of the same kind: REGISTER maps to the
            // register session value, and every other operation type maps to
            // updateMobileSessionType.
            int sessionType = UCSessionType.REGISTER.getValue();
            if (!type.equals(SMSOpType.REGISTER)) {
                sessionType = updateMobileSessionType;
            }
            fetchSession(sessionType);
            handled = true;
        }
        return handled;
    }

    /**
     * Mobile, password and operation type are bundled under "register_mobile_intent". The verify
     * page's result comes back through onActivityResult with requestCodeSmsVerify.
     */
    private void gotoSmsVerify(String mobile, String password, SMSOpType type) {
        Intent intent = new Intent(this, SmsVerifyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putCharSequence("register_mobile", mobile);
        bundle.putCharSequence("register_password", password);
        bundle.putSerializable("sms_type", type);
        intent.putExtra("register_mobile_intent", bundle);

        startActivityForResult(intent, requestCodeSmsVerify);
    }

    /**
     * The mobile must pass StringUtil.isMobile, and the password must be 6 to 12 characters
     * inclusive. "abc12" (5 characters) is rejected, 12 characters pass, and 13 fail. Only the
     * first failing rule's message is shown.
     */
    private boolean checkInput(String mobile, String passowrd) {
        boolean isOkay = false;
        if (!StringUtil.isMobile(mobile)) {
            showMessage((CharSequence) getString(R.string.wrong_phone_number));
        } else if (passowrd.length() < 6 || passowrd.length() > 12) {
            showMessage((CharSequence) getString(R.string.wrong_password));
        } else {
            isOkay = true;
        }
        return isOkay;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code, not the request code, is compared with requestCodeSuccess. A child
        // returning 1000 therefore counts as success whichever request started it.
        if (resultCode == requestCodeSuccess) {
            onRegisterSuccess();
            finish();
        } else if (requestCode == requestCodeSmsBack) {
            // In the none-register state the stored login type is cleared and the account is
            // logged out with a logout event before finishing.
            if (AssistModule.INSTANCE.isNoneRegisterState()) {
                AuthProvider.INSTANCE.cleanLoginSolutionType();
                UCManager.getInstance().logoutForce();
                UCEventSendHelper.sendLogoutEvent(AppContext.getContext());
            }
            finish();
        }
    }

    /**
     * Records MOBILE as the login solution. Inner registration then routes by personal info;
     * otherwise result code 1000 goes back to the caller, and onActivityResult finishes this page.
     */
    private void onRegisterSuccess() {
        LoginSolutionStore.save(LoginSolutionType.MOBILE);
        if (isInnerRegister) {
            checkPersonalInfo();
        } else {
            setResult(requestCodeSuccess);
        }
    }

    private void gotoHome() {
        Intent intent = new Intent(this, HomeActivty.class);
        startActivity(intent);
        // After Home starts, every other tracked page is destroyed, so the back stack holds only
        // Home.
        PageManager.INSTANCE.destroyExcept(HomeActivty.class);
    }

    /**
     * A cached PersonalInfo skips the network fetch and goes straight to the course check.
     */
    private void checkPersonalInfo() {
        PersonalInfo personalInfo = PersonalInfoCache.get();
        if (personalInfo != null) {
            checkCourseInfo(personalInfo);
        } else {
            loadPersonalInfo();
        }
    }

    /**
     * Location choice is shown only when info is incomplete and more than one course stage is
     * cached. One stage, or none cached, sends the user Home.
     */
    private void handlePersonalInfo(PersonalInfo info) {
        if (needCompleteInfo(info)) {
            if (CourseListCache.get() != null
                    && CourseListCache.get().length > 1) {
                gotoChooseLocation();
            } else {
                gotoHome();
            }
        } else {
            gotoHome();
        }
    }

    private void gotoChooseLocation() {
        ChooseLocationActivity.start(this, true, null);
        PageManager.INSTANCE.destroyExcept(ChooseLocationActivity.class);
    }

    /**
     * The global completed flag overrides everything else; otherwise an empty exam type means the
     * info is incomplete.
     */
    private boolean needCompleteInfo(PersonalInfo info) {
        if (AssistManager.getInstance().isInfoCompleted()) {
            return false;
        }
        return TextUtils.isEmpty(info.getExamType());
    }

    /**
     * Offline users go Home without any course lookup.
     */
    private void checkCourseInfo(final PersonalInfo info) {
        if (!AssistUtil.isNetworkAvailable(this)) {
            gotoHome();
            return;
        }
        if (needCompleteInfo(info)) {
            // The course list is fetched and cached before routing, because handlePersonalInfo
            // decides by the size of CourseListCache.
            CourseApi.getCourseList(AssistManager.getInstance().getUid())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BaseEntry<List<String>>>() {
                        @Override
                        public void call(BaseEntry<List<String>> entry) {
                            handleEntry(entry);
                        }

                        public void handleEntry(BaseEntry<List<String>> entry) {
                            // An error entry throws here, which sends control to the error handler
                            // and on to Home.
                            entry.throwRuntimeExceptionIfError();
                            List<String> examStages = entry.getData();
                            CourseListCache.save(examStages);
                            handlePersonalInfo(info);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            handleError(throwable);
                        }

                        public void handleError(Throwable throwable) {
                            gotoHome();
                        }
                    });
        } else {
            gotoHome();
        }

    }

    /**
     * Offline users go Home, the same as in checkCourseInfo.
     */
    private void loadPersonalInfo() {
        if (!AssistUtil.isNetworkAvailable(this)) {
            gotoHome();
            return;
        }
        PersonalInfoApi
                .getPersonalInfo()
                .flatMap(new Func1<BaseEntry<PersonalInfo>, Observable<PersonalInfo>>() {
                    @Override
                    public Observable<PersonalInfo> call(BaseEntry<PersonalInfo> entry) {
                        return convert(entry);
                    }

                    public Observable<PersonalInfo> convert(BaseEntry<PersonalInfo> entry) {
                        entry.throwRuntimeExceptionIfError();
                        PersonalInfo result = entry.getData();
                        PersonalInfoCache.save(result);
                        return Observable.just(result);
                    }
                })
                .doOnNext(new Action1<PersonalInfo>() {
                    @Override
                    public void call(PersonalInfo info) {
                        handleInfo(info);
                    }

                    public void handleInfo(PersonalInfo info) {
                        // This step runs on the io scheduler set below, so the blocking course
                        // fetch stays off the main thread. It is done only when info is incomplete
                        // and no course list is cached yet.
                        if (needCompleteInfo(info) && CourseListCache.get() == null) {
                            BaseEntry<List<String>> entry = CourseApi.getCourseList(AssistManager.getInstance().getUid())
                                    .toBlocking()
                                    .firstOrDefault(null);
                            List<String> stages = entry.getData();
                            CourseListCache.save(stages);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PersonalInfo>() {
                    @Override
                    public void call(PersonalInfo info) {
                        handleInfo(info);
                    }

                    public void handleInfo(PersonalInfo info) {

                        // Runs on the main thread with the info already cached and, where needed,
                        // the course list as well.
                        handlePersonalInfo(info);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        // Any failure while fetching info or courses falls back to Home.
                        gotoHome();
                    }

                });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {

        // The button is enabled only when both fields are non-empty. Untrimmed length is used
        // here, so a field holding only spaces still enables it, and checkInput later rejects it.
        if (mobileEdit.getEditText().getText().toString().length() > 0
                && passwordEdit.getEditText().getText().toString().length() > 0) {
            registerButton.setEnabled(true);
        } else {
            registerButton.setEnabled(false);
        }
    }

    /**
     * Called by LoginHelper through the callback interface and also by this activity's session and
     * captcha code.
     */
    @Override
    public void setLoading(boolean active) {
        if (active) {
            loadingBar.show();
        } else {
            loadingBar.hide();
        }
    }
    @Override
    public void onLoginSuccess() {
        // Once the device login succeeds, the flow continues with the registration check for the
        // entered number.
        checkMobileRegistered();
    }

    @Override
    public void showError(String errorCode, String errorMessage) {
        // The error code and message are ignored; the flow moves on to the REGISTER SMS path,
        // fetching a register session first if needed.
        if (isSessionExpired(UCSessionType.REGISTER.getValue())) {
            fetchSession(UCSessionType.REGISTER.getValue());
        } else {
            sendSms(SMSOpType.REGISTER);
        }
    }

    /**
     * Sends the trimmed field values, matching what checkInput validated.
     */
    private void sendSms(SMSOpType type) {
        sendSmsCode(mobileEdit.getContentText().trim(), passwordEdit.getContentText().trim(), type);
    }

    @Override
    public void showCaptcha(String url) {
        // An empty URL hides the captcha area. Otherwise the image is loaded with both Glide
        // caches skipped, so each refresh downloads a new captcha, and the old answer is cleared.
        if (!TextUtils.isEmpty(url)) {
            setLoading(false);
            verifyCodeLayout.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(url)
                    .placeholder(R.drawable.ic_pic_none_light)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(verifyCodeImage);
            verifyCodeEdit.getEditText().setText("");
        } else {
            verifyCodeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Requests a session of the given type, stores it with a timestamp, and then either shows a
     * captcha or sends the SMS that matches the type.
     */
    private void fetchSession(final int sessionType) {
        // Dropping the old captcha URL forces any later captcha error to load an image for the new
        // session.
        verifyImageUrl = null;
        setLoading(true);
        Observable
                .defer(new Func0() {
                    @Override
                    public Object call() {
                        return fetch();
                    }

                    public Observable<SessionResult> fetch() {
                        Observable<SessionResult> observable;
                        try {
                            observable = Observable
                                    .just(UCManager.getInstance().getSession(sessionType));
                        } catch (ResourceException e) {
                            e.printStackTrace();
                            // A ResourceException is passed on as an error, so the error handler
                            // hides the loader and shows the message.
                            observable = Observable.<SessionResult>error(e);
                        }
                        return observable;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SessionResult>() {
                    @Override
                    public void call(SessionResult sessionResult) {
                        handleResult(sessionResult);
                    }

                    public void handleResult(SessionResult result) {
                        setLoading(false);
                        sessionResult = result;
                        // The parameter shadows the field, so the outer instance is named
                        // explicitly to store the type.
                        MobileRegisterActivity.this.sessionType = sessionType;
                        sessionTime = System.currentTimeMillis();
                        // A null session only hides the loader; nothing further is sent.
                        if (sessionResult != null) {
                            Log.d("MobileRegisterActivity", "注册操作 ：" + sessionResult.getOpCount() + "次");
                            // From three operations on, a captcha is required first: an op count
                            // of 2 sends the SMS, while 3 shows the captcha.
                            if (sessionResult.getOpCount() >= 3) {
                                loadVerifyCode(sessionResult.getSessionId());
                            } else {
                                if (sessionType == UCSessionType.REGISTER.getValue()) {
                                    Log.d("MobileRegisterActivity", "发送注册短信");
                                    sendSms(SMSOpType.REGISTER);
                                } else {
                                    Log.d("MobileRegisterActivity", "发送更新手机号码短信");
                                    sendSms(SMSOpType.UPDATEMOBILE);
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        setLoading(false);
                        showMessage((CharSequence) throwable.getMessage());
                    }
                });
    }

    /**
     * Fetches the captcha URL for the session on the io scheduler, caches it in verifyImageUrl,
     * and displays it on the main thread.
     */
    private void loadVerifyCode(final String sessionId) {
        Observable
                .defer(new Func0() {
                    @Override
                    public Object call() {
                        return fetch();
                    }

                    public Observable<String> fetch() {
                        return Observable
                                .just(UCManager.getInstance().getIdentifyCodeUri(sessionId));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        handleCode(s);
                    }

                    public void handleCode(String code) {
                        verifyImageUrl = code;
                        showCaptcha(verifyImageUrl);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        // A failure only shows the message; the captcha area keeps its previous
                        // state.
                        showMessage((CharSequence) throwable.getMessage());
                    }
                });
    }

}
