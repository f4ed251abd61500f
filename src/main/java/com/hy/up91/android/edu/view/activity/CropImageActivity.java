/*
 * Loads a picture from the URI passed in the "mCropUri" extra and shows it in a CutAvatarView for
 * cropping. LoadImageTask decodes a downsampled copy in the background, rotates it by the degree
 * read from the file, then shows it or finishes on failure. Commit runs SaveCropTask, which takes
 * the cropped bitmap, scales it to AvatarSize.SIZE when needed and saves it. 200 ms after success
 * it returns the saved URI under the same "mCropUri" key with RESULT_OK. cropInProgress stops a
 * second save from starting while one is running.
 */
package com.hy.up91.android.edu.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.up91.android.edu.util.BitmapUtil;
import com.hy.up91.android.edu.util.ImageFileHelper;
import com.hy.up91.android.edu.helper.AvatarConfig.AvatarSize;
import com.hy.up91.android.edu.view.widget.CutAvatarView;
import com.nd.hy.android.commons.util.AsyncTaskBase;
import com.nd.hy.android.commons.util.Logger2;
import com.nd.hy.android.hermes.assist.view.base.SingleActivity;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.up591.android.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 裁剪图片
 */
public class CropImageActivity extends SingleActivity implements View.OnClickListener {
    /**
     * Target for the longest side in pixels; decodeSampledBitmap uses it to choose a power-of-two
     * sample size, so the decoded size can land somewhat above it.
     */
    final int maxSize = 720;
    CutAvatarView cropView;
    ImageView backButton;
    TextView commitButton;
    ProgressBarCircularIndeterminate loadingBar;
    private Uri sourceUri;
    private int retryCount = 0;
    private boolean loaded = false;
    /**
     * Decoded source image, written by the load task and shown in cropView; onDestroy recycles it.
     */
    private Bitmap bitmap = null;
    private Uri croppedUri;
    private AsyncTaskBase currentTask;
    // 是否正在裁剪图片
    private boolean cropInProgress = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_crop;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        bindViews();
        readSourceUri();
        bindListeners();
        // 异步加载头像
        new LoadImageTask().execute();
    }

    private void bindViews() {
        cropView = (CutAvatarView) getViewById(R.id.src_img);
        backButton = (ImageView) getViewById(R.id.btn_back);
        commitButton = (TextView) getViewById(R.id.tv_commit);
        loadingBar = (ProgressBarCircularIndeterminate) getViewById(R.id.pb_loading);
    }

    private void readSourceUri() {
        // Without the extra there is nothing to crop, so the activity shows a message and
        // finishes.
        if (getIntent() == null || !getIntent().hasExtra("mCropUri")) {
            showMessage("portrait_no_picture");
            finish();
            return;
        }
        sourceUri = Uri.parse(getIntent().getStringExtra("mCropUri"));
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_commit) {// 确定裁剪
            // A new save starts only when none has run yet or the last one has finished, so
            // repeated taps during saving do nothing.
            if (currentTask == null || !cropInProgress) {
                currentTask = new SaveCropTask();
                currentTask.execute();
            }
        } else if (id == R.id.btn_back) {// 取消裁剪
            finish();
        }
    }

    private Bitmap decodeSampledBitmap(Uri selectedImage) {
        Bitmap bm = null;
        InputStream is = null;
        try {
            is = getContentResolver().openInputStream(selectedImage);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions. That uses up the stream, so a second
            // stream is opened for the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            is.close();
            int scale = 1;
            // The exponent is round(log2(longest side / 720)). For 3000 x 2000, 3000/720 is about
            // 4.17 and log2 of that is about 2.06, which rounds to 2, so the image is decoded at
            // 1/4 as 750 x 500.
            if (options.outHeight > maxSize || options.outWidth > maxSize) {
                scale = (int) Math.pow(2, (int) Math.round(Math.log(maxSize
                        / (double) Math.max(options.outHeight, options.outWidth)) / Math.log(0.5)));
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            is = getContentResolver().openInputStream(selectedImage);
            bm = BitmapFactory.decodeStream(is, null, o2);
            is.close();
        } catch (Exception e) {
            Logger2.error(e);
            bm = null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
        return bm;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    private class LoadImageTask extends AsyncTaskBase {
        @Override
        protected void onSuccess(Object result) throws Exception {
            showLoadResult((Integer) result);
        }

        @Override
        public Object call() throws Exception {
            return loadBitmap();
        }

        public Integer loadBitmap() throws Exception {
            bitmap = decodeSampledBitmap(sourceUri);
            if (bitmap != null) {
                // Rotation needs a file path; when no readable file is found there, the image is
                // shown unrotated.
                File file = new File(ImageFileHelper.getPath(CropImageActivity.this, sourceUri));
                if (file != null && file.exists()) {
                    int angle = BitmapUtil.readPictureDegree(file.getAbsolutePath());
                    if (angle > 0) {
                        bitmap = BitmapUtil.rotateBitmap(bitmap, angle);
                    }
                }
                // 0 means success and -1 means a failed decode; showLoadResult tests for these
                // values.
                return 0;
            }
            return -1;
        }

        @Override
        protected void onPreExecute() throws Exception {
            loadingBar.show();
        }

        protected void showLoadResult(Integer result) throws Exception {
            loadingBar.hide();
            if (result != 0) {
                showMessage(getResources().getString(R.string.mine_file_load_err));
                finish();
            } else {
                cropView.setImageBitmap(bitmap);
            }
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            loadingBar.hide();
            showMessage(getResources().getString(R.string.mine_file_load_err));
            // The activity finishes 200 ms after the error message is posted.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 200);
        }

        @Override
        protected void onFinally() throws RuntimeException {
            loadingBar.hide();
        }
    }

    private class SaveCropTask extends AsyncTaskBase {
        @Override
        protected void onSuccess(Object result) throws Exception {
            onCropSaved((Integer) result);
        }

        @Override
        public Object call() throws Exception {
            return cropAndSave();
        }

        public Integer cropAndSave() throws Exception {
            Bitmap bitmap = cropView.getCroppedBitmap(false);
            if (bitmap == null) {
                return -1;
            }
            // Scaling happens only when neither side equals AvatarSize.SIZE. The original is
            // recycled once the scaled copy exists.
            if ((bitmap.getHeight() != AvatarSize.SIZE) && (bitmap.getWidth() != AvatarSize.SIZE)) {
                Bitmap temp = bitmap;
                bitmap = ImageFileHelper.scaleBitmap(temp, AvatarSize.SIZE, AvatarSize.SIZE);
                temp.recycle();
            }
            croppedUri = ImageFileHelper.saveBitmap(AppContext.getContext(), bitmap);
            Logger2.debug("crop_uid:" + croppedUri);
            // Only the saved file's URI is returned, so the bitmap is released right after saving.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return 0;
        }

        @Override
        protected void onPreExecute() throws Exception {
            super.onPreExecute();
            // Marks the save as running before the background work starts, so onClick ignores
            // further commits until onFinally or onException clears the flag.
            cropInProgress = true;
            loadingBar.show();
            cropView.freeze();
        }

        protected void onCropSaved(Integer result) throws Exception {
            loadingBar.hide();
            super.onSuccess(result);
            if (result != 0) {
                showMessage(getResources().getString(R.string.mine_file_crop_err));
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        // The caller reads the saved image's URI from the same "mCropUri" key that
                        // carried the source URI in.
                        intent.putExtra("mCropUri", croppedUri.toString());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }, 200);
            }
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            super.onException(e);
            cropInProgress = false;
            loadingBar.hide();
            showMessage(getResources().getString(R.string.mine_file_crop_err));
        }

        @Override
        protected void onFinally() throws RuntimeException {
            super.onFinally();
            cropInProgress = false;
        }
    }

}
