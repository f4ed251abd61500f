/*
 * Places the views of a group layout at precomputed positions, leaving the actual positioning call
 * to subclasses through layoutView(). layoutByPoint puts the avatar at the left edge, then each
 * particle at its Point from traces shifted down by the user-info offset. Finally it places the
 * background view beside the avatar and below the last placed particle, and hides particles
 * without a Point.
 */
package com.nd.sdp.userinfoview.group.internal;

import android.graphics.Point;
import android.view.View;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.single.internal.view.types.IParticle;

import java.util.List;
import java.util.Map;

abstract class LayoutPresenter {
    LayoutPresenter() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 给布局layoutWidth的每个View指派其位置. 即以Point traces为左上角,依次排列
     */
    void layoutByPoint(View backgroundView, Map<Integer, List<IParticle>> lineParticles, Map<Integer, Point> traces, HeightInfo heightInfo, int layoutWidth) {
        // The avatar sits at x 0 and its own Y offset. For example, a 48-pixel-wide avatar with
        // sMarginLeft 8 gives the background an offsetLeft of 56.
        View avatarView = ViewPresenter.getAvatarView(lineParticles);
        int offsetLeft = 0;
        if (avatarView != null) {
            int avatarY = heightInfo.getAvatarY();
            layoutView(avatarView, 0, avatarY, layoutWidth);
            offsetLeft = avatarView.getMeasuredWidth() + UserInfoGroupView.sMarginLeft;
        }
        int offsetTop = heightInfo.getUserInfoY();//向下平移
        if (lineParticles != null && !lineParticles.isEmpty()) {
            for (int i = 1; i < lineParticles.size() + 1; ++i) {
                List<IParticle> particles = lineParticles.get(i);
                if (particles != null) {
                    offsetTop = layoutParticleByPoint(particles, traces, heightInfo.getUserInfoY(), layoutWidth);
                }
            }
        }
        if (backgroundView != null) {
            // The top margin is added only when offsetTop has moved away from the user-info
            // offset. If no line was laid out, it stays equal and the background starts right at
            // that offset.
            if (offsetTop != heightInfo.getUserInfoY()) {
                offsetTop += UserInfoGroupView.sMarginTop;
            }
            layoutView(backgroundView, offsetLeft, offsetTop, layoutWidth);
        }
    }

    /**
     * Subclasses decide how a view is positioned at (x, y) within layoutWidth.
     */
    abstract void layoutView(View view, int x, int y, int layoutWidth);

    /**
     * Returns the bottom edge of the last particle that had a Point, or 0 if none had one.
     * Example: point.y 30, measured height 20 and offsetY 10 give 60, and that view is laid out at
     * y 40.
     */
    private int layoutParticleByPoint(List<IParticle> particles, Map<Integer, Point> traces, int offsetY, int layoutWidth) {
        int offsetTop = 0;
        for (IParticle particle : particles) {
            Point point = traces.get(particle.getView().getId());
            if (point != null) {
                offsetTop = point.y + particle.getView().getMeasuredHeight() + offsetY;
                layoutIParticle(particle, point.x, point.y + offsetY, layoutWidth);
            } else {
                //没有Point,DisAppear
                particle.getView().setVisibility(View.GONE);
            }
        }
        return offsetTop;
    }

    private void layoutIParticle(IParticle iP, int l, int t, int layoutWidth) {
        layoutView(iP.getView(), l, t, layoutWidth);
    }

}
