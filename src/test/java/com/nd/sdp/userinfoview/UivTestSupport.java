/*
 * Shared helpers for these tests. They provide a local REST server, started lazily with the
 * user-info handlers installed, and a program start that clears the AppFactory singleton and
 * points the user-info service host at that server. They also store user infos through HTTP PUT
 * and run a polling loop that pumps the Robolectric main looper. start(), putInfos() and put() all
 * go through server(), so whichever runs first starts the server, and it then serves the rest of
 * the JVM run.
 */
package com.nd.sdp.userinfoview;

import android.app.Application;
import android.os.Looper;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.sdp.userinfoview.standin.UserInfoStandIn;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.demo.ComponentEntryUtil;
import com.nd.smartcan.appfactory.generate.ConfigFactory;
import com.nd.smartcan.core.standin.RestStandInServer;
import com.nd.smartcan.datalayer.core.AppInitializer;
import com.nd.smartcan.mockbase.MockClassDelegate;

import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program (behind the certificate check) with the user-info host pointed at one
 * stand-in server. The SDK's Dagger graph is process-wide, so each test uses its own components
 * and uids.
 */
public final class UivTestSupport {
    /**
     * Component id, used both to look up the component and to reach the service bean that holds
     * its host property.
     */
    public static final String ID = "com.nd.sdp.component.userinfo-view-single-app";
    /**
     * Created once and kept for the whole JVM run; nothing here stops it.
     */
    private static RestStandInServer sServer;

    private UivTestSupport() {
    }

    /**
     * Synchronized so that two first callers cannot start two servers; the handlers are installed
     * only after start succeeds.
     */
    public static synchronized RestStandInServer server() throws Exception {
        if (sServer == null) {
            sServer = new RestStandInServer();
            sServer.start();
            UserInfoStandIn.install(sServer);
        }
        return sServer;
    }

    public static Application start() throws Exception {
        return start(ComponentEntryUtil.instance().componentEntryMap);
    }

    public static Application start(Map<String, ComponentEntry> entries) throws Exception {
        // Reflection sets AppFactory's static mManager to null, so the following start builds a
        // new manager instead of reusing one left by an earlier test in the same JVM.
        Field field = AppFactory.class.getDeclaredField("mManager");
        field.setAccessible(true);
        field.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.initialize(app);
        AppFactory.instance().setJsonFactory(new ConfigFactory());
        MockClassDelegate.startAppFactory(app, entries);
        // The host is the server base URL plus "userinfo/v0.1", the same prefix putInfos writes
        // under, so the SDK reads from the paths the tests store to.
        AppFactory.instance().getConfigManager().getServiceBean(ID).setProperty("host", server().getBaseUrl() + "userinfo/v0.1");
        return app;
    }

    /** Stores a user's infos on the stand-in: each pair is type, text. */
    public static void putInfos(String component, long uid, String... typeText) throws Exception {
        // Each type/text pair becomes one info with id "uid-i", where i is the pair's even index;
        // for example, uid 705 with three pairs gets ids 705-0, 705-2 and 705-4. An odd number of
        // arguments throws ArrayIndexOutOfBoundsException at typeText[i + 1].
        List<Object> infos = new ArrayList<Object>();
        for (int i = 0; i < typeText.length; i += 2) {
            Map<String, Object> filter = new LinkedHashMap<String, Object>();
            filter.put("type", typeText[i]);
            filter.put("text", typeText[i + 1]);
            filter.put("font_size", "4");
            filter.put("icon_size", 40);
            filter.put("fg_color", "#333333");
            Map<String, Object> info = new LinkedHashMap<String, Object>();
            info.put("id", uid + "-" + i);
            info.put("error_code", 0);
            info.put("filter", filter);
            infos.add(info);
        }
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("infos", infos);
        // For example, component Q01 and uid 701 give "userinfo/v0.1/users/Q01/infos/701".
        put("userinfo/v0.1/users/" + component + "/infos/" + uid, body);
    }

    public static void put(String path, Object body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server().getBaseUrl() + path).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        // The body is serialised to JSON with Jackson, so maps and lists become JSON objects and
        // arrays.
        out.write(new ObjectMapper().writeValueAsBytes(body));
        out.close();
        // Reading the response code makes the request actually complete. The status is not
        // checked, so a rejected PUT goes unnoticed here.
        c.getResponseCode();
        c.disconnect();
    }

    /** Runs the main looper until the condition holds (at most 5 s). */
    public static boolean waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // idleFor advances the paused main looper by 50 ms and runs the tasks that fall due,
            // so results posted to the main thread get delivered. The sleep gives background
            // threads time to progress between checks.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
