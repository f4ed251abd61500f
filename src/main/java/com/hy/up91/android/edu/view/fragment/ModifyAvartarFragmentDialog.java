/*
 * Shows a bottom dialog that lets the user take a photo, pick one, or cancel, and hands the
 * capture and crop work to AvatarSize. The photo and crop URIs in progress are written in
 * onSaveInstanceState and read back in onCreateDialog. createImagePicker then passes them to
 * AvatarSize, so an interrupted flow can continue after the activity is recreated. Activity
 * results are forwarded to AvatarSize. On a final result, the listener posts the "CHANGE_PHOTO"
 * event with the URI and dismisses the dialog 200 ms later.
 */
package com.hy.up91.android.edu.view.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.up91.android.edu.helper.AvatarConfig.AvatarSize;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.sdp.imapp.fix.Hack;
import com.up591.android.R;

/**
 * 个人信息修改头像对话框
 */
public class ModifyAvartarFragmentDialog extends AssistDialogFragment implements View.OnClickListener {

    LinearLayout llShareRoot;
    TextView tvTakePhoto;
    TextView tvSelectPhoto;
    TextView tvCancle;

    /**
     * AvatarSize is built in afterCreate and handles taking, picking and cropping the photo.
     */
    private AvatarSize avatarSize; //拍照，选择照片模块
    //主要进行重建Activity时需要的存储：photoUri,cropUri
    private Uri photoUri = null;
    /**
     * Null on first creation. They are set by restoreUris from saved state and refreshed from
     * avatarSize when state is saved.
     */
    private Uri cropUri = null;

    //头像设置完成时发出通知以设置头像
    private AvatarSize.PhotoResultListener photoResultListener = new AvatarSize.PhotoResultListener() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onPhotoResult(Uri uri) {
            //更新头像显示
            EventBus.post("CHANGE_PHOTO", uri);
            // Posts the new URI first, then dismisses through a Handler on the calling thread's
            // looper after 200 ms.
            new Handler().postDelayed(new Runnable() { //延迟销毁
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    // dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss
                    // throws after state has been saved.
                    dismissAllowingStateLoss();
                }
            },200);
        }
    };

    public ModifyAvartarFragmentDialog() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_modify_avartar_dialog;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Restores the URI fields before the dialog and its views are built, so createImagePicker
        // can pass them to AvatarSize.
        restoreUris(savedInstanceState);//恢复保存的属性，以处理activity意外销毁
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        llShareRoot = getViewById(R.id.ll_share_root);
        tvTakePhoto = getViewById(R.id.tv_take_photo);
        tvSelectPhoto = getViewById(R.id.tv_select_photo);
        tvCancle = getViewById(R.id.tv_cancle);
        createImagePicker();
        bindClickListeners();
    }

    /*
    *创建图片选择模块
    * */
    private void createImagePicker() {
        // Hands the restored URIs to AvatarSize so a capture or crop already under way continues.
        avatarSize = new AvatarSize(this, photoResultListener, photoUri, cropUri);
    }

    private void bindClickListeners() {
        llShareRoot.setOnClickListener(this);
        tvTakePhoto.setOnClickListener(this);
        tvSelectPhoto.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Bottom_dialog);
        setCancelable(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_take_photo) {
            // Both actions return through onActivityResult, which forwards the result to
            // avatarSize.
            avatarSize.takePhoto();
        } else if (id == R.id.tv_select_photo) {
            avatarSize.selectPhoto();
        } else if (id == R.id.ll_share_root || id == R.id.tv_cancle) {
            dismissAllowingStateLoss();
        }
    }


    /*
    * 恢复保存的照片
    * */
    protected void restoreUris(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String uri = savedInstanceState.getString("photoUri");
            // A missing or empty string leaves the matching URI null.
            if (!TextUtils.isEmpty(uri)) photoUri = Uri.parse(uri);
            uri = savedInstanceState.getString("cropUri");
            if (!TextUtils.isEmpty(uri)) cropUri = Uri.parse(uri);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result; no requestCode is filtered here.
        avatarSize.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reads from avatarSize rather than the fields, since the fields hold only the values
        // restored at creation.
        photoUri = avatarSize.getPhotoUri();
        if (photoUri != null) outState.putString("photoUri", photoUri.toString());
        cropUri = avatarSize.getCropUri();
        if (cropUri != null) outState.putString("cropUri", cropUri.toString());
    }

}
