/*
 * Presents a cancelable dialog with a grid of share targets and sends a prepared title, text, link
 * and image to the chosen platform through ShareSDK. afterCreate builds default content from
 * Config, or community content when arguments are present. It stores that content as shareParams
 * via setShareContent, and bindListeners then hooks up the grid and the dismiss taps. A grid tap
 * checks the network, maps the position to a platform in shareByIndex and then dismisses the
 * dialog. QQ, QZone, Sina Weibo and SMS each build their own ShareParams from shareParams, while
 * the remaining positions share shareParams directly.
 */
package com.hy.up91.android.edu.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.hy.up91.android.edu.base.Config;
import com.hy.up91.android.edu.model.ShareContent;
import com.hy.up91.android.edu.view.adapter.ShareGridAdapter;
import com.nd.hy.android.hermes.assist.util.AssistUtil;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.up91.p18.R;

public class ShareFragment  extends AssistDialogFragment implements View.OnClickListener {
    public static final String TAG = ShareFragment.class.getSimpleName();

    /**
     * Optional. The generic path in shareByIndex attaches it only when it is non-null, while the
     * dedicated share methods pass it on as it is.
     */
    private PlatformActionListener actionListener;
    /**
     * Filled by setShareContent, which afterCreate always calls with non-null content. Every share
     * method reads its title, text, URL and image from here.
     */
    private Platform.ShareParams shareParams;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend_share;
    }

    @InjectView(R.id.tv_recommend_share_cancle)
    TextView tvCancle;

    @InjectView(R.id.gv_recommend_share)
    GridView gvRecommendShare;

    @InjectView(R.id.ll_share_root)
    LinearLayout mRoot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int dialogStyle = R.style.Bottom_dialog;
        int mode = STYLE_NORMAL;
        setStyle(mode, dialogStyle);
        setCancelable(true);
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        prepareShareData(bundle);
        bindListeners();
    }

    /**
     * 绑定监听类
     */
    private void bindListeners() {
        tvCancle.setOnClickListener(this);
        mRoot.setOnClickListener(this);
        gvRecommendShare.setOnItemClickListener(new ShareItemClickListener());
    }

    /**
     * 准备分享数据
     * @param bundle 从activity传过来的分享数据，内容可能会为空
     */
    private void prepareShareData(Bundle bundle) {
        ShareGridAdapter adapter = new ShareGridAdapter(getActivity());
        gvRecommendShare.setAdapter(adapter);
        String  title =Config.SHARE_TITLE;
        String  content = Config.SHARE_CONTENT;
        String  imgUrl = Config.SHARE_IMG_PATH;
        String  url = Config.SHARE_URI ;
        // With arguments, the title is prefixed with the interest_tribe string, plus
        // interest_tribe_91UP unless the package id forms "p118". The URL comes from "share_url",
        // and the text and image switch to the community values. Without arguments, the Config
        // defaults stay.
        if (bundle != null) {
            String pkId = "p" + Config.PACKAGE_ID;
            if ("p118".equals(pkId)){
                title = getString(R.string.interest_tribe) +  Config.SHARE_TITLE;
            }else {
                title = getString(R.string.interest_tribe) + getString(R.string.interest_tribe_91UP) + Config.SHARE_TITLE;
            }
            url = bundle.getString("share_url");
            content = Config.COMMUNITY_SHARE_CONTENT;
            imgUrl = Config.COMMUNITY_SHARE_IMG_URL;


        }
        ShareContent shareContent = new ShareContent(title, content, url, imgUrl);
        setShareContent(shareContent);
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onClick(View v) {
        // Bound to both the cancel text and the root layout, so tapping either one closes the
        // dialog.
        dismissAllowingStateLoss();
    }

    public void setActionListener(PlatformActionListener actionListener) {
        this.actionListener = actionListener;
    }

    private void shareByIndex(int index) {
        // Positions 2 to 5 go to dedicated builders that set platform-specific fields. Other
        // positions look up the platform by name and reuse shareParams, and show a message when
        // the client app is not installed.
        if(index == 2){
            shareToQQ();
        }else if(index == 3){
            shareToQZone();
        }else if(index == 5){
            shareToSms();
        }else if(index == 4){
            shareToSinaWeibo();
        }else{
            Platform platform = ShareSDK.getPlatform(getActivity(), getPlatformName(index));
            if(!platform.isClientValid()){
                showMessage(getString(R.string.not_install_app));
            }else{
                if (actionListener != null){
                    platform.setPlatformActionListener(actionListener);
                }
                platform.share(shareParams);
            }
        }
    }

    /**
     * Copies the title, text and image from shareParams, and shows a message instead of sharing
     * when the client app is not installed.
     */
    private void shareToSinaWeibo(){
        Platform.ShareParams sp = new Platform.ShareParams();
        // 链接拼接在正文中
        sp.setTitle(shareParams.getTitle());
        sp.setText(shareParams.getText() + shareParams.getUrl());
        sp.setImageUrl(shareParams.getImageUrl());
        Platform weibo = ShareSDK.getPlatform(getActivity(), "SinaWeibo");
        if (!weibo.isClientValid()) {
            showMessage(getString(R.string.not_install_app));
        } else {
            weibo.setPlatformActionListener(actionListener);
            weibo.share(sp);
        }
    }
    /**
     * 设置分享的内容
     */
    public void setShareContent(ShareContent shareContent) {
        // Replaces shareParams only when the content is non-null; a null argument keeps the
        // previous parameters. Because the method is public, a caller can override the content
        // prepared in afterCreate.
        if (shareContent != null){
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(1);
            sp.setShareType(4);
            sp.setTitle(shareContent.getTitle());
            sp.setText(shareContent.getContent());
            sp.setUrl(shareContent.getUrl());
            sp.setImageUrl(shareContent.getImgUrl());
            shareParams = sp;
        }
    }
    /**
     * Maps grid positions 0 to 5 to ShareSDK platform names; any other index returns an empty
     * string.
     */
    private String getPlatformName(int index) {
        String platformName = "";
        switch (index) {
            case 0:
                platformName = "Wechat";
                break;
            case 1:
                platformName = "WechatMoments";
                break;
            case 2:
                platformName = "QQ";
                break;
            case 3:
                platformName = "QZone";
                break;
            case 4:
                platformName = "SinaWeibo";
                break;
            case 5:
                platformName = "ShortMessage";
                break;
        }
        return platformName;
    }
    /**
     * Links the title to the share URL, repeats the title as the site name with the URL as the
     * site URL, and adds a fixed comment string. shareToQQ fills the same fields.
     */
    private void shareToQZone(){
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(shareParams.getTitle());
        sp.setTitleUrl(shareParams.getUrl()); // 标题的超链接
        sp.setText(shareParams.getText());
        sp.setImageUrl(shareParams.getImageUrl());
        sp.setComment("我对此分享内容的评论");
        sp.setSite(shareParams.getTitle());
        sp.setSiteUrl(shareParams.getUrl());
        Platform qzone = ShareSDK.getPlatform(getActivity(), "QZone");
        if (!qzone.isClientValid()) {
            showMessage(getString(R.string.not_install_app));
        } else {
            qzone.setPlatformActionListener(actionListener);
            qzone.share(sp);
        }
    }

    private void shareToQQ() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(shareParams.getTitle());
        sp.setTitleUrl(shareParams.getUrl());
        sp.setText(shareParams.getText());
        sp.setImageUrl(shareParams.getImageUrl());
        sp.setComment("我对此分享内容的评论");
        sp.setSite(shareParams.getTitle());
        sp.setSiteUrl(shareParams.getUrl());
        Platform qq = ShareSDK.getPlatform(getActivity(), "QQ");
        if (!qq.isClientValid()) {
            showMessage(getString(R.string.not_install_app));
        } else {
            qq.setPlatformActionListener(actionListener);
            qq.share(sp);
        }
    }
    /**
     * Sends the text with the URL appended and an empty address. Unlike the other targets, it does
     * not check for an installed client app.
     */
    private void shareToSms(){
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setAddress("");
        sp.setText(shareParams.getText() + shareParams.getUrl());
        Platform sms = ShareSDK.getPlatform(getActivity(), "ShortMessage" );
        sms.setPlatformActionListener(actionListener);
        sms.share(sp); 
    }
    private class ShareItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            boolean hasNetwork = AssistUtil.isNetworkAvailable((Context) getActivity());
            // Position 5 (SMS) is allowed without a network connection; every other position shows
            // a network message instead. The dialog is dismissed in both cases.
            if (hasNetwork || position  == 5){
                shareByIndex(position);
            }else {
                showMessage(getResources().getString(R.string.please_check_your_network));
            }
            dismiss();
        }
    }
}
