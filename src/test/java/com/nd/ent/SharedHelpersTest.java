package com.nd.ent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SharedHelpersTest {

    private static int logsUnder(String tag) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (tag.equals(item.tag)) {
                n++;
            }
        }
        return n;
    }

    // IM-16: loggers log under "prefix-tag" in debug builds only ("master" is a release channel), one logger per tag
    @Test
    public void debugLoggerWritesUnderPrefixedTagAndMasterIsSilent() {
        ShadowLog.clear();
        Logger2 debug = LoggerFactory.getInstance().getLogger("im1.debug", "APP", LoggerFactory.getBuildType("dev"));
        debug.warn("net", "slow");
        assertEquals(1, logsUnder("APP-net"));
        Logger2 release = LoggerFactory.getInstance().getLogger("im1.release", "REL", LoggerFactory.getBuildType("master"));
        release.error("net", "lost", new RuntimeException());
        assertEquals(0, logsUnder("REL-net"));
        // a tag keeps the logger it was first given, whatever the later build type
        assertSame(release, LoggerFactory.getInstance().getLogger("im1.release", "X", "debug"));
    }

    // IM-16: request extras are copied read-only (as the user-info group view does) and null equals empty
    @Test
    public void mapCopiesAreReadOnlySnapshots() {
        Map<String, String> extras = new HashMap<>();
        extras.put("a", "1");
        Map<String, String> copy = MapUtil.unmodifiableCopy(extras);
        extras.put("b", "2");
        assertEquals(1, copy.size());
        try {
            copy.put("c", "3");
            assertTrue("copy must be read-only", false);
        } catch (UnsupportedOperationException expected) {
            // read-only
        }
        assertTrue(MapUtil.unmodifiableCopy(null).isEmpty());
        assertTrue(MapUtil.mapsEqual(null, new HashMap<String, String>()));
        assertFalse(MapUtil.mapsEqual(null, extras));
        assertTrue(StringUtil2.isEqual(null, null));
        assertFalse(StringUtil2.isEqual("a", null));
    }
}
