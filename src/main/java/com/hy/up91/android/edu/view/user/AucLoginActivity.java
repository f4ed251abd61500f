/*
 * Runs the sign-in screen: account and password login through the LoginHelper SDK, plus QQ and
 * Weibo third-party login through UCManager and two server checks. The SDK reports back through
 * the AccountCallback methods. showCaptcha opens the verify-code dialog, setLoading drives the
 * progress bar, onLoginSuccess picks the login type and showError shows messages. Every successful
 * path ends in performLogin, then onLoginSolved. From there the screen either finishes with
 * loginRequestCode or, for an inner login, loads personal info and the course list to choose
 * between the home screen and the location chooser. The thirdPartyLoggedIn flag spans the
 * third-party steps: if it is still set when the screen is destroyed, the session is forcibly
 * logged out.
 */
package com.hy.up91.android.edu.view.user;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hy.up91.android.edu.UCEventSendHelper;
import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.helper.LoginSolutionHelper;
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
import com.nd.cloudatlas.CloudAtlasAgent;
import com.nd.hy.android.commons.cache.CacheStore;
import com.nd.hy.android.commons.util.code.BitmapCodec;
import com.nd.hy.android.hermes.assist.AssistManager;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.util.AssistUtil;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.nd.hy.android.hermes.assist.view.helper.ActivityInjector;
import com.nd.hy.android.hermes.assist.view.widget.CustomEditText;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.android.hermes.frame.base.PageManager;
import com.nd.sdp.android.account.component.AccountCallback;
import com.nd.sdp.android.account.component.LoginHelper;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.up591.android.R;
import com.up91.android.exercise.util.AccountValidator;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements both click handling and the SDK's AccountCallback. Every clickable view, including
 * the buttons inside the verify dialog, routes to the single onClick.
 */
public class AucLoginActivity extends EduBaseActivity implements View.OnClickListener, AccountCallback {

    private final String tag = AucLoginActivity.class.getSimpleName();


    CustomEditText accountInput;
    CustomEditText passwordInput;
    Button loginButton;
    TextView registerText;
    ImageButton sinaLoginButton;
    ImageButton qqLoginButton;
    ImageView backButton;
    ProgressBarCircularIndeterminate loadingBar;

    /**
     * The verify dialog and its views are built once in initVerifyDialog and reused for every
     * captcha; showCaptcha refills the image and clears the input each time.
     */
    Dialog verifyDialog;
    View verifyView;
    ImageView verifyImage;
    EditText verifyInput;
    TextView submitText;
    TextView cancelText;

    TextView titleText;

    LinearLayout goRegisterLayout;


    RelativeLayout thirdPartyLabelLayout;
    LinearLayout thirdPartyValueLayout;

    TextView forgetPasswordText;

    View middleView;


    /**
     * Kept so onActivityResult can forward the Weibo SSO result; it is replaced on every Weibo
     * tap.
     */
    private SsoHandler ssoHandler;
    /**
     * Serves both the app-based QQ login and, after registerQQReceiver, the broadcast receiver for
     * the web QQ login; unregisterQQReceiver sets it back to null.
     */
    private QQAuthHelper qqAuthHelper;
    private SinaAuthListener weiboAuthListener;
    /**
     * Reassigned on every onResume so the shared LoginHelper instance calls back into this
     * activity.
     */
    private LoginHelper loginHelper;

    /**
     * Set by registerQQReceiver; unregisterQQReceiver only calls unregisterReceiver when it is
     * true.
     */
    private boolean receiverRegistered;

    /**
     * Used as a result code, not a request code. It is set when login finishes, and
     * onActivityResult checks for it so a child screen that finished with it also closes this one.
     */
    private final int loginRequestCode = 1000;
    private final int registerRequestCode = 1011;

    /**
     * Read from the IS_INNER_LOGIN extra (default false). It decides whether success finishes with
     * a result or goes on to the personal-info and course-list routing.
     */
    private boolean innerLogin = false;
    private boolean needRegister = true;
    private boolean qqWapLoginPending = false;
    /**
     * True from a successful UC third-party login until the server check clears it. If it is still
     * true in onDestroy, the session is force-logged-out.
     */
    private boolean thirdPartyLoggedIn = false;

