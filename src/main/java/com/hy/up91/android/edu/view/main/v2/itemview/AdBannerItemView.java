/*
 * Renders a home advertisement banner as one RecyclerView item. inflateView builds the row from
 * its layout, and onBindItem casts the bound data to an Advertisement and passes it to bindAd.
 * bindAd fills the banner only when the ad's position equals the second entry of
 * MainTabIds.tabIds. Banner clicks go to a fixed inner listener, which forwards them to the
 * listener given through setJumpListener or drops them if none was given.
 */
package com.hy.up91.android.edu.view.main.v2.itemview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hy.up91.android.edu.view.main.v2.HomeAdBinder;
import com.hy.up91.android.edu.view.main.v2.MainTabIds;
import com.hy.up91.android.edu.view.main.v2.adapter.ItemViewDelegate;
import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.listener.IJump2CourseDetail;
import com.nd.hy.android.hermes.assist.listener.IJump2CourseDetailsListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.sdp.imapp.fix.Hack;
import com.up591.android.R;

/**
 * 首页Banner广告View
 * <p>
 */
public class AdBannerItemView extends ItemViewDelegate {

    /**
     * Outer receiver of course-detail jumps; while it is null, clicks are ignored.
     */
    private IJump2CourseDetailsListener jumpListener;

    public AdBannerItemView() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, Object data, int position) {
        // The cast throws ClassCastException if this delegate is bound to anything other than an
        // Advertisement.
        bindAd(holder, (Advertisement) data, position);
    }

    @Override
    public View inflateView(ViewGroup parent) {
        // attachToRoot is false so the RecyclerView adds the view itself, while the parent still
        // supplies layout params for the inflated root.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_v2_ad_2, parent, false);
    }

    public void bindAd(final RecyclerView.ViewHolder holder, final Advertisement ad, final int position) {
        // For any other ad position nothing is bound to the row.
        if (ad.getPosition() == MainTabIds.tabIds[1]) {
            //广告位
            AdView bannerView = (AdView) holder.itemView.findViewById(R.id.ad_banner);
            // The banner reports to clickListener rather than to jumpListener directly, so a
            // listener set after binding still receives later clicks.
            bannerView.setiJump2CourseDetailsListener(clickListener);
            // context is inherited from ItemViewDelegate.
            HomeAdBinder.bindAd(context, ad, bannerView);
        }
    }

    private IJump2CourseDetailsListener clickListener = new IJump2CourseDetailsListener() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onJump2CourseDetails(long courseId, String resourceId, String service, IJump2CourseDetail jump2CourseDetail) {
            if(jumpListener != null) {
                jumpListener.onJump2CourseDetails(courseId, resourceId, service, jump2CourseDetail);
            }
        }
    };

    public void setJumpListener(IJump2CourseDetailsListener jumpListener) {
        this.jumpListener = jumpListener;
    }
}
