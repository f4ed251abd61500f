/*
 * Walks the avatar change from the profile screen: it opens the modify_avatar dialog, chooses the
 * gallery option and feeds a generated photo back as the pick result. It then runs the crop screen
 * from the request the profile starts and returns the crop's result to the profile. Results are
 * passed by hand with receiveResult, each time with the intent Robolectric recorded for that
 * request. The main looper is idled or advanced between steps so posted UI work lands before the
 * next lookup. PersonalInfoCache is cleared first so the final image URL can only come from this
 * run.
 */
package com.hy.up91.android.edu.view.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;

import com.hy.up91.android.edu.EduStarted;
import com.nd.android.lesson.course.info.PersonalInfoCache;
import com.nd.up91.p18.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The avatar of the profile, from the app's start: the photo choice, the crop screen, and the
 * cropped picture kept in the profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProfileAvatarTest {

    private EduStarted app;

    @Before
    public void setUp() throws Exception {
        app = new EduStarted();
        PersonalInfoCache.clear();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    // EDU-27: the avatar row offers a gallery photo, which is cropped to the avatar size and kept
    // in the profile
    @Test
    public void galleryPhotoIsCroppedIntoTheProfile() throws Exception {
        final PersonalInfoActivity profile = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        profile.findViewById(R.id.rl_personal_avatar).performClick();
        // The click shows the dialog through a fragment transaction; idling the main looper
        // commits it so the tag lookup finds it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("modify_avatar");
        dialog.getView().findViewById(R.id.tv_select_photo).performClick();
        ShadowActivity shadowProfile = shadowOf(profile);
        // receiveResult finds the request code through this same intent object, so the recorded
        // intent is kept and handed back later.
        Intent pick = shadowProfile.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        File photo = new File(profile.getCacheDir(), "gallery.png");
        FileOutputStream out = new FileOutputStream(photo);
        // A non-square 400 by 300 bitmap written as PNG, which is lossless, so the quality
        // argument of 100 changes nothing.
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowProfile.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent cropRequest = shadowProfile.getNextStartedActivityForResult().intent;
        // The crop request must carry the picked photo's file URI as a string extra under
        // mCropUri.
        assertEquals(Uri.fromFile(photo).toString(), cropRequest.getStringExtra("mCropUri"));
        final CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest).setup().get();
        // The crop screen loads the image in the background; the test polls until the loading bar
        // is no longer visible and the crop view can produce a bitmap.
        EduStarted.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return crop.findViewById(R.id.pb_loading).getVisibility() != android.view.View.VISIBLE
                        && crop.cropView.getCroppedBitmap(false) != null;
            }
        });
        crop.findViewById(R.id.tv_commit).performClick();
        EduStarted.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll advances the main looper clock by 200 ms so delayed work posted by the
                // commit can run; isFinishing turns true once the screen has called finish.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return crop.isFinishing();
            }
        });
        Intent cropped = shadowOf(crop).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Uri avatar = Uri.parse(cropped.getStringExtra("mCropUri"));
        // The result names a file under mCropUri, and a non-zero length shows that the cropped
        // picture was written.
        assertTrue(new File(avatar.getPath()).length() > 0);

        // Handing the crop result back under cropRequest routes it to the request code the profile
        // used to start the crop.
        shadowProfile.receiveResult(cropRequest, Activity.RESULT_OK, cropped);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The profile keeps the cropped file's URI as its image URL, and the avatar dialog is no
        // longer added.
        assertEquals(avatar.toString(), PersonalInfoCache.get().getImageUrl());
        assertFalse(dialog.isAdded());
    }
}
