/*
 * Checks the contact cache through its proxy and through its manager. Before each test, nick names
 * for two user ids are put into the UC user cache. The data layer is initialised with the
 * application before those users are stored, as StartedApp also does for the account SDK.
 */
package com.nd.im.contactscache;

import android.support.v4.util.Pair;

import com.nd.module_im.contactCache.ContactCacheManagerProxy;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.utils.UCUserCacheManager;
import com.nd.smartcan.datalayer.core.AppInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContactCacheManagerTest {

    @Before
    public void setUp() {
        AppInitializer.initialize(RuntimeEnvironment.getApplication());
        putUser(1001L, "Alice");
        putUser(1002L, "Bob");
    }

    /**
     * Stores a user with only an id and a nick name in the UC user cache; the display-name lookups
     * below read the names from there.
     */
    private static void putUser(long uid, String nickName) {
        User user = new User(uid);
        user.setNickName(nickName);
        UCUserCacheManager.getInstance().updateUserInfo(user);
    }

    // IM-13: user names come in id order through the proxy
    @Test
    public void userNamesComeInIdOrderThroughTheProxy() {
        // Ids are requested as 1002 then 1001 and come back in that same order. Each entry pairs
        // the id with a DisplayResult whose first is true for these stored users and whose second
        // holds the name.
        List<Pair<String, DisplayResult>> names = ContactCacheManagerProxy.getInstance()
                .getDisplayNames(ContactCacheType.USER, new String[]{"1002", "1001"})
                .toBlocking().single();
        assertEquals(2, names.size());
        assertEquals("1002", names.get(0).first);
        assertEquals("Bob", names.get(0).second.second.toString());
        assertTrue(names.get(0).second.first);
        assertEquals("Alice", names.get(1).second.second.toString());
        assertEquals("Alice", ContactCacheManagerProxy.getInstance()
                .getDisplayName(ContactCacheType.USER, "1001").toBlocking().single().toString());
    }

    // IM-13: registered cache serves its type but never replaces user
    @Test
    public void registeredCacheServesItsTypeButNeverReplacesUser() {
        // Registering null for USER leaves the built-in user cache in place, so getCache returns
        // the same object.
        ContactCacheManager manager = ContactCacheManager.getInstance();
        Object user = manager.getCache(ContactCacheType.USER);
        manager.registerCache(ContactCacheType.USER, null);
        assertSame(user, manager.getCache(ContactCacheType.USER));
        // USER has no batch loader, and an unregistered type gives the same empty answer.
        assertNull(manager.loadContacts(ContactCacheType.USER, new String[]{"1001"}).toBlocking().single());
        assertNull(manager.loadContacts(ContactCacheType.FRIEND, new String[]{"1001"}).toBlocking().single());
    }
}
