/*
 * Checks the local database DAO. A later update replaces the earlier rows for the same user, and a
 * query returns rows sorted by their order value, but only when the extra params match and the
 * rows are newer than the given time bound. row() builds rows for component D01 and uid 761 that
 * differ only in order, text, time and the flattened ext map.
 */
package com.nd.sdp.userinfoview.sdk.internal.db;

import android.app.Application;

import com.nd.sdp.userinfoview.UivTestSupport;
import com.nd.sdp.userinfoview.sdk.internal.entity.DBUserInfo;
import com.nd.sdp.userinfoview.sdk.internal.entity.DMUserInfo;
import com.nd.sdp.userinfoview.sdk.internal.util.UIVSUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbDaoTest {

    /**
     * The row id is "m" plus the order. The ext map is flattened with UIVSUtil.flat, and the query
     * compares it against the map it is given.
     */
    private static DBUserInfo row(int order, String text, long time, Map<String, String> ext) {
        return new DBUserInfo("m" + order, 0, order, "D01", 761, "TEXT", text, null, "4", 0,
                "#000000", null, null, true, false, time, UIVSUtil.flat(ext));
    }

    // UIV-12: local persistence
    @Test
    public void updateReplacesRowsAndQueryKeepsOrderExtAndFreshness() throws Exception {
        UivTestSupport.start();
        IDbDao dao = new DbDao.Module().dbDao();
        Map<String, String> ext = Collections.singletonMap("k", "v");
        long now = System.currentTimeMillis();

        dao.update(Arrays.asList(row(0, "old", now, ext)));
        // This second update also contains order 0, yet afterwards only "a" and "b" exist, so an
        // update replaces the user's earlier rows instead of adding to them.
        dao.update(Arrays.asList(row(1, "b", now, ext), row(0, "a", now, ext)));

        // a query waits at most 100 ms for the database thread
        DMUserInfo info = null;
        // Up to 50 attempts, because the writes go through a database thread and a query may
        // return null before they land.
        for (int i = 0; i < 50 && info == null; i++) {
            info = dao.query("D01", 761, now - 1000, ext);
        }
        assertEquals(2, info.getUserInfoItemList().size());
        DBUserInfo first = (DBUserInfo) info.getUserInfoItemList().get(0);
        // "a" comes first although it was passed second, because rows are returned in order 0,
        // then 1.
        assertEquals("a", first.getText());
        assertTrue(first.isMono());
        assertEquals("b", info.getUserInfoItemList().get(1).getText());

        // other extra params, or rows not newer than the bound, are not found
        assertNull(dao.query("D01", 761, now - 1000, null));
        // The rows were written with time now, so a bound equal to now excludes them: only rows
        // strictly newer than the bound are returned.
        assertNull(dao.query("D01", 761, now, ext));
    }
}
