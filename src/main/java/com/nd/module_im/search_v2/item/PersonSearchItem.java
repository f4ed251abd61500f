/*
 * Presents one person hit in search results. The title is the display name, optionally with a
 * secondary-coloured organisation detail in front or behind. It is built at once when the name is
 * known and otherwise looked up in the contact cache through DisplayNameMapper, which may store
 * the result back into displayName. Items come from Builder, fromUser or forUserId, and the name
 * and org fields can still be changed through setters afterwards. Tapping the avatar opens the
 * person, and the subtitle line shows the node name when there is one.
 */
package com.nd.module_im.search_v2.item;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.mycontact.util.MyContactUtils;
import com.nd.android.mycontact.util.UserNameUtils;
import com.nd.im.contactscache.ContactCacheType;
import com.nd.module_im.R;
import com.nd.module_im.appFactoryComponent.comppage.impl.CompPage_OrgTree;
import com.nd.module_im.common.singleton.AvatarManger;
import com.nd.module_im.contactCache.ContactCacheManagerProxy;
import com.nd.module_im.search_v2.util.SearchSource;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.core.User;

import java.util.Map;

import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

import rx.Observable;

public class PersonSearchItem extends BaseSearchItem implements View.OnClickListener{
    private final String userId;
    /**
     * Package-private and non-final so DisplayNameMapper can fill it once the cache resolves the
     * name; a null or empty value makes getTitle go to the cache.
     */
    String displayName;

    public String getSubtitle() {
        return subtitle;
    }

    private final String subtitle;
    private String orgUserCode;
    private String nodeName;
    private String orgFullName;


    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }


    @Override
    public void loadAvatar(ImageView imageView) {
        AvatarManger.instance.displayAvatar(MessageEntity.PERSON, userId, imageView, true);
        imageView.setOnClickListener(this);
    }

    CharSequence buildDisplayName(Context context, String displayName) {
        // When CompPage_OrgTree reports search over the whole VOrg, the detail is the org full
        // name, shown whenever it is non-empty. Otherwise it is the org user code, shown only when
        // non-empty and org codes are set visible.
        if(CompPage_OrgTree.isSearchUserFromWholeVOrg()){
            return formatName(context, displayName, orgFullName, !TextUtils.isEmpty(orgFullName));
        }else{
            boolean showDetail = !TextUtils.isEmpty(orgUserCode) && CompPage_OrgTree.isOrgCodeVisable();
            return formatName(context, displayName, orgUserCode, showDetail);
        }
    }

    /**
     * The parameter named orgUserCode carries whichever detail buildDisplayName chose, which may
     * be the org full name.
     */
    private CharSequence formatName(Context context, String displayName, String orgUserCode, boolean showDetail) {
        CharSequence name = displayName;
        if (showDetail) {
            int colorId = context.getResources().getColor(R.color.common_text_color_secondary);
            // Drops the alpha byte so only RGB goes into the HTML colour, e.g. 0xFF808080 becomes
            // 0x808080 and formats as #808080.
            colorId &= 0x00FFFFFF;
            String colorHex = String.format("#%06X", 0xFFFFFF & colorId);
            // 1 puts the detail in front of the name
            if (MyContactUtils.getDisplayOrder() == 1) {
                // E.g. detail X1 and name Bo give "(X1) Bo", with the bracketed part coloured.
                name = Html.fromHtml(String.format("<font color='%s'>(%s)</font> %s", colorHex, orgUserCode, displayName));
            } else {
                // Any other order puts the name first, e.g. "Bo (X1)".
                name = Html.fromHtml(String.format("%s <font color='%s'>(%s)</font>", displayName, colorHex, orgUserCode));
            }
        }
        return name;
    }


    @Override
    public Observable<CharSequence> getTitle(Context context) {
        // A known name needs no lookup, so the title is emitted at once.
        if (!TextUtils.isEmpty(displayName)) {
            return Observable.just(buildDisplayName(context, displayName));
        }
        // Otherwise the name comes from the contact cache, keyed by user id; DisplayNameMapper
        // formats it and may keep it on this item.
        return ContactCacheManagerProxy.getInstance().getDisplayNameValue(ContactCacheType.USER, userId)
                .map(new DisplayNameMapper(PersonSearchItem.this, context));
    }


    @Override
    public void bindSubtitle(TextView textView) {
        // Null and empty node names both hide the line, so a reused view never keeps an earlier
        // node name.
        if (TextUtils.isEmpty(nodeName)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(nodeName);
            textView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getId() {
        return userId;
    }

    @Override
    public void onClick(View view) {
        AvatarManger.instance.clickAvatar(MessageEntity.PERSON, getId(),view.getContext());
    }


    /**
     * Collects fields for the private constructor; unset fields stay null, and subtitle can be set
     * only here.
     */
    public static final class Builder {
        private String userId;
        private String name;
        private String orgUserCode;
        private String nodeName;
        private String subtitle;
        private SearchSource source;
        private String orgFullName;


        public Builder(String userId) {
            this.userId = userId;
            // never runs; only references the Hack class
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder orgUserCode(String orgUserCode) {
            this.orgUserCode = orgUserCode;
            return this;
        }

        public Builder nodeName(String nodeName) {
            this.nodeName = nodeName;
            return this;
        }

        public Builder subtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder source(SearchSource source) {
            this.source = source;
            return this;
        }
        public Builder orgFullName(String orgFullName) {
            this.orgFullName = orgFullName;
            return this;
        }



        public PersonSearchItem build() {
            return new PersonSearchItem(this);
        }
    }

    private PersonSearchItem(Builder builder) {
        userId = builder.userId;
        displayName = builder.name;
        orgUserCode = builder.orgUserCode;
        nodeName = builder.nodeName;
        subtitle = builder.subtitle;
        source = builder.source;
        orgFullName = builder.orgFullName;
        // never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static PersonSearchItem forUserId(long uid){
        // Uses empty strings, not nulls, for name, code and node name; the empty name still sends
        // getTitle to the contact cache, and subtitle and source stay null.
        return new Builder(String.valueOf(uid)).name("").orgUserCode("").nodeName("").build();
    }

    public static PersonSearchItem fromUser(User user, SearchSource source) {
        // Each org value is read from the user's org extra-info map under its own key; with no
        // map, all three stay null.
        String orgUserCode = user.getOrgExInfo() == null ? null : (String)user.getOrgExInfo().get("org_user_code");
        String nodeName = null;
        String orgFullName = null;
        Map<String, Object> orgExInfo = user.getOrgExInfo();
        if (orgExInfo != null) {
            nodeName = (String)orgExInfo.get("node_name");
            orgFullName = (String)orgExInfo.get("org_full_name");
        }
        // The name is resolved now, so a non-empty result lets getTitle skip the cache; subtitle
        // is left null.
        String displayName = UserNameUtils.getDisplayName(user);
        return new Builder(String.valueOf(user.getUid()))
                .name(displayName)
                .orgUserCode(orgUserCode)
                .nodeName(nodeName)
                .source(source)
                .orgFullName(orgFullName)
                .build();
    }


    public void setOrgUserCode(String orgUserCode) {
        this.orgUserCode = orgUserCode;
    }

    /**
     * Setting null or empty here sends the next getTitle back to the contact cache.
     */
    public void setDisplayName(String name) {
        this.displayName = name;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public void setOrgFullName(String orgFullName) {
        this.orgFullName = orgFullName;
    }
}
