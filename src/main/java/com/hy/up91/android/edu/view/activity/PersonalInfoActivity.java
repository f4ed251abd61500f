/*
 * Edits the user's profile. afterCreate takes the cached PersonalInfo, or a blank one when nothing
 * is cached, and fills the rows from it. Avatar, sex and area rows open dialogs. The sex and area
 * dialogs answer through the listener methods, and a new photo arrives as a CHANGE_PHOTO bus event
 * carrying a Uri. Each answer first changes the shared personalInfo, then saveProfile caches it
 * locally and sends it to the server, and then the row on screen is updated. An area choice comes
 * in steps: onProvinceChosen and onCityChosen only keep the values in fields, and onAreaChosen
 * then writes both into the profile.
 */
package com.hy.up91.android.edu.view.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hy.up91.android.edu.view.fragment.ModifyAreaFragmentDialog;
import com.hy.up91.android.edu.view.fragment.ModifyAvartarFragmentDialog;
import com.hy.up91.android.edu.view.fragment.ModifySexFragmentDialog;
import com.nd.android.lesson.course.info.PersonalInfoCache;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.android.lesson.service.api.client.PersonalInfoApi;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.view.base.SingleActivity;
import com.up591.android.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The user's profile (avatar, name, account, sex) as last loaded; the avatar row opens the photo
 * choice, whose cropped picture is kept in the profile; the sex row opens the sex choice, whose
 * answer is kept in the profile; the area row opens the province and city choice, whose answer is
 * kept in the profile. Each change is sent to the course server, which keeps the profile.
 */
public class PersonalInfoActivity extends SingleActivity implements View.OnClickListener,
        ModifySexFragmentDialog.SexSelectListener, ModifyAreaFragmentDialog.AreaSelectListener {

    /**
     * The one profile object that every change mutates and that saveProfile stores; it is non-null
     * once afterCreate has run.
     */
    private PersonalInfo personalInfo;
    private ImageView avatarImage;
    private TextView sexText;
    private TextView areaText;
    /**
     * These start as empty strings so the area dialog never gets null arguments; they hold the
     * area choice until onAreaChosen commits it.
     */
    private String province = "";
    private String city = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_info;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        personalInfo = PersonalInfoCache.get();
        // Without a cached profile a blank one is used, so the setters in the callbacks still have
        // an object to change.
        if (personalInfo == null) {
            personalInfo = new PersonalInfo();
        }
        ((TextView) findViewById(R.id.tv_header_title)).setText(R.string.personal_info);
        ((TextView) findViewById(R.id.tv_personal_nick_name)).setText(personalInfo.getNickName());
        ((TextView) findViewById(R.id.tv_personal_user_name)).setText(personalInfo.getUserName());
        avatarImage = (ImageView) findViewById(R.id.iv_personal_avatar);
        Glide.with(this).load(personalInfo.getImageUrl()).into(avatarImage);
        findViewById(R.id.rl_personal_avatar).setOnClickListener(this);
        sexText = (TextView) findViewById(R.id.tv_personal_sex);
        sexText.setText(personalInfo.getSex());
        findViewById(R.id.rl_personal_sex).setOnClickListener(this);
        areaText = (TextView) findViewById(R.id.tv_personal_area);
        // The area is shown only when a province is known; a null city becomes "", so "P" alone is
        // shown as "P " with a trailing space.
        if (personalInfo.getProvince() != null) {
            province = personalInfo.getProvince();
            city = personalInfo.getCity() == null ? "" : personalInfo.getCity();
            areaText.setText(province + " " + city);
        }
        findViewById(R.id.rl_personal_area).setOnClickListener(this);
        findViewById(R.id.ib_left).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_personal_avatar) {
            new ModifyAvartarFragmentDialog().show(getSupportFragmentManager(), "modify_avatar");
        } else if (v.getId() == R.id.rl_personal_sex) {
            new ModifySexFragmentDialog().show(getSupportFragmentManager(), "modify_sex");
        } else if (v.getId() == R.id.rl_personal_area) {
            ModifyAreaFragmentDialog dialog = new ModifyAreaFragmentDialog();
            Bundle args = new Bundle();
            // The dialog opens on the current province and city, under the keys "Province" and
            // "city".
            args.putString("Province", province);
            args.putString("city", city);
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), "modify_area");
        } else {
            // Any other clicked view is the back button, which closes the screen.
            finish();
        }
    }

    @ReceiveEvents(name = "CHANGE_PHOTO")
    public void onPhotoChanged(Uri uri) {
        // handled here once; the event is not replayed to a profile opened later
        EventBus.clearStickyEvents("CHANGE_PHOTO");
        // The Uri string, which may point to a local file, is stored as the image URL and sent to
        // the server in that form.
        personalInfo.setImageUrl(uri.toString());
        saveProfile();
        // The new picture is loaded straight from the Uri, not through the stored string.
        Glide.with(this).load(uri).into(avatarImage);
    }

    @Override
    public void onSexSelected(String selectedSex) {
        // The profile is changed before saveProfile, so both the cache and the request carry the
        // new sex.
        personalInfo.setSex(selectedSex);
        saveProfile();
        sexText.setText(selectedSex);
    }

    @Override
    public void onProvinceChosen(String province) {
        // Only kept here; nothing is saved until onAreaChosen.
        this.province = province;
    }

    @Override
    public void onCityChosen(String city) {
        this.city = city;
    }

    @Override
    public void onAreaChosen(String area) {
        // Commits the province and city kept by the two earlier callbacks; the row shows the
        // dialog's own area string.
        personalInfo.setProvince(province);
        personalInfo.setCity(city);
        saveProfile();
        areaText.setText(area);
    }

    private void saveProfile() {
        // The local cache is written first, so a failed request still leaves the change cached and
        // shown on the next open.
        PersonalInfoCache.save(personalInfo);
        PersonalInfoApi.updatePersonalInfo(personalInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseEntry<PersonalInfo>>() {
                    // The server's reply is not used; the local profile stays as it was sent.
                    @Override
                    public void call(BaseEntry<PersonalInfo> entry) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed update only shows the message, and the change stays in the
                        // local cache.
                        showMessage(throwable.getMessage());
                    }
                });
    }
}
