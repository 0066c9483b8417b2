/*
 * Checks the Room AppDatabase: banners replaced by id and read back in time order, image fields as
 * they land in their columns, and an older database file upgraded when the repository opens it.
 * The first two tests each get a fresh in-memory database, built before the test and closed after
 * it. The third writes a file database, turns it back into version 5 by hand and reopens it
 * through ColorImageRepository.
 */
package com.dalrerio.data.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.arch.persistence.room.Room;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalrerio.App;
import com.dalrerio.data.db.entities.ImgEntity;
import com.dalrerio.data.db.entities.MainBannerEntry;
import com.dalrerio.data.repository.ColorImageRepository;
import com.dalrerio.library.base.GsonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDatabaseTest {
    private AppDatabase db;

    @Before
    public void open() {
        // Room refuses queries on the main thread unless this is allowed, and the DAO calls here
        // run on the test thread.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .allowMainThreadQueries().build();
    }

    @After
    public void close() {
        db.close();
    }

    /**
     * The link is derived from the id, so it can be checked after the round trip.
     */
    private static MainBannerEntry banner(String id, long time) {
        MainBannerEntry entry = new MainBannerEntry();
        entry.setBannerId(id);
        entry.setCreateTime(time);
        entry.setLink("detail?id=" + id);
        return entry;
    }

    @Test
    public void bannersAreStoredReadBackInTimeOrderAndCleared() {
        db.mainBannerDao().insertBanners(Arrays.asList(banner("b2", 200), banner("b1", 100)));
        // the same id replaces its row
        db.mainBannerDao().insertBanners(Arrays.asList(banner("b2", 300)));
        List<MainBannerEntry> banners = db.mainBannerDao().getAllBanners();
        assertEquals(2, banners.size());
        assertEquals("b1", banners.get(0).getBannerId());
        assertEquals("detail?id=b1", banners.get(0).link);
        assertEquals(300, banners.get(1).getCreateTime());
        // deleteAll returns the number of rows removed, two here.
        assertEquals(2, db.mainBannerDao().deleteAll());
        assertEquals(0, db.mainBannerDao().getAllBanners().size());
    }

    @Test
    public void imagesAreStoredWithTheirColumns() {
        // The JSON's "color" list is expected in the plans column and "categories" in its own
        // column, each stored as JSON array text.
        ImgEntity img = GsonUtil.fromJson("{\"id\":\"p1\",\"png\":\"p1.png\",\"color\":[\"1,2#FF0000\"],"
                + "\"categories\":[\"animal\",\"flower\"],\"day\":3}", ImgEntity.class);
        // One row id comes back for each inserted image.
        long[] ids = db.imgDao().insertImgs(Arrays.asList(img));
        assertEquals(1, ids.length);
        try (Cursor c = db.query("SELECT id, png, plans, categories, day FROM color_imgs", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("p1", c.getString(0));
            assertEquals("p1.png", c.getString(1));
            assertEquals("[\"1,2#FF0000\"]", c.getString(2));
            assertEquals("[\"animal\",\"flower\"]", c.getString(3));
            assertEquals(3, c.getInt(4));
        }
    }

    @Test
    public void aVersion5DatabaseKeepsItsRowsWhenTheAppOpensIt() {
        Application app = RuntimeEnvironment.getApplication();
        AppDatabase made = Room.databaseBuilder(app, AppDatabase.class, "color_paint.db").build();
        // The database built at the app's current schema creates the file with its tables; one
        // six-column row goes into img_paint_record.
        made.getOpenHelper().getWritableDatabase().execSQL("INSERT INTO img_paint_record VALUES ('p1', 1, 0, NULL, 0, 1)");
        made.close();
        // version 5 is version 6 without the banner table
        SQLiteDatabase old = SQLiteDatabase.openDatabase(app.getDatabasePath("color_paint.db").getPath(), null, 0);
        // Dropping the banner table and setting the version to 5 makes the file match the older
        // layout.
        old.execSQL("DROP TABLE main_banner");
        old.setVersion(5);
        old.close();

        // App.context points at the test application before the repository opens the database
        // file.
        App.context = app;
        AppDatabase opened = new ColorImageRepository().getDatabase();
        try (Cursor c = opened.query("SELECT id FROM img_paint_record", null)) {
            // The paint record must survive the upgrade.
            assertEquals(1, c.getCount());
        }
        // The banner table exists again after opening and is empty.
        assertEquals(0, opened.mainBannerDao().getAllBanners().size());
        opened.close();
    }
}
