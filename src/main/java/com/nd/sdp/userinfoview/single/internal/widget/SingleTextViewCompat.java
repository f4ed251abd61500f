/*
 * Static helper for start/end padding on a TextView across Android versions. A static initializer
 * picks one implementation by Build.VERSION.SDK_INT and stores it in IMPL, and every public method
 * delegates to it. Below Jelly Bean, start and end map to left and right. From Jelly Bean the
 * setter goes through SingleTextViewCompatJb. From Jelly Bean MR1 the getters also use the
 * platform's relative padding through SingleTextViewCompatJbMr1.
 */
package com.nd.sdp.userinfoview.single.internal.widget;

import android.os.Build;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 为 {@link android.widget.TextView} 添加新属性兼容支持.
 */
public class SingleTextViewCompat {
    /**
     * 设置 Padding, 使用 PaddingStart/PaddingEnd 代替 PaddingLeft/PaddingRight.
     * These values are relative to the current layout direction. For example, "paddingStart" is
     * applied to the left padding for left-to-right layouts, and to the right padding for
     * right-to-left layouts.
     */
    public static void setPaddingRelative(@NonNull TextView textView, int start, int top, int end,
                                          int bottom) {
        // On the base implementation, start=8 and end=16 set left 8 and right 16 whatever the
        // layout direction.
        IMPL.setPaddingRelative(textView, start, top, end, bottom);
    }

    /**
     * 获取 PaddingStart
     * @return the start padding for this view depending on its resolved layout direction
     */
    public static int getPaddingStart(@NonNull TextView textView) {
        return IMPL.getPaddingStart(textView);
    }

    /**
     * 获取 PaddingEnd
     * @return the end padding for this view depending on its resolved layout direction
     */
    public static int getPaddingEnd(@NonNull TextView textView) {
        return IMPL.getPaddingEnd(textView);
    }

    /**
     * The one contract the three version tiers share, so the public methods need no version
     * checks.
     */
    interface ISingleTextViewCompat {
        void setPaddingRelative(@NonNull TextView textView, int start, int top, int end,
                                int bottom);

        int getPaddingStart(@NonNull TextView textView);

        int getPaddingEnd(@NonNull TextView textView);
    }

    /**
     * Pre-Jelly Bean behaviour: start is treated as left and end as right, matching left-to-right
     * layouts only.
     */
    static class BaseSingleTextViewCompatImpl implements ISingleTextViewCompat {

        BaseSingleTextViewCompatImpl() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void setPaddingRelative(@NonNull TextView textView, int start, int top, int end,
                                       int bottom) {
            textView.setPadding(start, top, end, bottom);
        }

        @Override
        public int getPaddingStart(@NonNull TextView textView) {
            return textView.getPaddingLeft();
        }

        @Override
        public int getPaddingEnd(@NonNull TextView textView) {
            return textView.getPaddingRight();
        }
    }

    /**
     * Changes only the setter. The getters are inherited and still read left and right padding.
     */
    static class JbSingleTextViewCompatImpl extends BaseSingleTextViewCompatImpl {
        JbSingleTextViewCompatImpl() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void setPaddingRelative(@NonNull TextView textView, int start, int top, int end,
                                       int bottom) {
            SingleTextViewCompatJb.setPaddingRelative(textView, start, top, end, bottom);
        }
    }

    /**
     * Inherits the Jelly Bean setter and adds relative getters, so on API 17 and above all three
     * calls are direction-aware.
     */
    static class JbMr1SingleTextViewCompatImpl extends JbSingleTextViewCompatImpl {
        JbMr1SingleTextViewCompatImpl() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getPaddingStart(@NonNull TextView textView) {
            return SingleTextViewCompatJbMr1.getPaddingStart(textView);
        }

        @Override
        public int getPaddingEnd(@NonNull TextView textView) {
            return SingleTextViewCompatJbMr1.getPaddingEnd(textView);
        }
    }

    /**
     * Assigned once by the static block below, before any public method can run.
     */
    static ISingleTextViewCompat IMPL;

    static {
        // Checks go from highest level down, so the newest matching tier wins. For example, SDK 16
        // fails the JELLY_BEAN_MR1 (17) check and gets the Jelly Bean implementation.
        final int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            IMPL = new JbMr1SingleTextViewCompatImpl();
        } else if (version >= Build.VERSION_CODES.JELLY_BEAN) {
            IMPL = new JbSingleTextViewCompatImpl();
        } else {
            IMPL = new BaseSingleTextViewCompatImpl();
        }
    }

    /**
     * Private so the class is used only through its static methods.
     */
    private SingleTextViewCompat() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
