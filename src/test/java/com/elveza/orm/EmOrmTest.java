/*
 * Covers the ORM on Robolectric's SQLite. One test saves, selects and deletes a module's table
 * entries and checks a migration that altered the table. Another opens a database helper at a
 * lower version than the file holds, then reopens it after a close. A third builds CREATE TABLE
 * text from column definitions. Each test builds its own Configuration with its own file name.
 */
package com.elveza.orm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elveza.calrarex.push.sdk.model.LiveSettingData;
import com.elveza.emlive.sdk.stock.model.StockData;
import com.elveza.orm.internal.OrmDatabaseHelper;
import com.elveza.orm.migration.Migration;
import com.elveza.orm.migration.MigrationExecutor;
import com.elveza.orm.query.Delete;
import com.elveza.orm.query.Select;
import com.elveza.orm.sql.DDLSQLGenerator;
import com.elveza.sqlite.SQLiteColumn;
import com.elveza.sqlite.SQLiteDataType;
import com.elveza.sqlite.SQLiteTable;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EmOrmTest {

    /** A table entry is created from its adapter, saved, read back by a where clause and deleted. */
    @Test
    public void saveSelectDelete() {
        EmOrm.initModule("Push");
        final boolean[] migrated = {false};
        // File push_test.db at version 1.
        Configuration configuration = new Configuration("push_test.db", 1);
        configuration.addTableEntry(LiveSettingData.class);
        configuration.addMigration(new Migration() {
            @Override
            public void up(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Set when the ORM runs the migration, and asserted at the end.
                migrated[0] = true;
                // Adds a text column named remark to the push table.
                MigrationExecutor.addColumn(db, new SQLiteColumn("remark", SQLiteDataType.Text), "push");
            }

            @Override
            public String getMigrationUUID() {
                return "test";
            }
        });
        EmOrm.initialize(RuntimeEnvironment.application, configuration);

        LiveSettingData system = new LiveSettingData();
        system.setType("system");
        system.setState(1);
        system.save();
        LiveSettingData live = new LiveSettingData();
        live.setType("following_live");
        live.setState(0);
        live.save();

        // Only the entry whose type is system matches, and its state 1 came back from save.
        List<LiveSettingData> found = new Select(LiveSettingData.class).where("type = ?", "system").execute();
        assertEquals(1, found.size());
        assertEquals(1, found.get(0).getState());

        // Delete returns the number of rows removed: the one following_live entry.
        assertEquals(1, new Delete(LiveSettingData.class).columnAnd("type", "following_live").execute());
        // One row is left.
        assertEquals(1, new Select(LiveSettingData.class).count());

        assertTrue(migrated[0]);
        // The push table has the remark column the migration added, and it holds the one row left
        // after the delete.
        Cursor cursor = EmOrm.rawQuery("push_test.db", "SELECT remark FROM push", null);
        assertEquals(1, cursor.getCount());
        cursor.close();
    }

    /** A database that a newer version left opens at the configured version, and opens again after a close. */
    @Test
    public void olderVersionOpensAndReopensAfterClose() {
        Configuration newer = new Configuration("stock_test.db", 2);
        newer.addTableEntry(StockData.class);
        OrmDatabaseHelper helper = new OrmDatabaseHelper(RuntimeEnvironment.application, newer);
        // A fresh file is created at version 2.
        assertEquals(2, helper.getWritableDatabase().getVersion());
        helper.close();

        helper = new OrmDatabaseHelper(RuntimeEnvironment.application, new Configuration("stock_test.db", 1));
        // With version 1 configured, the same file opens at 1, not 2.
        assertEquals(1, helper.getWritableDatabase().getVersion());
        helper.close();
        // getWritableDatabase after close opens the file again.
        assertTrue(helper.getWritableDatabase().isOpen());
    }

    /** One primary key stands inline; union keys make one UNIQUE constraint; defaults are quoted by type. */
    @Test
    public void createTableStatement() {
        SQLiteColumn id = new SQLiteColumn("id", SQLiteDataType.Integer);
        id.setPrimaryKey(true);
        id.setAutoIncrement(true);
        SQLiteColumn msgId = new SQLiteColumn("msg_id", SQLiteDataType.Long);
        msgId.setUnionKey(true);
        SQLiteColumn account = new SQLiteColumn("account_id", SQLiteDataType.Text);
        account.setUnionKey(true);
        account.setNullable(false);
        // Holds an apostrophe, to check that it is doubled inside the quoted default.
        account.setDefaultValue("it's");
        SQLiteColumn count = new SQLiteColumn("count", SQLiteDataType.Integer);
        count.setDefaultValue("0");

        String sql = DDLSQLGenerator.createTableStatement(
                new SQLiteTable("group_message", new SQLiteColumn[]{id, msgId, account, count}));

        // Long maps to INTEGER; the text default is quoted with its apostrophe doubled while the
        // integer default is bare. The two union keys form one UNIQUE clause, in column order,
        // after all the columns.
        assertEquals("CREATE TABLE IF NOT EXISTS group_message (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "msg_id INTEGER, account_id TEXT NOT NULL DEFAULT 'it''s', count INTEGER DEFAULT 0, "
                + "UNIQUE (msg_id, account_id))", sql);
    }
}
