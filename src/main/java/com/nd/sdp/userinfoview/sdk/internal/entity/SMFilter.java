/*
 * Jackson model for the filter object nested in an SMInfo: display type, text, dentry id, font
 * size, icon size, colours, mask, and the mono and auto flags. Each value is bound straight to its
 * @JsonProperty field, since get and set method detection is off, and unknown keys are ignored.
 * The setters are package-private, so only code in this package can change a value after parsing.
 */
package com.nd.sdp.userinfoview.sdk.internal.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 业务信息各参数
 * 格式如下
 * "filter": {
 * "type": "使用过滤信息",
 * "text": "要显示的文字",
 * "dentry_id": "要显示的图片id",
 * "font_size": "16",
 * "icon_size": "64",
 * "fg_color": "黑色前景",
 * "bg_color": "白色背景",
 * "mask": "a950df2c-ecb9-41e6-8ff3-21618aa2f5b3",
 * "mono": "true",
 * "auto": "true"
 * }
 */

@JsonAutoDetect(
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE
)
@JsonIgnoreProperties(
        ignoreUnknown = true
)
public class SMFilter {

    /**
     * 成功时，允许的信息类型
     */
    @JsonProperty("type")
    private String mType;

    /**
     * 成功时，static要显示的文字
     */
    @JsonProperty("text")
    private String mText;

    /**
     * 成功时，static 图片的id
     */
    @JsonProperty("dentry_id")
    private String mDentryId;

    /**
     * 成功时，要显示的文字大小
     */
    @JsonProperty("font_size")
    private String mFontSize;

    /**
     * 图片的实际显示大小
     */
    @JsonProperty("icon_size")
    private int mIconSize;

    /**
     * 前景色
     */
    @JsonProperty("fg_color")
    private String mFgColor;

    /**
     * 背景色
     */
    @JsonProperty("bg_color")
    private String mBgColor;

    /**
     * 蒙版
     */
    @JsonProperty("mask")
    private String mMask;

    /**
     * 取值为true或false, 需要反色显示时为true
     */
    @JsonProperty("mono")
    private boolean mMono;

    /**
     * 取值为true或false
     */
    @JsonProperty("auto")
    private boolean mAuto;

    /**
     * Used by Jackson to create the object before field binding; a key absent from the JSON leaves
     * strings null, mIconSize at 0 and both flags false.
     */
    public SMFilter() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getType() {
        return mType;
    }

    void setType(final String type) {
        this.mType = type;
    }

    public String getText() {
        return mText;
    }

    void setText(final String text) {
        this.mText = text;
    }

    public String getDentryId() {
        return mDentryId;
    }

    void setDentryId(final String dentryId) {
        this.mDentryId = dentryId;
    }

    public String getFontSize() {
        return mFontSize;
    }

    void setFontSize(final String fontSize) {
        this.mFontSize = fontSize;
    }

    /**
     * Declared int although the sample payload quotes it as "64"; Jackson's default scalar
     * coercion turns such a string into the number 64, while font_size keeps its text form as a
     * String.
     */
    public int getIconSize() {
        return mIconSize;
    }

    void setIconSize(final int iconSize) {
        this.mIconSize = iconSize;
    }

    public String getFgColor() {
        return mFgColor;
    }

    void setFgColor(final String fgColor) {
        this.mFgColor = fgColor;
    }

    public String getBgColor() {
        return mBgColor;
    }

    void setBgColor(final String bgColor) {
        this.mBgColor = bgColor;
    }

    public String getMask() {
        return mMask;
    }

    void setMask(final String mask) {
        this.mMask = mask;
    }

    /**
     * In the same way, a quoted "true" or "false" for mono and auto is coerced to a boolean, and
     * an absent key reads as false.
     */
    public boolean isMono() {
        return mMono;
    }

    void setMono(final boolean mono) {
        this.mMono = mono;
    }

    public boolean isAuto() {
        return mAuto;
    }

    void setAuto(final boolean auto) {
        this.mAuto = auto;
    }
}
