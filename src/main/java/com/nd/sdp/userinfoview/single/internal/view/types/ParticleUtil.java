/*
 * Shared helpers for the particles. They resolve font sizes and colors from entry strings through
 * app resources, build rounded backgrounds, and load icons and avatars with Glide from DentryImage
 * models. Icons for text views become start compound drawables through TvTarget. The last target
 * for each text view is remembered, so a new load clears the old one before it can overwrite the
 * new icon.
 */
package com.nd.sdp.userinfoview.single.internal.view.types;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nd.ent.DimensionUtil;
import com.nd.ent.LoggerFactory;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.UIVException;
import com.nd.sdp.userinfoview.single.R;
import com.nd.sdp.userinfoview.single.di.UserInfoViewDagger;
import com.nd.sdp.userinfoview.single.internal.image.DentryImage;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

final class ParticleUtil {
    private ParticleUtil(){
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * A color name such as "red" looks up the color resource "colorred".
     */
    private static final String COLOR = "color%s";
    /**
     * A font size "4" looks up the dimen resource "fontsize4".
     */
    private static final String FONTSIZE_S = "fontsize%s";
    private static final String TAG = "ParticleUtil";
    /**
     * Weak keys let text views be collected, and weak values keep the map from holding targets
     * alive. An entry whose target was already collected counts as no previous load.
     */
    private static final Map<TextView, WeakReference<TvTarget<GlideDrawable>>> sIconTargets = new WeakHashMap<>();

    /**
     *获取对应的 字体大小
     *
     * @param context context
     * @param fontSize UserInfoView#fontSize()
     * @return 字体 像素大小
     */
    static float getFontSize(Context context, String fontSize) {
        // An empty or null size falls back to level "4".
        if (TextUtils.isEmpty(fontSize)) {
            fontSize = "4";
        }
        Resources resources = context.getResources();

        // Resolves the dimen by name in the application's package and returns it in pixels. If no
        // such resource exists, getIdentifier returns 0 and getDimension throws
        // Resources.NotFoundException.
        return resources.getDimension(
                resources.getIdentifier(String.format(FONTSIZE_S, fontSize),
                        "dimen",
                        context.getApplicationContext().getPackageName()));
    }

    /**
     * 获取颜色, 如果获取的color参数是null将会返回
     * 透明色{@link Color#TRANSPARENT}
     *
     * @param context context
     * @param color 颜色字符串
     * @return 颜色值
     */
    @ColorInt
    static int getColor(Context context, String color) {
        final int bg_col;
        if (TextUtils.isEmpty(color)) {
            return Color.TRANSPARENT;
        } else if(color.charAt(0) == '#') {
            try {
                bg_col = Color.parseColor(color);
            } catch (Exception e) {
                // The parse failure is logged with its cause, then reported as a UIVException
                // carrying a localized message.
                UserInfoViewDagger.instance.getUserInfoViewCmp().iLog().error(TAG, LoggerFactory.safeMessage(e), e);
                //当 颜色字符串 不合法的时候 解析将会抛出异常
                throw new UIVException(context.getString(R.string.uivs_error_invalid_color));
            }
        } else {
            // Any other string names a color resource, which is resolved without a theme.
            Resources resources = context.getResources();
            bg_col = ResourcesCompat.getColor(resources, resources.getIdentifier(
                    String.format(COLOR, color),
                    "color",
                    context.getApplicationContext().getPackageName()), null);
        }
        return bg_col;
    }

    @NonNull
    static ShapeDrawable getRoundBg(float radius, int color) {
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        float r = radius;
        // The eight values are the x and y radius of each of the four corners, all equal here.
        // With no inset, the shape is filled.
        float[] outerR = {r, r, r, r, r, r, r, r};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        shapeDrawable.setShape(roundRectShape);
        shapeDrawable.getPaint().setColor(color);
        return shapeDrawable;
    }

    static void loadIcon(String dentryId, TextView textView, int size) {
        // Clears any earlier request for this text view, so a slow old load cannot replace the new
        // icon.
        WeakReference<TvTarget<GlideDrawable>> previousRef = sIconTargets.get(textView);
        TvTarget<GlideDrawable> previous = previousRef == null ? null : previousRef.get();
        if (previous != null) {
            Glide.clear(previous);
        }
        // The target asks Glide for a size-by-size image and draws every state at that size.
        TvTarget<GlideDrawable> target = new TvTarget<>(size, textView);
        sIconTargets.put(textView, new WeakReference<>(target));
        iconBuild(textView.getContext())
                .load(new DentryImage(dentryId))
                .into(target);
    }

    static void loadIcon(String dentryId, ImageView imageView) {
        // Image views are not tracked in the map; each load goes into a fresh view target.
        GlideDrawableImageViewTarget guideTarget = new GlideDrawableImageViewTarget(imageView);
        iconBuild(imageView.getContext())
                .load(new DentryImage(dentryId))
                .into(guideTarget);
    }

    static void loadAvatar(long uid, ImageView imageView, String mask) {
        Context context = imageView.getContext();
        DrawableRequestBuilder<DentryImage> reqBuilder = avatarBuild(context).load(new DentryImage(uid));
        // The "fillet" mask gives a center crop with 5dp rounded corners; any other mask,
        // including null, uses the circle crop.
        if ("fillet".equals(mask)) {
            // The 5dp corner radius converted to pixels, used with a margin of 0.
            int px = DimensionUtil.dpToPx(context, 5.0F);
            // Center crop runs first, so the rounded corners apply to an image that fills the
            // frame.
            reqBuilder.bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, px, 0)).into(
                    new GlideDrawableImageViewTarget(imageView));
        } else {
            reqBuilder.bitmapTransform(new CropCircleTransformation(context)).into(new GlideDrawableImageViewTarget(imageView));
        }
    }

    private static DrawableRequestBuilder<DentryImage> avatarBuild(Context context) {
        // Avatars use the same drawable for placeholder and error, and do not cross-fade.
        return Glide.with(context)
                .from(DentryImage.class)
                .fitCenter()
                .error(R.drawable.uivcs_placeholder)
                .placeholder(R.drawable.uivcs_placeholder);
    }

    private static DrawableRequestBuilder<DentryImage> iconBuild(Context context) {
        // Icons cross-fade in and use one drawable as both placeholder and error.
        return Glide.with(context)
                .from(DentryImage.class)
                .fitCenter()
                .crossFade()
                .error(R.drawable.uivcs_error_100)
                .placeholder(R.drawable.uivcs_error_100);
    }

    /**
     * Glide target that places each state's drawable as the text view's start compound drawable,
     * at a fixed square size.
     */
    private static final class TvTarget<Z extends GlideDrawable> extends SimpleTarget<Z> {
        private final TextView mTextView;
        private final int mIconSize;

        private TvTarget(int size, TextView textView) {
            super(size, size);
            mTextView = textView;
            mIconSize = size;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {
            // Bounds must be set because setCompoundDrawablesRelative draws with the drawable's
            // current bounds, for example 0,0,40,40 for a 40px icon. The other three sides are
            // cleared.
            resource.setBounds(0,0, mIconSize, mIconSize);
            TextViewCompat.setCompoundDrawablesRelative(mTextView, resource, null, null, null);
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            // iconBuild always sets a placeholder, so this value is non-null for targets made in
            // loadIcon.
            placeholder.setBounds(0, 0, mIconSize, mIconSize);
            TextViewCompat.setCompoundDrawablesRelative(mTextView, placeholder, null, null, null);
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            // iconBuild also always sets the error drawable, so the same holds here.
            errorDrawable.setBounds(0, 0, mIconSize, mIconSize);
            TextViewCompat.setCompoundDrawablesRelative(mTextView, errorDrawable, null, null, null);
        }
    }
}
