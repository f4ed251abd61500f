/*
 * Runs the whole program once under Robolectric against a local REST server and reports its first
 * screen. start launches the server and publishes its address through the system property named by
 * ConfigManager.STAND_IN. It then mounts each service and calls run, clearing the property and
 * stopping the server even if run throws. run starts AppFactory, resolves the launcher address and
 * captures the activity that the router asks to start. It builds that activity, prints the texts
 * it shows and writes a PNG of its window.
 */
package com.nd.smartcan.appfactory.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hy.up91.android.edu.standin.EduStandIn;
import com.nd.android.lesson.standin.LessonStandIn;
import com.nd.sdp.userinfoview.standin.UserInfoStandIn;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.ConfigManager;
import com.nd.smartcan.appfactory.generate.ConfigFactory;
import com.nd.smartcan.core.standin.ContentStandIn;
import com.nd.smartcan.core.standin.RestStandInServer;
import com.nd.smartcan.core.standin.UcStandIn;
import com.nd.smartcan.mockbase.MockClassDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Not a test: starts the program under Robolectric (mvn -q test -Dtest=StartApp). The manifest's
 * ContainerApplication runs first; its certificate check refuses an unsigned build, so the start
 * begins behind the check: AppFactory is started with the generated config and component entries,
 * then the launcher page of G_app_config is opened. Prints what the first screen shows and saves
 * target/screens/start.png. The service URLs point at a stand-in server (UC, user info, content,
 * edu and lesson services) that
 * the start runs itself.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        RestStandInServer server = new RestStandInServer();
        // server.start() returns the value placed in the property, and it is set before run so the
        // address is in place when AppFactory starts.
        System.setProperty(ConfigManager.STAND_IN, server.start());
        UcStandIn uc = new UcStandIn();
        // The same UC service object is passed to the content, edu and lesson services.
        server.addContext("/v0.93/", uc);
        UserInfoStandIn.install(server);
        new ContentStandIn(uc).mount(server, "/v0.1/");
        EduStandIn.install(server, uc);
        LessonStandIn.install(server, uc);
        try {
            run();
        } finally {
            System.clearProperty(ConfigManager.STAND_IN);
            server.stop();
        }
    }

    private void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppFactory.instance().setJsonFactory(new ConfigFactory());
        MockClassDelegate.startAppFactory(app, ComponentEntryUtil.instance().componentEntryMap);
        String launcher = AppFactory.instance().getEnvironment("launcher");
        System.out.println("== launcher " + launcher);
        AppFactory.instance().goPage(app, launcher);
        // goPage only asks for the launch; idling the main looper runs any work it posted before
        // the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // If the launcher starts no activity, next is null and the following line throws a
        // NullPointerException.
        Intent next = shadowOf(app).getNextStartedActivity();
        // The class named in the intent is loaded and narrowed to Activity so it can be built with
        // that same intent.
        Class<? extends Activity> screen =
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        try (ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, next).setup()) {
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + screen.getName());
            // setup() has laid out the decor view, so its width and height give the bitmap size;
            // under NATIVE graphics mode draw produces real pixels.
            View decor = controller.get().getWindow().getDecorView();
            printVisibleTexts(decor);
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/screens/start.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot " + png.getAbsolutePath());
        }
    }

    /**
     * Depth-first walk: a view that is not VISIBLE is skipped with all its children, a TextView
     * with non-empty text is printed, and a group's children are visited in child order.
     */
    private static void printVisibleTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printVisibleTexts(group.getChildAt(i));
            }
        }
    }
}
