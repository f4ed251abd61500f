/*
 * Lets the user share a course to WeChat Moments through ShareSDK and then confirm that they are
 * done. Clicking "promptly share" initializes ShareSDK, resolves the WechatMoments platform and
 * attaches a listener. Only if the client app is installed does it request the share configuration
 * for the courseId taken from the launching intent; that config's title, URL and image URL become
 * the parameters passed to platform.share. A completed share shows a message and enables the
 * complete button, and clicking that button sets result code 1000 on the activity and finishes it.
 * The platform field must be assigned by shareToWechatMoments before requestShareConfig runs,
 * because the success callback shares through it.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.hy.up91.android.edu.action.ShareConfigRequest;
import com.hy.up91.android.edu.service.model.ShareConfig;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up591.android.R;

import java.util.HashMap;

public class ShareFriendsterFragment extends AssistFragment implements View.OnClickListener {

    /**
     * Passed to setResult just before the activity finishes, when the complete button is clicked.
     */
    private final int resultCode = 1000;
    Button promptlyShareButton;
    Button completeShareButton;

    private Platform platform;
    private Platform.ShareParams shareParams;

    private int courseId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_share_friendster;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        promptlyShareButton = getViewById(R.id.btn_promptly_share);
        completeShareButton = getViewById(R.id.btn_complete_share);
        // The course id defaults to 0 when the intent has no extra, and requestShareConfig treats
        // 0 as absent and sends no request.
        courseId = getActivity().getIntent().getIntExtra("courseId", 0);
        bindClickListeners();
    }

    /**
     * Fetches the share configuration for the course and shares it at once on success, through the
     * platform that onClick has just resolved. A null config is ignored without any message, and a
     * failed request shows the error's message.
     */
    private void requestShareConfig() {
        if (courseId != 0) {
            postAction(new ShareConfigRequest(courseId), new RequestCallback<ShareConfig>() {
                @Override
                public void onSuccess(ShareConfig shareConfig) {
                    if (shareConfig != null) {
                        final Platform.ShareParams params = new Platform.ShareParams();
                        params.setShareType(1);
                        params.setShareType(4);
                        params.setTitle(shareConfig.getShareTitle());
                        params.setUrl(shareConfig.getShareUrl());
                        params.setImageUrl(shareConfig.getQrImgSrc());
                        shareParams = params;
                        platform.share(shareParams);
                    }
                }

                @Override
                public void onFail(RequestCallback.RequestError error) {
                    showMessage(error.getMessage());
                }
            });
        }
    }

    private void bindClickListeners() {
        promptlyShareButton.setOnClickListener(this);
        completeShareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_promptly_share:
                shareToWechatMoments();
                // The client is checked again here because shareToWechatMoments only shows a
                // message when WeChat is missing; without this check the config request would
                // still run and share to an unavailable client.
                if (platform.isClientValid()) {
                    requestShareConfig();
                }
                break;

            case R.id.btn_complete_share:
                getActivity().setResult(resultCode);
                getActivity().finish();
                break;
        }
    }

    /**
     * Runs on every click: it re-initializes ShareSDK, stores the resolved platform in the field,
     * and attaches the listener only when the client app is installed.
     */
    private void shareToWechatMoments() {
        ShareSDK.initSDK(getActivity());
        platform = ShareSDK.getPlatform(getActivity(), "WechatMoments");
        if (!platform.isClientValid()) {
            showMessage(getString(R.string.not_install_app));
        } else {
            platform.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    // Posting through a view runs onShareSuccess from the UI thread's queue 50 ms
                    // after the callback, which the toast and button updates need.
                    completeShareButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onShareSuccess();
                        }
                    }, 50);
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {

                }

                @Override
                public void onCancel(Platform platform, int i) {

                }
            });
        }
    }

    /**
     * Shows the success message, gives the complete button the login button's drawable and enables
     * it.
     */
    private void onShareSuccess() {
        showMessage(getString(R.string.share_success));
        completeShareButton.setBackgroundResource(R.drawable.btn_login_selector);
        completeShareButton.setEnabled(true);
    }
}