    /**
     * Persists the last successfully used account (trimmed) under lastAccountKey in the shared
     * cache named cacheName, so the account field is prefilled on the next visit.
     */
    private CacheStore<String, String> accountCache;
    private String cacheName = "hy_cache_shared";
    private String lastAccountKey = "user_last_account";

    @Override
    protected int getLayoutId() {
        return R.layout.user_auc_login_activity;
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {

        findViews();
        initVerifyDialog(savedInstanceState);

        Intent intent = getIntent();
        innerLogin = intent.getBooleanExtra("IS_INNER_LOGIN", false);

        needRegister = intent.getBooleanExtra("NEED_GO_REGISTER", true);

        // The close icon replaces the back icon only when both flags are true; with the default
        // extras (false, true) the back icon stays.
        if (innerLogin && needRegister) {
            backButton.setImageResource(ActivityInjector.resolveAttr(R.attr.ic_header_close));
        }

        if (needRegister) {
            goRegisterLayout.setVisibility(View.VISIBLE);
        } else {
            goRegisterLayout.setVisibility(View.GONE);
        }
    }

    private void findViews() {
        accountInput = (CustomEditText) findView(R.id.cet_login_username);
        passwordInput = (CustomEditText) findView(R.id.cet_login_password);
        loginButton = (Button) findView(R.id.btn_login);
        registerText = (TextView) findView(R.id.tv_goto_register);
        sinaLoginButton = (ImageButton) findView(R.id.sina_login);
        qqLoginButton = (ImageButton) findView(R.id.qq_login);
        backButton = (ImageView) findView(R.id.btn_back);
        loadingBar = (ProgressBarCircularIndeterminate) findView(R.id.pb_login);
        titleText = (TextView) findView(R.id.tv_header_title);
        goRegisterLayout = (LinearLayout) findView(R.id.ll_go_register);
        thirdPartyLabelLayout = (RelativeLayout) findView(R.id.rl_third_party_login_label);
        thirdPartyValueLayout = (LinearLayout) findView(R.id.ll_third_party_login_value);
        forgetPasswordText = (TextView) findView(R.id.btn_forget_password);
        middleView = findView(R.id.v_middle);
    }


    @Override
    protected void onResume() {
        super.onResume();

        initLoginHelper();
    }

    //初始化SDK
    private void initLoginHelper() {
        loginHelper = LoginHelper.getInstance();
        loginHelper.setCallback(this);
    }

    /**
     * Besides building the dialog, this hides third-party rows, sets the title, binds listeners
     * and restores the cached account. Listeners are bound before the account is restored, so the
     * restore runs the account watcher.
     */
    protected void initVerifyDialog(Bundle savedInstanceState) {

        passwordInput.setInputType(32);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        verifyView = inflater.inflate(R.layout.verify_code_dlg, null);
        verifyDialog = new Dialog(this, R.style.banktype_dlg);
        verifyDialog.setContentView(verifyView);

        verifyInput = (EditText) verifyView.findViewById(R.id.register_input_verify_code);
        verifyImage = (ImageView) verifyView.findViewById(R.id.iv_verify_code);
        submitText = (TextView) verifyView.findViewById(R.id.btn_submit);
        cancelText = (TextView) verifyView.findViewById(R.id.btn_cancle);

        // Hide the third-party login entries that have no configured app key
        if (TextUtils.isEmpty(AppConfig.qqAppId) && TextUtils.isEmpty(AppConfig.weiboAppKey)) {

            thirdPartyLabelLayout.setVisibility(View.GONE);
            thirdPartyValueLayout.setVisibility(View.GONE);

        } else if (TextUtils.isEmpty(AppConfig.qqAppId) && !TextUtils.isEmpty(AppConfig.weiboAppKey)) {

            qqLoginButton.setVisibility(View.GONE);

        } else if (!TextUtils.isEmpty(AppConfig.qqAppId) && TextUtils.isEmpty(AppConfig.weiboAppKey)) {
            sinaLoginButton.setVisibility(View.GONE);
            middleView.setVisibility(View.GONE);
        }

        titleText.setText(getString(R.string.login));

        bindListeners();
        initAccountCache();
    }

    /**
     * On an empty or missing cached value the field is left untouched. Otherwise setText fires the
     * account watcher, which keeps the login button disabled until a password is typed.
     */
    private void initAccountCache() {
        accountCache = new CacheStore<String, String>(AppContext.getContext(), cacheName, String.class);

        String account = accountCache.get(lastAccountKey);

        if (!TextUtils.isEmpty(account)) {
            accountInput.getEditText().setText(account);
        }
    }

    private void bindListeners() {

        accountInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                // Both lengths are untrimmed, so a field holding only spaces still enables the
                // button; doLogin trims before submitting.
                if (accountInput.getContentText().length() > 0 && passwordInput.getContentText().length() > 0) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }

                // Force the account to lower case as soon as an upper-case letter is typed
                String ori = s.toString();
                // Calling setText here re-enters afterTextChanged. The second pass finds no
                // upper-case letter, so it stops. Example: typing "Abc" becomes "abc" with the
                // cursor moved to position 3.
                for (int i = 0; i < ori.length(); i++) {
                    if ("QWERTYUIOPASDFGHJKLZXCVBNM".indexOf(ori.charAt(i)) >= 0) {
                        accountInput.getEditText().setText(ori.toLowerCase());
                        accountInput.getEditText().setSelection(accountInput.getEditText().getText().toString().length());
                        break;
                    }
                }
            }
        });

        // Same enable rule as the account watcher, so the button reflects both fields whichever
        // one changes.
        passwordInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {


                if (accountInput.getContentText().length() > 0 && passwordInput.getContentText().length() > 0) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }
        });

        submitText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        verifyImage.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        sinaLoginButton.setOnClickListener(this);
        qqLoginButton.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == R.id.tv_goto_register) {
            gotoRegister();

        } else if (id == R.id.btn_login) {

            // The first attempt is submitted 500 ms after the tap on the main thread, with a null
            // code because no captcha has been asked for yet.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    doLogin(null);
                }
            }, 500);

        } else if (id == R.id.sina_login) {

            weiboLogin();

        } else if (id == R.id.qq_login) {

            if (AppConfig.qqWapEnabled) {

                qqWapLogin();
            } else {
                qqLogin();
            }

        } else if (id == R.id.iv_verify_code) {

            // Tapping the captcha image hands off to loginHelper.retry; setLoading(true) disables
            // the image, so it cannot be tapped again while a request is running.
            loginHelper.retry();

        } else if (id == R.id.btn_submit) {

            // Type 4 only rejects an empty trimmed code. On success the same credentials are
            // resubmitted with the code, then the dialog is closed and cleared.
            if (validateInput(verifyInput, 4)) {

                doLogin(verifyInput.getText().toString().trim());
                dismissVerifyDialog();
            }

        } else if (id == R.id.btn_cancle) {

            dismissVerifyDialog();

        } else if (id == R.id.btn_back) {

            finish();

        } else if (id == R.id.btn_forget_password) {

            AdvertisementActivity.start(this, getResources().getString(R.string.forget_password), AppConfig.forgetPasswordUrl);
        }
    }


    /**
     * Clears the input so the next captcha starts with an empty field.
     */
    private void dismissVerifyDialog() {

        verifyDialog.dismiss();
        verifyInput.setText("");
    }

    /**
     * Needs loginHelper to be set, which onResume does before any click can arrive. Without a
     * network only a message is shown and nothing is submitted.
     */
    private void doLogin(String code) {


        if (!AssistUtil.isNetworkAvailable(this)) {

            showMessage(getString(R.string.no_network_tip));

        } else {
            Log.d(tag, "验证码：" + code);
            loginHelper.submitCredentials(accountInput.getContentText().trim(), passwordInput.getContentText().trim(), code);
        }
    }


    /**
     * A fresh AuthInfo and SsoHandler are built on each tap from the AppConfig values; the handler
     * must be kept in the field for the result forwarding in onActivityResult.
     */
    private void weiboLogin() {

        com.sina.weibo.sdk.auth.AuthInfo authInfo = new com.sina.weibo.sdk.auth.AuthInfo(this, AppConfig.weiboAppKey, AppConfig.weiboRedirectUrl, AppConfig.weiboScope);
        ssoHandler = new SsoHandler(this, authInfo);

        weiboAuthListener = new SinaAuthListener(this);
        ssoHandler.authorize(weiboAuthListener);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        if (qqAuthHelper != null) {
            qqAuthHelper.handleActivityResult(requestCode, resultCode, data);
        }


        // A child screen that finished with loginRequestCode as its result means login completed
        // there, so the same code is passed upward and this screen closes.
        if (resultCode == loginRequestCode) {
            setResult(loginRequestCode);
            finish();
        }
    }


    /**
     * Disabled while loading and enabled again when a new captcha arrives, so refresh taps cannot
     * pile up.
     */
    private void setVerifyImageEnabled(boolean enabled) {
        verifyImage.setEnabled(enabled);
    }

    private void gotoRegister() {

        // Inner login hands the flag on through navi2Page. Otherwise the register screen starts
        // for a result, so its outcome comes back through onActivityResult.
        if (innerLogin) {

            Bundle bundle = new Bundle();
            bundle.putBoolean("IS_INNER_REGISTER", innerLogin);
            navi2Page(MobileRegisterActivity.class, bundle, true);
        } else {

            Intent intent = new Intent(this, MobileRegisterActivity.class);
            intent.putExtra("IS_INNER_REGISTER", innerLogin);
            startActivityForResult(intent, registerRequestCode);
        }
    }

    /**
     * Each tap creates a new helper, replacing any earlier one, including one registered as a
     * receiver.
     */
    private void qqLogin() {

        qqAuthHelper = new QQAuthHelper(this);
        qqAuthHelper.login();

    }


    /**
     * Reuses an existing helper so the same object receives the broadcasts. The filter matches
     * only the one action string.
     */
    private void registerQQReceiver() {

        if (qqAuthHelper == null) {
            qqAuthHelper = new QQAuthHelper(this);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.91up.auth.BROWSER");
        registerReceiver(qqAuthHelper, intentFilter);
        receiverRegistered = true;
    }

    /**
     * Any exception from unregisterReceiver is logged and ignored. The helper is set to null even
     * when nothing was registered, so callers needing release must call it first, as onDestroy
     * does.
     */
    public void unregisterQQReceiver() {

        if (receiverRegistered && qqAuthHelper != null) {
            try {
                unregisterReceiver(qqAuthHelper);
            } catch (Exception e) {
                Log.d("AucLoginActivity", "receiver already unregistered");
            }
        }

        qqAuthHelper = null;
    }

    /**
     * The receiver is registered before the web login page starts, so the page's result broadcast
     * is not missed. The client id, scope list and callback URL travel as extras.
     */
    private void qqWapLogin() {

        registerQQReceiver();
        qqWapLoginPending = true;
        Intent intent = new Intent(this, QQWAPLoginActivity.class);
        intent.putExtra("client_id", "YOUR_QQ_APP_ID");
        intent.putExtra("scope", "get_info,get_user_info,get_user_profile,add_share,add_topic,list_album,upload_pic,add_album");
        intent.putExtra("callback", AppConfig.qqCallbackUrl);
        startActivity(intent);
    }

    /**
     * Type 1 accepts a trimmed account of 4 to 50 characters; for example "abc" (length 3) shows
     * the account length message. Type 2 accepts 1 to 50 password characters. Type 4 only requires
     * a non-empty code. Any other type returns false without a message. This screen only calls
     * type 4.
     */
    private boolean validateInput(EditText editText, int validateType) {

        boolean isValid = true;
        String input = editText.getText().toString().trim();
        switch (validateType) {

            case 1:
                if (input.length() > 0) {
                    if (input.length() < 4 || input.length() > 50) {
                        showMessage(getString(R.string.wrong_account_length));
                        isValid = false;
                    }
                } else {
                    showMessage(getString(R.string.please_enter_account));
                    isValid = false;
                }

                break;
            case 2:
                if (input.length() > 0) {
                    if (input.length() < 1 || input.length() > 50) {
                        showMessage(getString(R.string.wrong_password_length));
                        isValid = false;
                    }
                } else {
                    showMessage(getString(R.string.please_enter_password));
                    isValid = false;
                }

                break;
            case 4:

                if (input.length() == 0) {
                    showMessage(getString(R.string.please_enter_verify_code));
                    isValid = false;
                }
                break;

            default:
                isValid = false;
                break;
        }

        return isValid;
    }


    /**
     * The type is captured here and handed to onLoginSolved once LoginSolutionHelper.solve reports
     * completion.
     */
    private void performLogin(final LoginSolutionType type) {

        LoginSolutionHelper.solve(new LoginSolutionHelper.LoginSolutionCallback() {
            @Override
            public void onSolved() {
                onLoginSolved(type);
            }
        });

    }

    private void onLoginSolved(LoginSolutionType type) {
        // The analytics user id comes from the user state that exists once login is solved; the
        // chosen type is saved to LoginSolutionStore and its ordinal to AuthProvider.
        CloudAtlasAgent.setUserId(String.valueOf(AssistModule.INSTANCE.getUserState().getUserId()));
        showMessage(R.string.login_success);

        LoginSolutionStore.save(type);
        AuthProvider.INSTANCE.setLoginSolutionType(type.ordinal());

        // AppConfig.onInnerLogin runs only when the config enables inner login and this screen was
        // opened as an inner login.
        if (AppConfig.innerLoginEnabled && innerLogin) {
            AppConfig.onInnerLogin();
        }

        // A normal login returns loginRequestCode to the caller; an inner login continues with
        // personal info and course-list routing before leaving.
        if (!innerLogin) {
            setResult(loginRequestCode);
            finish();
        } else {

            checkPersonalInfo();

        }
    }

    /**
     * For an inner login a logout event is sent before the home screen starts. destroyExcept then
     * closes every other page, this screen included.
     */
    private void goHome() {

        if (innerLogin) {
            UCEventSendHelper.sendLogoutEvent(this);
        }
        startActivity(new Intent(AucLoginActivity.this, HomeActivty.class));
        PageManager.INSTANCE.destroyExcept(HomeActivty.class);
    }

    /**
     * Cached personal info skips the network fetch and goes straight to the course-list step.
     */
    private void checkPersonalInfo() {
        PersonalInfo info = PersonalInfoCache.get();
        if (info != null) {
            //如果需要考试类型
            loadCourseList(info);
        } else {
            fetchPersonalInfo();
        }
    }

    /**
     * The location chooser is shown only when an exam type is still needed and the cached course
     * list has more than one entry. For example, 3 entries open the chooser; 1 entry or no cached
     * list goes home.
     */
    private void routeAfterInfo(PersonalInfo info) {
        if (needsExamType(info)) {
            if (CourseListCache.get() != null && CourseListCache.get().length > 1) {
                goChooseLocation();
            } else {
                goHome();
            }
        } else {
            goHome();
        }
    }

    /**
     * Starts the chooser, then closes every other page, so this screen is not left behind.
     */
    private void goChooseLocation() {
        ChooseLocationActivity.start(this, true, null);
        PageManager.INSTANCE.destroyExcept(ChooseLocationActivity.class);
    }

    /**
     * A visitor never needs an exam type; any other user needs one when the stored exam type is
     * empty or null.
     */
    private boolean needsExamType(final PersonalInfo info) {
        return !AssistManager.getInstance().isVisitor() && TextUtils.isEmpty(info.getExamType());
    }

    /**
     * Without a network, or when no exam type is needed, this goes straight home. Otherwise the
     * course list is always requested again, even if a cached one exists, and every request error
     * goes home.
     */
    private void loadCourseList(final PersonalInfo info) {
        if (!AssistUtil.isNetworkAvailable(this)) {
            goHome();
            return;
        }
        if (needsExamType(info)) {
            //加载考试类型
            CourseApi
                    .getCourseList(AssistManager.getInstance().getUid())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BaseEntry<List<String>>>() {
                        @Override
                        public void call(BaseEntry<List<String>> response) {
                            // An error response makes this call throw instead of saving the data.
                            response.throwRuntimeExceptionIfError();
                            CourseListCache.save(response.getData());
                            routeAfterInfo(info);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            goHome();
                        }
                    });
        } else {
            goHome();
        }
    }

    /**
     * The info request, the cache write and the optional course-list load all run on the io
     * thread; routing happens on the main thread. Any error along the chain goes home.
     */
    private void fetchPersonalInfo() {
        if (!AssistUtil.isNetworkAvailable(this)) {
            goHome();
            return;
        }
        PersonalInfoApi
                .getPersonalInfo()
                .flatMap(new Func1<BaseEntry<PersonalInfo>, Observable<PersonalInfo>>() {
                    @Override
                    public Observable<PersonalInfo> call(BaseEntry<PersonalInfo> response) {
                        // An error response throws here, which turns into the chain's error and so
                        // into goHome.
                        response.throwRuntimeExceptionIfError();
                        final PersonalInfo info = response.getData();
                        PersonalInfoCache.save(info);
                        return Observable.just(info);
                    }
                })
                .doOnNext(new Action1<PersonalInfo>() {
                    @Override
                    public void call(PersonalInfo info) {
                        // Load the course list synchronously on the worker thread when it is still missing
                        if (needsExamType(info) && CourseListCache.get() == null) {
                            // This blocks the io thread until the first course-list response
                            // arrives, so the course list is cached before routeAfterInfo reads
                            // it.
                            BaseEntry<List<String>> entry =
                                    CourseApi.getCourseList(AssistManager.getInstance().getUid()).toBlocking().firstOrDefault(null);
                            CourseListCache.save(entry.getData());
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PersonalInfo>() {
                    @Override
                    public void call(final PersonalInfo personalInfo) {
                        routeAfterInfo(personalInfo);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        goHome();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        if (qqAuthHelper != null) {
            qqAuthHelper.release();
        }
        unregisterQQReceiver();

        if (thirdPartyLoggedIn) {
            logoutForce2();
        }

        super.onDestroy();
    }

    /**
     * Shows the loading bar, then signs in to UCManager with the third-party data. On success the
     * flag is set and one of two server checks runs; cancel or failure only hides the bar, and
     * failure also shows the error message.
     */
    public void loginThirdPlatform2(String thirdPartyInfo, final String appId, final String platform, String extraInfo) {

        Log.d(tag, thirdPartyInfo);

        loadingBar.show();

        UCManager.getInstance().loginThirdPlatform(AppConfig.thirdPartyAppId, thirdPartyInfo, appId, platform, extraInfo, new com.nd.smartcan.accountclient.LoginCallback() {
            @Override
            public void onSuccess(CurrentUser currentUser) {

                thirdPartyLoggedIn = true;
                // The QQ check runs only when both the platform is "qq" and appId equals the
                // configured QQ id; every other combination goes straight to checkWeiboAccount.
                if (TextUtils.equals(platform, "qq") && TextUtils.equals(appId, AppConfig.qqAppId)) {

                    checkQQAccount(platform);
                } else {

                    checkWeiboAccount(platform);
                }
            }

            @Override
            public void onCanceled() {

                hideLoading();
            }

            @Override
            public void onFailed(AccountException e) {
                hideLoading();

                showMessage(e.getErrorMessage());
            }
        });
    }

    /**
     * Asks the server through checkLogout. On true, the new session is dropped and the QQ web
     * login starts over. On false or null, the platform goes through the same checkLogin step as
     * Weibo. On error, the session is force-logged-out and the flag is cleared.
     */
    protected void checkQQAccount(final String platform) {

        getAuthApi()
                .checkLogout()
                .execute()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {

                        // On true, drop this session and restart the QQ login through the web page
                        if (aBoolean != null && aBoolean) {

                            hideLoading();
                            UCManager.getInstance().logoutForce();
                            thirdPartyLoggedIn = false;

                            qqWapLogin();
                        } else {
                            checkWeiboAccount(platform);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoading();

                        showMessage(throwable.getMessage());

                        logoutForce2();
                        thirdPartyLoggedIn = false;
                    }
                });
    }


    /**
     * Asks the server through checkLogin for this platform. On true, the flag is cleared so
     * onDestroy does not log out, and login completes with the platform's type. On false, null or
     * error, the UC session is force-logged-out.
     */
    private void checkWeiboAccount(final String platform) {

        getAuthApi()
                .checkLogin()
                .request(platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        hideLoading();
                        if (aBoolean != null && aBoolean) {
                            thirdPartyLoggedIn = false;
                            performLogin(toSolutionType(platform));
                        } else {

                            showMessage(R.string.login_failure);
                            logoutForce2();
                            thirdPartyLoggedIn = false;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoading();

                        showMessage(throwable.getMessage());

                        logoutForce2();
                    }
                });
    }

    /**
     * Null-checked because the network callbacks can arrive at any time relative to the view
     * setup.
     */
    private void hideLoading() {
        if (loadingBar != null) {
            loadingBar.hide();
        }
    }

    @NonNull
    private LoginSolutionType toSolutionType(String platform) {
        return TextUtils.equals(platform, "qq") ? LoginSolutionType.QQ : LoginSolutionType.WEIBO;
    }

    /**
     * Logs out the UC session and sends the logout event with the application context, so it still
     * works while this activity is being destroyed.
     */
    private void logoutForce2() {
        UCManager.getInstance().logoutForce();
        UCEventSendHelper.sendLogoutEvent(AppContext.getContext());
    }

    @Override
    public void showCaptcha(String verifyImageUrl) {
        if (!TextUtils.isEmpty(verifyImageUrl)) {

            setVerifyImageEnabled(true);
            setLoading(false);
            // Strings containing "https" load with Glide and no caching, so each refresh fetches a
            // new image. Any other string goes to BitmapCodec.decode.
            if (verifyImageUrl.contains("https")) {
                Glide.with(AppContext.getContext())
                        .load(verifyImageUrl)
                        .placeholder(R.drawable.ic_pic_none_light)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(verifyImage);

            } else {

                Bitmap bitmap = BitmapCodec.decode(verifyImageUrl);
                verifyImage.setImageBitmap(bitmap);
            }

            verifyInput.setText("");
            verifyDialog.show();

        } else {
            verifyInput.setText("");
            if (verifyDialog.isShowing()) {
                verifyDialog.dismiss();
            }
        }
    }


    @Override
    public void setLoading(boolean b) {

        if (b) {
            setVerifyImageEnabled(false);
            loadingBar.show();
        } else {
            hideLoading();
        }
    }


    @Override
    public void onLoginSuccess() {

        LoginSolutionType type;
        // Checked in order: e-mail first, then mobile, otherwise a normal account. The trimmed
        // text is used here.
        if (AccountValidator.isEmail(accountInput.getContentText().trim())) {
            type = LoginSolutionType.E_MAIL;
        } else if (AccountValidator.isMobile(accountInput.getContentText().trim())) {
            type = LoginSolutionType.MOBILE;
        } else {
            type = LoginSolutionType.NORMAL_ACCOUNT;
        }

        // The account is saved before performLogin, because the login may finish this screen.
        saveLastAccount();
        performLogin(type);

    }

    /**
     * The saved text is the trimmed account, already lower-cased by the account watcher;
     * initAccountCache reads it back.
     */
    private void saveLastAccount() {
        if (accountCache != null) {

            accountCache.put(lastAccountKey, accountInput.getEditText().getText().toString().trim());
        }
    }

    @Override
    public void showError(String s, String s1) {

        showMessage(s1);
    }
}
