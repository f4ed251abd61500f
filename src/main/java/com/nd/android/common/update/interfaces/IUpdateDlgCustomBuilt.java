package com.nd.android.common.update.interfaces;

/**
 * 下载自定义ui构造基类
 */
public interface IUpdateDlgCustomBuilt {

    /**
     * @return 更新布局
     */
    int getLayoutResId();

    /**
     * @return background color
     */
    int getBackgroundColor();

    /**
     * One implementation is registered through DownSelfViewManager.INSTANCE. The getters below
     * supply the colors, sizes and texts of the update dialog.
     */
    int getStrokeColor();

    float getMarginSize();

    int getMaxWidth();

    int getGravity();

    float getCornerRadius();

    /**
     * @return dialog title
     */
    CharSequence getTitle();

    /**
     * Each text part (title, content, buttons, progress) has its own color and size pair.
     */
    int getTitleColor();

    float getTitleSize();

    /**
     * @return dialog content
     */
    CharSequence getContentText();

    int getContentColor();

    float getContentSize();

    int getDividerColor();

    float getDividerSize();


    /**
     * 取消按钮文字
     * @return text
     */
    CharSequence getNegativeText();

    int getNegativeColor();

    float getNegativeSize();

    /**
     * 确定按钮文字
     * @return text
     */
    CharSequence getPositiveText();

    int getPositiveColor();

    float getPositiveSize();

    /**
     * 进度条颜色
     */
    int getProgressColor();

    /**
     * 进度条背景颜色
     */
    int getProgressBackgroundColor();

    /**
     * 进度文字大小
     * @return text size
     */
    float getProgressSize();

    /**
     * 顶部图标
     */
    int getIconResId();
}
