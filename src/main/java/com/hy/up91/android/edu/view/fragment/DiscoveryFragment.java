/*
 * Builds a discovery tab with counsel, recharge, class group, a link row and an optional
 * advertised entry, each opening a different screen. afterCreate looks up the views, registers
 * this fragment as the shared click handler, then loads the ad entry. onClick dispatches on view
 * id, and openAd starts AdvertisementActivity with a title and a URL. onResume refreshes an
 * unread-message badge from the hosting HomeActivty, so the back button and the badge depend on
 * which activity holds the fragment.
 */
package com.hy.up91.android.edu.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gensee.utils.StringUtil;
import com.hy.up91.android.edu.model.AdEntry;
import com.hy.up91.android.edu.view.AdManager;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.hy.up91.android.edu.view.base.EduBaseFragment;
import com.nd.hy.android.hermes.assist.AssistManager;
import com.nd.hy.android.hermes.assist.ClassGroupUtil;
import com.nd.hy.android.hermes.assist.util.CounselUtil;
import com.nd.hy.android.hermes.assist.util.PrefUtil;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.up591.android.R;

/**
 * 发现
 */
public class DiscoveryFragment extends EduBaseFragment implements View.OnClickListener {


    private TextView counselText;
    private TextView rechargeText;

    private TextView unreadMsgCountText;

    private RelativeLayout moreLayout;

    private RelativeLayout onlineEntryLayout;
    private ImageView onlineIconView;
    private TextView onlineTitleText;
    private TextView onlineDesText;

    private RelativeLayout classGroupLayout;


    private TextView urlText;
    private ImageView backButton;
    private TextView titleText;
    /**
     * openAd compares URLs against this value to set is_share_all; both the more row and the link
     * text open it.
     */
    private final String homeUrl = "http://www.study-site.example/";
    private final String chargeUrl = "https://charge.example/charge/channel/YOUR_CHANNEL_ID";
    @Override
    protected void afterCreate(Bundle bundle) {
        initViews();
        bindClickListeners();
        titleText.setText(R.string.text_discovery);

        // The counsel entry stays visible unless the stored MineCounsel preference is exactly
        // "off"; a null value or any other value keeps it.
        if("off".equals(PrefUtil.getValue("MineCounsel"))){
            counselText.setVisibility(View.GONE);
        }

        // Must run after bindClickListeners: when an ad exists, its own listener replaces the
        // generic one set there on onlineEntryLayout.
        loadOnlineAd();
    }

    private void loadOnlineAd() {
        // A null ad hides the entry; onClick has no branch for its id, so the generic listener
        // would do nothing for it.
        final AdEntry adEntry = AdManager.getAd();
        if(adEntry != null  ){
            onlineEntryLayout.setVisibility(View.VISIBLE);

            onlineTitleText.setText(adEntry.getTitle());
            onlineDesText.setText(adEntry.getDes());
            // Glide loads the icon with full disk caching and a cross-fade into the icon view.
            Glide.with(getActivity())
                    .load(adEntry.getIcon())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade()
                    .into(onlineIconView);

            onlineEntryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the ad with its own title and link; is_share_all is true only if that
                    // link equals homeUrl.
                    openAd(adEntry.getTitle(),adEntry.getLink());
                }
            });
        }else{
            onlineEntryLayout.setVisibility(View.GONE);
        }
    }

    private void bindClickListeners() {
        counselText.setOnClickListener(this);
        rechargeText.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        classGroupLayout.setOnClickListener(this);
        urlText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        onlineEntryLayout.setOnClickListener(this);
    }

    private void initViews() {
        backButton = findView(R.id.btn_back);
        titleText = findView(R.id.tv_header_title);
        counselText = findView(R.id.tv_counsel);
        rechargeText = findView(R.id.tv_recharge);
        unreadMsgCountText = findView(R.id.tv_no_read_msg_count);

        moreLayout = findView(R.id.rl_more);

        onlineEntryLayout = findView(R.id.rl_online_entry);
        onlineIconView = findView(R.id.iv_online_icon);
        onlineTitleText = findView(R.id.tv_online_title);
        onlineDesText = findView(R.id.tv_online_des);


        classGroupLayout = findView(R.id.rl_class_group);
        // The class group row is hidden when AssistManager reports class groups as hidden, but its
        // listener is still bound.
        if(AssistManager.getInstance().isClassGroupHidden()){
            classGroupLayout.setVisibility(View.GONE);
        }

        urlText = findView(R.id.tv_url);
        // The back button, whose click finishes the host activity, is hidden when the host is
        // HomeActivty.
        if(getActivity() instanceof HomeActivty){
            backButton.setVisibility(View.GONE);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        refreshUnreadMsg();
    }

    /**
     * Shows homeActivty.unreadMsgCount as the badge text only when the host is HomeActivty and the
     * string is non-empty; otherwise the badge is hidden. It runs on every resume.
     */
    public void refreshUnreadMsg() {
        HomeActivty homeActivty = null;
        if (getActivity() instanceof HomeActivty)
            homeActivty = (HomeActivty) getActivity();
        if (homeActivty != null && !StringUtil.isEmpty(homeActivty.unreadMsgCount)) {
            unreadMsgCountText.setVisibility(View.VISIBLE);
            unreadMsgCountText.setText(homeActivty.unreadMsgCount);
        } else {
            unreadMsgCountText.setVisibility(View.GONE);
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discovery;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.tv_counsel) {
            CounselUtil.openCounsel(getActivity());
        }  else if(id==R.id.rl_more||id==R.id.tv_url){
            openAd(getString(R.string.more_beikao_apps), homeUrl);
        }else if(id==R.id.rl_class_group){
            ClassGroupUtil.openClassGroup(getActivity());
        }else if(id == R.id.tv_recharge){//充值
            // Recharge leaves the fragment: an ACTION_VIEW intent hands chargeUrl to whichever
            // activity handles it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(chargeUrl));
            startActivity(intent);
        }else if(id == R.id.btn_back){
            getActivity().finish();
        }

    }
    protected void openAd(String title,String url) {
        Intent intent = new Intent(getContext(), AdvertisementActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("url",url);
        //判断是否是官网地址
        intent.putExtra("is_share_all",url.equals(homeUrl));
        startActivity(intent);
    }
}
