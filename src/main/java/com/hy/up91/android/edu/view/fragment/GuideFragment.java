/*
 * Runs a three-page swipe guide with two ways in. The bottom button opens the account login
 * screen; the direct button logs in with the device's id and password through the shared
 * LoginHelper. While the user swipes, each page's image fades against the next, and near the edge
 * the bottom text slides and fades. On each selected page the text, indicators and images are
 * reset and a slide-in animation plays. As the login callback, the fragment shows loading, shows
 * or hides a verify-code dialog, and registers the device and retries on account errors. On
 * success it runs a task and then opens the home screen.
 */
package com.hy.up91.android.edu.view.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class GuideFragment  extends EduBaseFragment
        implements ViewPager.OnPageChangeListener, View.OnClickListener, AccountCallback{


    @InjectView(R.id.vp)
    public ViewPager vp;
    @InjectView(R.id.iv_page1)
    public ImageView imageView1;
    @InjectView(R.id.iv_page2)
    public ImageView imageView2;
    @InjectView(R.id.iv_page3)
    public ImageView imageView3;
    @InjectView(R.id.radio1)
    public RadioButton point1;
    @InjectView(R.id.radio2)
    public RadioButton point2;
    @InjectView(R.id.radio3)
    public RadioButton point3;
    @InjectView(R.id.tv_bottom)
    public TextView textView;
    @InjectView(R.id.btn_bottom)
    public Button button;
    @InjectView(R.id.btn_direct_into)
    Button btnGoDirect;

    @InjectView(R.id.pb_loading)
    ProgressBarCircularIndeterminate mPbLoading;

    private List<View> pageViews;
    private GuidePagerAdapter pagerAdapter;
    /**
     * 当前页动画是否在执行中
     */
    private boolean animating = false;
    /**
     * 底部TextView随滑动变化的数值
     */
    private float textScale =1;
    /**
     * Alpha of the bottom text while swiping back near the edge. It grows from 0 by 0.025 per step
     * and returns to 0 when a page is selected.
     */
    private float textScaleUp=0;
    /**
     * Last state passed to onPageScrollStateChanged; onPageScrolled fades the third image only
     * while this is SCROLL_STATE_SETTLING.
     */
    private int scrollState;

    private AnimatorSet animatorSet;

    //判断当前底下页面textview滑动的数值
    private int lastScrollPosition;

    /**
     * Request code used when opening the login screen; onActivityResult compares the result code
     * with homeRequestCode instead.
     */
    private final int loginRequestCode =1010;
    private final int homeRequestCode=1000;

    protected EditText verifyCodeInput;
    protected ImageView verifyCodeImage;
    private TextView submitButton;
    private TextView cancelButton;
    protected Dialog verifyDialog;
    private LoginHelper loginManager;



    /**
     * 滑动时控制TextView平移的数值
     */
    private int translationX=0;
    /**
     * True from the moment a page is selected until the text animation ends. While it is true,
     * onPageScrolled leaves the text's translation and alpha alone.
     */
    private boolean translating=false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guide;
    }

    private void createTextAnimator() {

        animatorSet = new AnimatorSet();
        // Slides the bottom text in from 64 pixels to the right back to 0 while fading it from
        // transparent to opaque. onPageSelected sets the duration for each page and starts it.
        animatorSet.playTogether(ObjectAnimator.ofFloat(textView, "translationX", new float[]{64,0}),ObjectAnimator.ofFloat(textView, "alpha", new float[]{0, 1}));
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                translating=false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    @Override
    protected void initFragment(Bundle savedInstanceState) {

        point1.setSelected(true);
        // Order matters: initViews creates the dialog buttons that bindListeners registers and the
        // page views that setupPager gives to the adapter.
        initViews();
        bindListeners();
        setupPager();
        createTextAnimator();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerAccountCallback();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The shared LoginHelper must not keep this fragment while it is not resumed; onResume sets
        // it again.
        if (loginManager != null) {
            loginManager.setCallback(null);
        }
    }

    private void registerAccountCallback() {
        loginManager= LoginHelper.getInstance();
        loginManager.setCallback(this);
    }

    private void bindListeners() {

        vp.setOnPageChangeListener(this);
        button.setOnClickListener(this);
        btnGoDirect.setOnClickListener(this);

        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        verifyCodeImage.setOnClickListener(this);
    }

    /**
     * 初始化ViewPager
     */
    private void setupPager() {

        pagerAdapter=new GuidePagerAdapter(getActivity());
        pagerAdapter.setViews(pageViews);
        vp.setAdapter(pagerAdapter);
    }

    /**
     * 初始化Page所要用到的View
     */
    private void initViews() {

        // Page views are inflated only once per fragment instance, but the verify dialog and its
        // views are rebuilt on every call.
        if(pageViews==null){
            pageViews=new ArrayList<>();
            pageViews.add(View.inflate(getActivity(),R.layout.layout_page1,null));
            pageViews.add(View.inflate(getActivity(),R.layout.layout_page2,null));
            pageViews.add(View.inflate(getActivity(), R.layout.layout_page3, null));

        }
        LayoutInflater inflater=(LayoutInflater)getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View verifyDialogView=inflater.inflate(R.layout.verify_code_dlg,null);
        verifyDialog=new Dialog(getActivity(), R.style.banktype_dlg);
        verifyDialog.setContentView(verifyDialogView);
        verifyCodeInput=(EditText)verifyDialogView.findViewById(R.id.register_input_verify_code);
        verifyCodeImage=(ImageView)verifyDialogView.findViewById(R.id.iv_verify_code);
        submitButton=(TextView)verifyDialogView.findViewById(R.id.btn_submit);
        cancelButton=(TextView)verifyDialogView.findViewById(R.id.btn_cancle);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // Position is the left page of the current swipe and positionOffset runs from 0 to 1, so
        // the left page's image fades out as the next one comes in. The image of the page being
        // revealed is made visible again after onPageSelected hid it.
        if(position==0){
                ViewHelper.setAlpha(imageView1, 1-positionOffset);
            if(imageView2.getVisibility()==View.GONE){
                imageView2.setVisibility(View.VISIBLE);
            }
        }else if(position==1) {
            ViewHelper.setAlpha(imageView2, 1-positionOffset);
            if (imageView3.getVisibility() == View.GONE) {
                imageView3.setVisibility(View.VISIBLE);
            }
            if(imageView1.getVisibility()==View.GONE){
                imageView1.setVisibility(View.VISIBLE);
            }
        }else if(position==2 && scrollState== ViewPager.SCROLL_STATE_SETTLING){

                // On the last page the image fades only while the pager is settling, and page 2's
                // image is shown again for a swipe back.
                ViewHelper.setAlpha(imageView3, 1 - positionOffset);
            if(imageView2.getVisibility()==View.GONE){
                imageView2.setVisibility(View.VISIBLE);
            }


        }
        //滑动接近屏幕边缘时平移底部TextView
        if(positionOffset>0){

            // Example: on a 1080-pixel-wide display, an offset of 1010 pixels leaves 70, which is
            // under 80, so the text moves; at 1000 pixels or fewer it does not.
            int width=getActivity().getWindowManager().getDefaultDisplay().getWidth();
            if(width-positionOffsetPixels<80 && !translating){
                // Direction comes from comparing with the previous offset. Growing offsets slide
                // the text left and fade it out; shrinking offsets slide it right and fade it in.
                if(lastScrollPosition<positionOffsetPixels){
                    // translationX is an int, so the compound assignment truncates: from 0 one
                    // step gives -2, the next -4, then -6, so each step moves about 2 pixels
                    // rather than 2.5.
                    translationX -=2.5;
                    textScale -= 0.025f;
                    ViewHelper.setAlpha(textView,textScale);
                }else if(lastScrollPosition>positionOffsetPixels){
                    translationX +=2.5;
                    textScaleUp +=0.025f;
                    ViewHelper.setAlpha(textView, textScaleUp);
                }
                ViewHelper.setTranslationX(textView,translationX);
            }
        }
        // Saved on every call, including when the offset is 0, so the next call can tell which way
        // the swipe is going.
        lastScrollPosition =positionOffsetPixels;
    }

    @Override
    public void onPageSelected(int position) {
        // Each case shows the page's text, hides the other two images, blocks scroll-driven text
        // movement and replays the slide-in animation (800 ms on the middle page, 500 ms on the
        // others). It then marks the matching indicator.
        switch (position){
            case 0:
                textView.setText(getText(R.string.guide_text1));
                imageView3.setVisibility(View.GONE);
                imageView2.setVisibility(View.GONE);
                translating=true;
                animatorSet.setDuration(500).start();
                point1.setSelected(true);
                point2.setSelected(false);
                point3.setSelected(false);
                break;
            case 1:
                textView.setText(getText(R.string.guide_text2));
                imageView3.setVisibility(View.GONE);
                imageView1.setVisibility(View.GONE);
                translating=true;
                animatorSet.setDuration(800).start();
                point1.setSelected(false);
                point2.setSelected(true);
                point3.setSelected(false);
                break;
            case 2:
                textView.setText(getText(R.string.guide_text3));
                imageView1.setVisibility(View.GONE);
                imageView2.setVisibility(View.GONE);
                translating=true;
                animatorSet.setDuration(500).start();
                point1.setSelected(false);
                point2.setSelected(false);
                point3.setSelected(true);
                break;
        }
        translationX =0;
        textScale =1;
        textScaleUp=0;

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState=state;
    }

    @Override
    public void onClick(View view) {
        int id=view.getId();
        if(id==R.id.btn_bottom){
            Intent intent=new Intent(getActivity(), AucLoginActivity.class);
            startActivityForResult(intent,loginRequestCode);
        }else if(id==R.id.btn_direct_into){
            // Direct login needs READ_PHONE_STATE. When that permission is missing it is requested
            // with code 1 and nothing else happens, so the user must tap again after granting it.
            int res = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE);
            if(res!= PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},1);
            }else{
                //此处直登 验证码传null
                login(null);
            }
        }else if(id==R.id.iv_verify_code){
            loginManager.retry();
        }else if(id==R.id.btn_submit){
            String inputVerifyCode = verifyCodeInput.getText().toString().trim();
            // An empty or all-whitespace code is rejected with a message, and the dialog stays
            // open.
            if(TextUtils.isEmpty(inputVerifyCode)){
                showMessage(getString(R.string.please_enter_verify_code));
                return;
            }
            login(inputVerifyCode);
        }else if(id==R.id.btn_cancle){
            verifyDialog.dismiss();
            verifyCodeInput.setText("");
        }
    }

    /**
     * Proceeds only when a network is available. The device id and device password serve as the
     * credentials, with a null code on the direct path and the typed code from the verify dialog.
     */
    private void login(String inputVerifyCode) {
        if (!AssistUtil.isNetworkAvailable(AppContext.getContext())) {
            showMessage(getString(R.string.no_network_tip));
            return;
        }
        String deviceId = DeviceInfoUtil.getDeviceId(getActivity());
        Log.d(GuideFragment.class.getSimpleName(), deviceId);
        loginManager.submitCredentials(deviceId, DeviceInfoUtil.getDevicePassword(getActivity()), inputVerifyCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 1000 from the opened activity leads on to the home screen; any
        // other result does nothing here.
        if(resultCode== homeRequestCode){
            prepareEntry();
        }
    }

    private void prepareEntry() {

        // goToHome runs only after the TaskRunner task reports onFinish.
        TaskRunner.execute(new TaskRunner.Callback() {
            @Override
            public void onFinish() {
                goToHome();
            }
        });
    }

    private void goToHome(){
        if(Config.IS_ALL)
            Config.updatePackageId();//根据当前的环境重置各个包ID

        // The fragment's own arguments are reused, so it must have been given arguments;
        // MY_NOTE_TYPE is added to them before they are passed on.
        Bundle bundle = getArguments();
        bundle.putBoolean("MY_NOTE_TYPE", true);

        navi2Page(HomeActivty.class, bundle, true);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the direct-login request. The result is only reported here; login is not
        // started.
        if(requestCode==1){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showMessage(getString(R.string.get_permission_success));
            }else{
                showMessage(getString(R.string.get_permission_fail));
            }
        }
    }

    @Override
    public void setLoading(boolean loading) {

        if (mPbLoading != null) {
            if (loading) {
                mPbLoading.show();
                // Showing the loader disables the captcha image so it cannot be tapped for another
                // retry; showCaptcha enables it again.
                verifyCodeImage.setEnabled(false);
            } else {
                mPbLoading.hide();
            }
        }
    }

    @Override
    public void onLoginSuccess() {
        // Records the tourist solution first, then takes the same entry path that a login-screen
        // result of 1000 takes.
        LoginSolutionHelper.saveLoginSolution(LoginSolutionType.TOURIST);
        prepareEntry();
    }

    @Override
    public void showError(String s, String s1) {

        // These two codes trigger device registration followed by a new direct login; for any
        // other code, the second argument is shown as the message.
        if(TextUtils.equals(s, "UC/ACCOUNT_NOT_EXIST") ||
                TextUtils.equals(s, "UC/PASSWORD_NOT_CORRECT")) {

            loginWithEncryptedPassword();
        } else {
            showMessage(s1);
        }
    }
    private void loginWithEncryptedPassword(){

        String deviceId = DeviceInfoUtil.getDeviceId(getActivity());
        Log.d(GuideFragment.class.getSimpleName(), deviceId);
        // Registration runs on the io scheduler and reports on the main thread. A true result
        // starts login(null) again, false or null does nothing, and an error shows its message.
        getDataLayer().getUserService().registerDevice(deviceId, UCManager.getInstance().getUCManagerProxy().encrypt(DeviceInfoUtil.getDevicePassword(getActivity()))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1() {
                    @Override
                    public void call(Object o) {
                        onResult((Boolean) o);
                    }

                    public void onResult(Boolean data) {

                        if (null != data && data) {
                            login(null);
                        }

                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        onError((Throwable) o);
                    }

                    public void onError(Throwable throwable) {
                        showMessage(throwable.getMessage());
                    }
                });
    }

    @Override
    public void showCaptcha(String s) {
        // A non-empty value is a captcha to show. A value containing "https" is loaded as an image
        // with Glide, skipping the disk and memory caches so each load is fresh; any other value
        // is decoded by BitmapCodec. An empty or null value clears the input and closes the dialog
        // if it is open.
        if (!TextUtils.isEmpty(s)) {
            verifyCodeImage.setEnabled(true);
            setLoading(false);
            if(s.contains("https")){
                Glide.with(this).load(s).placeholder(R.drawable.ic_pic_none_light).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(verifyCodeImage);
            }else{
                Bitmap bitmap = BitmapCodec.decode(s);
                verifyCodeImage.setImageBitmap(bitmap);
            }
            verifyCodeInput.setText("");
            verifyDialog.show();
        } else {
            verifyCodeInput.setText("");
            if(verifyDialog.isShowing()){
                verifyDialog.dismiss();
            }
        }
    }
}
