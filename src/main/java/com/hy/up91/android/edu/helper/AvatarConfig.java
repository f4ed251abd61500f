/*
 * Drives a fragment's avatar picker: takePhoto or selectPhoto starts a system activity, and the
 * fragment forwards its onActivityResult here. A taken or picked image then goes to
 * CropImageActivity, and the mCropUri it returns is passed to the listener. photoUri and cropUri
 * carry state between these steps, so the result must reach the same AvatarSize that started the
 * request.
 */
package com.hy.up91.android.edu.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.hy.up91.android.edu.view.activity.CropImageActivity;

import java.io.File;

/**
 * 头像设置：拍照或从相册选图，再经 CropImageActivity 裁剪成 SIZE x SIZE 的头像。
 */
public final class AvatarConfig {

    private AvatarConfig() {
    }

    public static class AvatarSize {

        /** 裁剪后头像的边长（像素）。 */
        public static final int SIZE = 160;

        /**
         * These codes tell onActivityResult which step finished; another request of the fragment
         * with the same code would be taken for an avatar step.
         */
        static final int REQUEST_TAKE_PHOTO = 0x101;
        static final int REQUEST_SELECT_PHOTO = 0x102;
        static final int REQUEST_CROP_PHOTO = 0x103;

        private final Fragment fragment;
        private final PhotoResultListener listener;
        private Uri photoUri; // 拍照保存的位置
        private Uri cropUri; // 交给裁剪页面或其返回的图片

        public AvatarSize(Fragment fragment, PhotoResultListener listener, Uri photoUri, Uri cropUri) {
            this.fragment = fragment;
            this.listener = listener;
            this.photoUri = photoUri;
            this.cropUri = cropUri;
        }

        public void takePhoto() {
            // getExternalCacheDir gives null when shared storage is unavailable, so the internal
            // cache is the fallback.
            File dir = fragment.getActivity().getExternalCacheDir();
            if (dir == null) {
                dir = fragment.getActivity().getCacheDir();
            }
            // The millisecond time in the name gives each photo its own file.
            photoUri = Uri.fromFile(new File(dir, "avatar_" + System.currentTimeMillis() + ".jpg"));
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT, the camera writes the image to photoUri, which is why the
            // take-photo result reads photoUri rather than the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            fragment.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        }

        public void selectPhoto() {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            fragment.startActivityForResult(intent, REQUEST_SELECT_PHOTO);
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // A cancelled or failed step ends the flow silently, and the listener is not called.
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            if (requestCode == REQUEST_TAKE_PHOTO) {
                crop(photoUri);
            } else if (requestCode == REQUEST_SELECT_PHOTO && data != null && data.getData() != null) {
                crop(data.getData());
            } else if (requestCode == REQUEST_CROP_PHOTO && data != null && data.hasExtra("mCropUri")) {
                cropUri = Uri.parse(data.getStringExtra("mCropUri"));
                listener.onPhotoResult(cropUri);
            }
        }

        private void crop(Uri source) {
            // cropUri holds the uncropped source until the crop page returns, so getCropUri gives
            // that source in the meantime.
            cropUri = source;
            Intent intent = new Intent(fragment.getActivity(), CropImageActivity.class);
            intent.putExtra("mCropUri", source.toString());
            fragment.startActivityForResult(intent, REQUEST_CROP_PHOTO);
        }

        public Uri getPhotoUri() {
            return photoUri;
        }

        public Uri getCropUri() {
            return cropUri;
        }

        public interface PhotoResultListener {
            void onPhotoResult(Uri uri);
        }
    }
}
