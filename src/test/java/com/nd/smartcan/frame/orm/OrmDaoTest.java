/*
 * Tests OrmDao over the database that OrmHandler sets up with the Robolectric application. Each
 * test initializes OrmHandler and then uses an anonymous OrmDao subclass whose type arguments give
 * the entity class and its id type. One test creates a table by raw SQL, with CRLF before the
 * column list, and inserts into it through the DAO. The other inserts rows, queries them by id and
 * by field, and deletes one.
 */
package com.nd.smartcan.frame.orm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.nd.smartcan.frame.dao.OrmDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OrmDaoTest {

    @DatabaseTable(tableName = "orm_test_item")
    public static class Item {
        /**
         * id = true makes this field the table's id, the key that queryForId(2) and delete(1) look
         * up.
         */
        @DatabaseField(id = true)
        public Integer id;
        @DatabaseField
        public String name;
    }

    /**
     * A separate table name, so the raw CREATE below makes its own table instead of meeting one
     * made for Item.
     */
    @DatabaseTable(tableName = "orm_test_crlf")
    public static class CrlfItem {
        @DatabaseField(id = true)
        public Integer id;
        @DatabaseField
        public String name;
    }

    // A stored table whose CREATE statement breaks the line before "(" is still found complete.
    @Test
    public void storedTableWithLineBreakBeforeParenthesisStaysUsable() {
        OrmHandler.initialize(RuntimeEnvironment.getApplication());
        // The table is created by hand, with \r\n between its name and "(", before the DAO touches
        // CrlfItem, so the DAO meets a table it did not create itself.
        OrmHandler.getOrmDatabaseHelper().getWritableDatabase()
                .execSQL("CREATE TABLE orm_test_crlf\r\n(id INTEGER PRIMARY KEY, name VARCHAR)");
        // The empty braces make an anonymous subclass, so the CrlfItem and Integer arguments stay
        // recorded in its class signature.
        OrmDao<CrlfItem, Integer> dao = new OrmDao<CrlfItem, Integer>() {
        };
        CrlfItem a = new CrlfItem();
        a.id = 1;
        a.name = "alpha";
        assertTrue(dao.insert(a));
    }

    // DATA-16: ORM storage
    @Test
    public void tableIsCreatedAndQueried() {
        OrmHandler.initialize(RuntimeEnvironment.getApplication());
        OrmDao<Item, Integer> dao = new OrmDao<Item, Integer>() {
        };
        Item a = new Item();
        a.id = 1;
        a.name = "alpha";
        Item b = new Item();
        b.id = 2;
        b.name = "beta";
        assertTrue(dao.insert(a));
        assertTrue(dao.insert(b));

        assertEquals("beta", dao.queryForId(2).name);
        // Queries by column name and value; only row 1 has the name alpha.
        List<Item> found = dao.query("name", "alpha");
        assertEquals(1, found.size());
        assertEquals(Integer.valueOf(1), found.get(0).id);

        // After id 1 is deleted, the beta row is the only one left.
        assertTrue(dao.delete(1));
        assertNull(dao.queryForId(1));
        assertEquals(1, dao.queryForAll().size());
    }
}
