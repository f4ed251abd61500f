/*
 * Drives a three-page onboarding screen and its device-based sign-in. A ViewPager shows the
 * inflated page layouts while onPageScrolled and onPageSelected cross-fade three stacked images,
 * swap the captions and indicator dots, and fade and slide the bottom caption block. One button
 * opens the account login screen and waits for a result; the other signs in as a tourist with the
 * device ID and password through the shared LoginHelper. LoginHelper answers through the
 * AccountCallback methods, which show a captcha dialog, register the device and retry on two
 * account errors, or enter the home page on success. initFragment must run its setup steps in a
 * fixed order before any of this works.
 */
package com.hy.up91.android.edu.view.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hy.up91.android.edu.base.Config;
import com.hy.up91.android.edu.helper.LoginSolutionHelper;
import com.hy.up91.android.edu.helper.TaskRunner;
import com.hy.up91.android.edu.service.model.LoginSolutionType;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.hy.up91.android.edu.view.adapter.GuidePagerAdapter;
import com.hy.up91.android.edu.view.base.EduBaseFragment;
import com.hy.up91.android.edu.view.user.AucLoginActivity;
import com.nd.hy.android.commons.util.code.BitmapCodec;
import com.nd.hy.android.hermes.assist.util.AssistUtil;
import com.nd.hy.android.hermes.assist.util.DeviceInfoUtil;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.sdp.android.account.component.AccountCallback;
import com.nd.sdp.android.account.component.LoginHelper;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.up91.p18.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class KjGuideFragment extends EduBaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, AccountCallback {

    @InjectView(R.id.vp)
    public ViewPager vp;
    private GuidePagerAdapter adapter;
    @InjectView(R.id.iv_page1)
    public ImageView imageView1;
    @InjectView(R.id.iv_page2)
    public ImageView imageView2;
    @InjectView(R.id.iv_page3)
    public ImageView imageView3;
    @InjectView(R.id.tv_text_above)
    public TextView mTvAbove;
    @InjectView(R.id.tv_text_below)
    public TextView mTvBelow;
    @InjectView(R.id.radio1)
    public RadioButton point1;
    @InjectView(R.id.radio2)
    public RadioButton point2;
    @InjectView(R.id.radio3)
    public RadioButton point3;
    @InjectView(R.id.ll_bottom_text)
    public LinearLayout mLBottomText;
    @InjectView(R.id.btn_bottom)
    public Button button;
    @InjectView(R.id.pb_loading)
    ProgressBarCircularIndeterminate mPbLoading;
    private boolean isLoaded = false;
    private String guideBelow1;
    private String guideAbove2;
    private String guideBelow2;
    private String guideAbove3;
    /**
     * Pixel offset passed to the previous onPageScrolled call; comparing it with the new offset
     * tells whether the drag moves toward the next page or back.
     */
    private int lastScrollY;
    /**
     * Running alpha values for the bottom text while it is dragged near a page boundary. Falling
     * starts at 1 and drops 0.025 per callback, while Rising starts at 0 and climbs by the same
     * amount, so about 40 callbacks cover the full range. onPageSelected restores both.
     */
    private float bottomAlphaFalling = 1.0f;
    private float bottomAlphaRising = 0.0f;
    private AnimatorSet bottomAnimator;
    /**
     * Request code for the account login screen; onActivityResult reacts to verifyResultCode as
     * the result code and does not look at this value.
     */
    private final int loginRequestCode = 1010;
    private final int verifyResultCode = 1000;
    private String guideAbove1;
    private LoginHelper accountManager;
    /**
     * Horizontal shift of the bottom text during a drag; it is reset to 0 on each page selection.
     */
    private int bottomTranslationY = 0;
    /**
     * Last ViewPager scroll state, recorded by onPageScrollStateChanged and read only for the last
     * page in onPageScrolled.
     */
    private int scrollState;
    /**
     * True from a page selection until onAnimationEnd runs; while true, onPageScrolled leaves the
     * bottom text alone.
     */
    private boolean animating = false;

    /**
     * Builds one reusable animation that slides the bottom text from 64 px right of its place to 0
     * while fading it from 0 to 1. onPageSelected sets its duration and restarts it, and the end
     * listener clears animating so the drag effects resume.
     */
    private void initBottomAnimator() {
        bottomAnimator = new AnimatorSet();
        bottomAnimator.playTogether(ObjectAnimator.ofFloat(mLBottomText, "translationX", 64.0F, 0.0F), ObjectAnimator.ofFloat(mLBottomText, "alpha", 0.0F, 1.0F));
        bottomAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}

        });
    }

    /**
     * Must run after initPagesAndDialog, because submitButton, cancelButton and verifyCodeImage
     * are found in the dialog layout that method inflates. All clicks, including those inside the
     * dialog, go to onClick.
     */
    private void bindListeners() {
        vp.setOnPageChangeListener(this);
        button.setOnClickListener(this);
        btnGoDirect.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        verifyCodeImage.setOnClickListener(this);
    }


    /**
     * The three inflated page layouts, built once and handed to the pager adapter.
     */
    private List<View> pages;

    /**
     * Depends on pages having been filled by initPagesAndDialog.
     */
    private void initViewPager() {
        adapter = new GuidePagerAdapter(getActivity());
        adapter.setViews(pages);
        vp.setAdapter(adapter);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // arg0 is the left-hand page, arg1 the fraction scrolled past it and arg2 the same in
        // pixels. The left image fades as 1 - arg1 to reveal the next image, which onPageSelected
        // may have hidden, so it is shown again; at offset 0.3 on page 0, imageView1 sits at alpha
        // 0.7.
        if (arg0 == 0) {
            ViewHelper.setAlpha((View) imageView1, 1 - arg1);
            if (imageView2.getVisibility() == View.GONE) {
                imageView2.setVisibility(View.VISIBLE);
            }

        } else if (arg0 == 1) {
            // On the middle page either neighbour may have been hidden by onPageSelected, so both
            // are shown again before a drag can bring them into view.
            ViewHelper.setAlpha((View) imageView2, 1 - arg1);
            if (imageView3.getVisibility() == View.GONE) {
                imageView3.setVisibility(View.VISIBLE);
            }
            if (imageView1.getVisibility() == View.GONE) {
                imageView1.setVisibility(View.VISIBLE);
            }

        } else if (arg0 == 2) {
            // The last page has no next page, so the fade is applied only while the pager is
            // settling.
            if (scrollState == ViewPager.SCROLL_STATE_SETTLING) {
                ViewHelper.setAlpha((View) imageView3, 1 - arg1);
                if (imageView2.getVisibility() == View.GONE) {
                    imageView2.setVisibility(View.VISIBLE);
                }
            }
        }
        // Only the last 80 px of the pixel offset move the bottom text; on a 1080 px wide display
        // that means arg2 above 1000.
        if (arg1 > 0) {
            if (getActivity().getWindowManager().getDefaultDisplay().getWidth() - arg2 < 80) {
                if (!animating) {
                    // A growing offset fades the text out and moves it left, and a shrinking one
                    // fades it in from 0 and moves it right. The int field takes the double step
                    // truncated toward zero, so from 0 it goes to -2, then to -4.
                    if (lastScrollY < arg2) {
                        bottomTranslationY -= 2.5;
                        bottomAlphaFalling -= 0.025f;
                        ViewHelper.setAlpha(mLBottomText, bottomAlphaFalling);
                    } else if (lastScrollY > arg2) {
                        bottomTranslationY += 2.5;
                        bottomAlphaRising += 0.025f;
                        ViewHelper.setAlpha(mLBottomText, bottomAlphaRising);
                    }
                    ViewHelper.setTranslationX(mLBottomText, bottomTranslationY);
                }

            }
        }
        // Stored on every call, even when nothing moved, so the next call compares against the
        // latest offset.
        lastScrollY = arg2;
    }

    @Override
    public void onPageSelected(int arg0) {
        // Each page shows its own caption pair, and the last page has no lower caption. Each page
        // also hides every image but its own, and onPageScrolled reveals the neighbours again
        // during a drag. The slide-in animation then replays and the page's dot is selected.
        mTvBelow.setVisibility(View.VISIBLE);
        switch (arg0) {
            case 0:
                mTvAbove.setText(guideAbove1);
                mTvBelow.setText(guideBelow1);
                imageView3.setVisibility(View.GONE);
                imageView2.setVisibility(View.GONE);
                // Set before the call so the manual fade stays off while onAnimationEnd has not yet
                // run.
                animating = true;
                bottomAnimator.setDuration(500).start();
                point1.setSelected(true);
                point2.setSelected(false);
                point3.setSelected(false);
                break;
            case 1:
                mTvAbove.setText(guideAbove2);
                mTvBelow.setText(guideBelow2);
                imageView3.setVisibility(View.GONE);
                imageView1.setVisibility(View.GONE);
                animating = true;
                // The middle page replays the slide-in over 800 ms, the other two over 500 ms.
                bottomAnimator.setDuration(800).start();
                point1.setSelected(false);
                point2.setSelected(true);
                point3.setSelected(false);
                break;
            case 2:
                mTvAbove.setText(guideAbove3);
                mTvBelow.setVisibility(View.GONE);
                imageView1.setVisibility(View.GONE);
                imageView2.setVisibility(View.GONE);
                animating = true;
                bottomAnimator.setDuration(500).start();
                point1.setSelected(false);
                point2.setSelected(false);
                point3.setSelected(true);
                break;
        }
        // Resetting after the switch makes the next drag start its fade again from the original
        // position and from fully visible or fully hidden.
        bottomTranslationY = 0;
        bottomAlphaFalling = 1.0f;
        bottomAlphaRising = 0.0f;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        scrollState = arg0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bottom:// 立即登陆
                // The login screen reports back through onActivityResult, and only result code
                // 1000 leads on to the home page.
                startActivityForResult(new Intent(getActivity(), AucLoginActivity.class), loginRequestCode);
                break;
            case R.id.btn_direct_into: // 直接进入
                // Without READ_PHONE_STATE the tap only requests the permission and ends there.
                // After it is granted the user has to tap again, because
                // onRequestPermissionsResult only shows a message.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
                } else {
                    // A null code marks a first attempt without a captcha.
                    doLogin(null);
                }
                break;
            case R.id.iv_verify_code: // 验证码
                // Asks LoginHelper for a new captcha; the answer arrives in showCaptcha.
                accountManager.retry();
                break;
            case R.id.btn_submit: // 提交验证码
                // Whitespace-only input counts as empty, so the dialog stays open and a prompt is
                // shown.
                String code = verifyCodeInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showMessage(getString(R.string.please_enter_verify_code));
                    return;
                }

                doLogin(code);

                break;
            case R.id.btn_cancle: // 取消对话框
                // Cancelling clears the typed code so the next captcha starts blank.
                dialog.dismiss();
                verifyCodeInput.setText("");
                break;

            default:
                break;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kj_guide;
    }

    @Override
    protected void initFragment(final Bundle savedInstanceState) {
        // Setup order matters: pages and dialog views come first because bindListeners and
        // initViewPager use them, the animator needs the injected bottom text, and account
        // callbacks are attached last. point1 is selected here because the pager does not report
        // its initial page 0 through onPageSelected.
        point1.setSelected(true);
        initPagesAndDialog();
        bindListeners();
        initViewPager();
        initBottomAnimator();
        initGuideTexts();

        initAccountManager();

    }

    /**
     * LoginHelper is a shared instance with one callback slot. This fragment takes the slot over,
     * and onDestroy clears it again.
     */
    private void initAccountManager() {
        accountManager = LoginHelper.getInstance();
        accountManager.setCallback(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared LoginHelper must not keep this fragment once it is gone.
        if (accountManager != null) {
            accountManager.setCallback(null);
        }
    }

    /**
     * Views of the captcha dialog, found by hand in initPagesAndDialog because they are not part
     * of the fragment layout the injector searches.
     */
    private EditText verifyCodeInput;
    private TextView submitButton;
    private TextView cancelButton;
    private ImageView verifyCodeImage;
    protected Dialog dialog;
    @InjectView(R.id.btn_direct_into)
    Button btnGoDirect;

    /**
     * pages survive repeated calls, but every call creates a new dialog and new dialog view
     * references. Listeners must therefore be bound afterwards, as initFragment does.
     */
    private void initPagesAndDialog() {
        if (pages == null) {
            pages = new ArrayList<View>();
            pages.add(View.inflate(getActivity(), R.layout.layout_kj_page1, null));
            pages.add(View.inflate(getActivity(), R.layout.layout_kj_page2, null));
            pages.add(View.inflate(getActivity(), R.layout.layout_kj_page3, null));
        }

        LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View txEntryView = layoutInflater.inflate(R.layout.verify_code_dlg, null);

        dialog = new Dialog(getActivity(), R.style.banktype_dlg);
        dialog.setContentView(txEntryView);
        verifyCodeInput = (EditText) txEntryView.findViewById(R.id.register_input_verify_code);
        verifyCodeImage = (ImageView) txEntryView.findViewById(R.id.iv_verify_code);
        submitButton = (TextView) txEntryView.findViewById(R.id.btn_submit);
        cancelButton = (TextView) txEntryView.findViewById(R.id.btn_cancle);
    }

    /**
     * Returns with a message when offline. Otherwise it sends the device ID and device password
     * with the optional captcha code, and the outcome arrives later through setLoading,
     * showCaptcha, showError or onLoginSuccess.
     */
    private void doLogin(String code) {
        if (!AssistUtil.isNetworkAvailable(AppContext.getContext())) {
            showMessage(getString(R.string.no_network_tip));
            return;
        }
        accountManager.submitCredentials(DeviceInfoUtil.getDeviceId(getActivity()), DeviceInfoUtil.getDevicePassword(getActivity()), code);
    }

    private void initGuideTexts() {
        // Config.IS_KJ picks one of two text sets for pages 1 and 2, while the lower caption of
        // page 1 and the upper caption of page 3 are shared. Page 1's texts are shown right away
        // because onPageSelected has not run yet.
        if (Config.IS_KJ) {
            guideAbove1 = AppContext.getString(R.string.p3_guide_above1);
            guideAbove2 = AppContext.getString(R.string.p3_guide_above2);
            guideBelow2 = AppContext.getString(R.string.p3_guide_below2);
        } else {
            guideAbove1 = AppContext.getString(R.string.p17_guide_above1);
            guideAbove2 = AppContext.getString(R.string.p17_guide_above2);
            guideBelow2 = AppContext.getString(R.string.p17_guide_below2);
        }

        guideBelow1 = AppContext.getString(R.string.guide_below1);
        guideAbove3 = AppContext.getString(R.string.guide_above3);

        mTvAbove.setText(guideAbove1);
        mTvBelow.setText(guideBelow1);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == verifyResultCode) {
            checkAndEnter();
        }
    }

    /**
     * Enters the home page once the task runner calls back.
     */
    private void checkAndEnter() {
        // Both the login-screen result and the tourist login success arrive here, and the home
        // page is entered only from the runner's onFinish.
        TaskRunner.execute(new TaskRunner.Callback() {
            @Override
            public void onFinish() {
                enterHome();
            }
        });
    }

    private void enterHome() {

        // The arguments bundle is read and extended directly, so the fragment must have been
        // created with arguments. MY_NOTE_TYPE is set to true before the bundle goes to the home
        // activity.
        if (Config.IS_ALL) {
            Config.updatePackageId();
        }
        Bundle bundle = getArguments();
        bundle.putBoolean("MY_NOTE_TYPE", true);
        navi2Page(HomeActivty.class, bundle, true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 1 matches the READ_PHONE_STATE request in onClick. An empty result array,
        // as when the request is interrupted, counts as failure.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showMessage(getString(R.string.get_permission_success));
            } else {
                showMessage(getString(R.string.get_permission_fail));
            }
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // mPbLoading is checked because the callback may arrive when no view is bound. While
        // loading, the captcha image is disabled so it cannot trigger another retry; showCaptcha
        // enables it again, but hiding the bar does not.
        if (mPbLoading != null) {
            if (loading) {
                mPbLoading.show();
                verifyCodeImage.setEnabled(false);
            } else {
                mPbLoading.hide();
            }
        }

    }

    @Override
    public void onLoginSuccess() {
        // A successful device sign-in is recorded as the tourist login type before entering.
        LoginSolutionHelper.saveLoginSolution(LoginSolutionType.TOURIST);
        checkAndEnter();
    }

    @Override
    public void showError(String s, String s1) {
        // These two codes are treated as an unregistered device, so the device is registered with
        // its encrypted password and a successful registration leads straight to a new doLogin.
        // Any other error shows the second argument as the message.
        if (TextUtils.equals(s, "UC/ACCOUNT_NOT_EXIST")
                || TextUtils.equals(s, "UC/PASSWORD_NOT_CORRECT")) {
            retryLogin();
        } else {
            showMessage(s1);
        }
    }

    private void retryLogin() {
        // Registration runs on an IO thread and both outcomes are handled on the main thread. A
        // false or null result ends silently, and an error shows its message.
        getDataLayer().getUserService().registerDevice(DeviceInfoUtil.getDeviceId(getActivity()), UCManager.getInstance().getUCManagerProxy().encrypt(DeviceInfoUtil.getDevicePassword(getActivity()))).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean != null && aBoolean) {
                    doLogin(null);
                }
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                showMessage(throwable.getMessage());
            }
        });
    }

    @Override
    public void showCaptcha(String s) {
        // A non-empty value opens the dialog with a fresh image and empty input. An empty one
        // clears the input and closes the dialog if it is open.
        if (!TextUtils.isEmpty(s)) {
            verifyCodeImage.setEnabled(true);
            setLoading(false);
            // Values containing "https" are loaded as an image address; anything else goes to
            // BitmapCodec.decode.
            if (s.contains("https")) {
                // Memory and disk caching are both off, so a new captcha served at the same
                // address is fetched again rather than reused.
                Glide.with(this)
                        .load(s)
                        .placeholder(R.drawable.ic_pic_none_light)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)//不缓存
                        .skipMemoryCache(true)
                        .into(verifyCodeImage);
            } else {
                Bitmap bitmap = BitmapCodec.decode(s);
                verifyCodeImage.setImageBitmap(bitmap);
            }

            verifyCodeInput.setText("");
            dialog.show();
        } else {
            verifyCodeInput.setText("");
            if (dialog.isShowing())
                dialog.dismiss();
        }
    }
}
