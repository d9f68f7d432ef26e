/*
 * Checks the device's local user and search-key tables under Robolectric. Singletons are reset
 * through AppHost before each test, and the asserted counts assume the tables start from that
 * test's own saves. One test saves two users, edits one and looks both up by id; the other checks
 * which search keys save accepts and how they are listed per user and tag.
 */
package com.evsara.aiyep.db;

import com.evsara.aiyep.AppHost;
import com.evsara.aiyep.model.SearchKey;
import com.evsara.aiyep.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The device's own tables, on Robolectric's SQLite through the xUtils stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

    @Before
    public void freshSingletons() throws Exception {
        AppHost.resetSingletons();
    }

    @Test
    public void savedUserIsFoundAndEdited() throws Exception {
        UserDButils users = UserDButils.getInstance();
        users.getDbUtils().save(new User("a.jpg", "夜猫子", "123456", "1001", "1", "天蝎座", "", "", "", "13800000001", "", ""));
        users.getDbUtils().save(new User("b.jpg", "别人", "654321", "1002", "2", "", "", "", "", "13800000002", "", ""));

        // The empty head update on 1001 must leave c.jpg in place, and the name update for the
        // unknown id 9999 must create no row, so exactly two users remain.
        users.updateUserName("1001", "新名字");
        users.updateUserHead("1001", "c.jpg");
        users.updateUserHead("1001", "");
        users.updateUserName("9999", "nobody");

        User found = users.getWhichIdUser("1001");
        assertEquals("新名字", found.getName());
        assertEquals("c.jpg", found.getAvatar());
        assertEquals("别人", users.getWhichIdUser("1002").getName());
        assertNull(users.getWhichIdUser("9999"));
        assertEquals(2, users.getAllUserEntity().size());
    }

    @Test
    public void searchKeysAreKeptOncePerUserAndAction() {
        SearchKeyDButils keys = SearchKeyDButils.getInstance();
        // save reports whether a row was added. A repeat of the same text, user and tag is
        // refused, and so is text that is only spaces, while the same text for another user or
        // under another tag is kept.
        assertTrue(keys.save(new SearchKey("酒吧", SearchKeyDButils.TagBar, "1001")));
        assertFalse(keys.save(new SearchKey("酒吧", SearchKeyDButils.TagBar, "1001")));
        assertFalse(keys.save(new SearchKey("  ", SearchKeyDButils.TagBar, "1001")));
        assertTrue(keys.save(new SearchKey("酒吧", SearchKeyDButils.TagBar, "1002")));
        assertTrue(keys.save(new SearchKey("KTV", "other", "1001")));

        // Listing is by both user and tag, so only 1001's bar key comes back. Deleting it leaves
        // 1002's copy of the same text.
        List<SearchKey> mine = keys.getAllKey("1001", SearchKeyDButils.TagBar);
        assertEquals(1, mine.size());
        keys.delKey(mine.get(0));
        assertEquals(0, keys.getAllKey("1001", SearchKeyDButils.TagBar).size());
        assertEquals(1, keys.getAllKey("1002", SearchKeyDButils.TagBar).size());
    }
}
