/*
 * Stand-in for the ShareSDK social-share SDK (cn.sharesdk), which no registry here serves and whose
 * social-network services are not rebuilt: only "ShortMessage" works, by handing the text to the
 * device's messaging app; the social platforms report that their client app is not installed.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_SHARE = 9;

    private final Context context;
    private final String name;
    private PlatformActionListener listener;

    Platform(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isClientValid() {
        return "ShortMessage".equals(name);
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        if (!isClientValid()) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, new IllegalStateException(name + " is not available"));
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + params.address));
        intent.putExtra("sms_body", params.text);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    public static class ShareParams {
        private String title;
        private String text;
        private String url;
        private String imageUrl;
        private String address = "";

        /**
         * This setter, like setTitleUrl, setComment, setSite and setSiteUrl, drops its argument in
         * this stub, while ShareSDK's ShareParams keeps each value for the share.
         */
        public void setShareType(int shareType) {
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setComment(String comment) {
        }

        public void setSite(String site) {
        }

        public void setSiteUrl(String siteUrl) {
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
