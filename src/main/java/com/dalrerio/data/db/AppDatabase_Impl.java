/*
 * Builds and checks the SQLite schema behind AppDatabase and hands out its DAOs. createOpenHelper
 * wraps a RoomOpenHelper delegate with several jobs: it creates the five tables and stores the
 * identity hash on a fresh file, and it drops those tables on request. After a migration it reads
 * each table back and compares it with the expected column layout, stopping at the first mismatch.
 * onOpen keeps the open connection and starts invalidation tracking over the same five tables that
 * createInvalidationTracker names. clearAllTables empties every table in one transaction, then
 * checkpoints and vacuums. Each DAO getter lazily builds one instance and shares it across
 * threads.
 */
package com.dalrerio.data.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.dalrerio.data.db.dao.CategoryDao;
import com.dalrerio.data.db.dao.CategoryDaoImpl;
import com.dalrerio.data.db.dao.ImgDao;
import com.dalrerio.data.db.dao.ImgDaoImpl;
import com.dalrerio.data.db.dao.MainBannerDao;
import com.dalrerio.data.db.dao.MainBannerDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete database that supplies the open helper, the invalidation tracker, table clearing and
 * the DAO instances declared abstract in AppDatabase.
 */
public class AppDatabase_Impl extends AppDatabase {
    /**
     * volatile is needed for the double-checked locking in categoryDao(). Without it, another thread
     * could see the reference before the DAO is fully built.
     */
    private volatile CategoryDao categoryDao;

    /**
     * Set once by imgDao(); volatile for the same unlocked first read that categoryDao() relies
     * on.
     */
    private volatile ImgDao imgDao;

    /**
     * Set once by mainBannerDao(); volatile so the unlocked read in that getter never sees a
     * half-built DAO.
     */
    private volatile MainBannerDao mainBannerDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate's 6 is the schema version that the helper compares with the file's stored
        // version to choose between create and upgrade. The two strings closing this constructor
        // are the hashes checked against room_master_table on open.
        final RoomOpenHelper openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `color_category`");
                _db.execSQL("DROP TABLE IF EXISTS `color_imgs`");
                _db.execSQL("DROP TABLE IF EXISTS `cate_img_relation`");
                _db.execSQL("DROP TABLE IF EXISTS `img_paint_record`");
                _db.execSQL("DROP TABLE IF EXISTS `main_banner`");
            }

            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // IF NOT EXISTS keeps each statement from failing on a file that already has the
                // table. Column types and NOT NULL flags here must match the TableInfo maps in
                // validateMigration, or the post-migration check throws.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `color_category` (`id` TEXT NOT NULL, `displayName` TEXT, `serverName` TEXT, `userId` TEXT, `isDeleted` INTEGER NOT NULL, `pos` INTEGER NOT NULL, `isDaily` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `color_imgs` (`id` TEXT NOT NULL, `png` TEXT, `pdf` TEXT, `region` TEXT, `colored` TEXT, `create_time` INTEGER NOT NULL, `plans` TEXT, `center` TEXT, `categories` TEXT, `day` INTEGER NOT NULL, `region2048` TEXT, `plans2048` TEXT, `center2048` TEXT, `colored2048` TEXT, `coloredUrls` TEXT, `userId` TEXT, `isDeleted` INTEGER NOT NULL, `isUnlocked` INTEGER NOT NULL, `name` TEXT, `daily` INTEGER NOT NULL, `isDaily` INTEGER NOT NULL, `monthDate` TEXT, `category` TEXT, `thumbPng` TEXT, PRIMARY KEY(`id`))");
                // The key is the pair (cateId, imgId), so a given category and image are linked at
                // most once; id is a plain NOT NULL integer and is not part of the key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `cate_img_relation` (`id` INTEGER NOT NULL, `cateId` TEXT NOT NULL, `imgId` TEXT NOT NULL, `createTime` INTEGER NOT NULL, PRIMARY KEY(`cateId`, `imgId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `img_paint_record` (`id` TEXT NOT NULL, `updateTime` INTEGER NOT NULL, `day` INTEGER NOT NULL, `userId` TEXT, `isDeleted` INTEGER NOT NULL, `isComplete` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `main_banner` (`id` TEXT NOT NULL, `figure` TEXT, `link` TEXT, `type` TEXT, `title` TEXT, `description` TEXT, `button` TEXT, `isDeleted` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `androidUrl` TEXT, PRIMARY KEY(`id`))");
                // room_master_table holds a single row at id 42, and INSERT OR REPLACE overwrites
                // it rather than adding a second one. RoomOpenHelper compares this stored hash
                // with the first hash argument of the constructor and throws on a mismatch, so the
                // literal here and that argument must stay equal.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"b1f45a32e46a4c0d178c46906399d2b9\")");
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The connection is stored in mDatabase first, and invalidation tracking is set up
                // on it before any registered callback runs.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                // mCallbacks may be null when no callbacks were registered, and the check then
                // skips the loop; otherwise the callbacks run in list order.
                if(mCallbacks != null) {
                    for(int _i = 0, _size = mCallbacks.size(); _i < _size; ++_i) {
                        (mCallbacks.get(_i)).onOpen(_db);
                    }
                }

            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Reached only for a newly created file, after the tables and identity row exist,
                // and forwards the event to each registered callback in list order.
                if(mCallbacks != null) {
                    for(int _i = 0, _size = mCallbacks.size(); _i < _size; ++_i) {
                        (mCallbacks.get(_i)).onCreate(_db);
                    }
                }

            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Capacity 8 matches the column count. A Column's last argument is its position in
                // the primary key, with 0 meaning not in the key, so here only id is key column 1.
                HashMap<String, TableInfo.Column> _columnsColorCategory = new HashMap<>(8);
                _columnsColorCategory.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                _columnsColorCategory.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0));
                _columnsColorCategory.put("serverName", new TableInfo.Column("serverName", "TEXT", false, 0));
                _columnsColorCategory.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
                _columnsColorCategory.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0));
                _columnsColorCategory.put("pos", new TableInfo.Column("pos", "INTEGER", true, 0));
                _columnsColorCategory.put("isDaily", new TableInfo.Column("isDaily", "INTEGER", true, 0));
                _columnsColorCategory.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0));
                // No foreign keys or indices are expected for this table.
                HashSet<TableInfo.ForeignKey> _foreignKeysColorCategory = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesColorCategory = new HashSet<>(0);
                TableInfo _infoColorCategory = new TableInfo("color_category", _columnsColorCategory, _foreignKeysColorCategory, _indicesColorCategory);
                // TableInfo.read inspects the table as it now exists in the file; a missing table
                // yields no columns, which cannot equal the expected info.
                TableInfo _existingColorCategory = TableInfo.read(_db, "color_category");
                if(!_infoColorCategory.equals(_existingColorCategory)) {
                    // The message carries both the expected and the found layout, so the differing
                    // column can be spotted by comparing them.
                    throw new IllegalStateException("Migration didn't properly handle color_category(com.dalrerio.data.db.entities.CategoryEntity).\n Expected:\n" + _infoColorCategory + "\n Found:\n" + _existingColorCategory);
                } else {
                    // Capacity 24 matches the column count. Apart from the TEXT key id, every
                    // INTEGER column is NOT NULL and every TEXT column is nullable, as in the
                    // CREATE statement for color_imgs.
                    HashMap<String, TableInfo.Column> _columnsColorImgs = new HashMap<>(24);
                    _columnsColorImgs.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                    _columnsColorImgs.put("png", new TableInfo.Column("png", "TEXT", false, 0));
                    _columnsColorImgs.put("pdf", new TableInfo.Column("pdf", "TEXT", false, 0));
                    _columnsColorImgs.put("region", new TableInfo.Column("region", "TEXT", false, 0));
                    _columnsColorImgs.put("colored", new TableInfo.Column("colored", "TEXT", false, 0));
                    _columnsColorImgs.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0));
                    _columnsColorImgs.put("plans", new TableInfo.Column("plans", "TEXT", false, 0));
                    _columnsColorImgs.put("center", new TableInfo.Column("center", "TEXT", false, 0));
                    _columnsColorImgs.put("categories", new TableInfo.Column("categories", "TEXT", false, 0));
                    _columnsColorImgs.put("day", new TableInfo.Column("day", "INTEGER", true, 0));
                    _columnsColorImgs.put("region2048", new TableInfo.Column("region2048", "TEXT", false, 0));
                    _columnsColorImgs.put("plans2048", new TableInfo.Column("plans2048", "TEXT", false, 0));
                    _columnsColorImgs.put("center2048", new TableInfo.Column("center2048", "TEXT", false, 0));
                    _columnsColorImgs.put("colored2048", new TableInfo.Column("colored2048", "TEXT", false, 0));
                    _columnsColorImgs.put("coloredUrls", new TableInfo.Column("coloredUrls", "TEXT", false, 0));
                    _columnsColorImgs.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
                    _columnsColorImgs.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0));
                    _columnsColorImgs.put("isUnlocked", new TableInfo.Column("isUnlocked", "INTEGER", true, 0));
                    _columnsColorImgs.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                    _columnsColorImgs.put("daily", new TableInfo.Column("daily", "INTEGER", true, 0));
                    _columnsColorImgs.put("isDaily", new TableInfo.Column("isDaily", "INTEGER", true, 0));
                    _columnsColorImgs.put("monthDate", new TableInfo.Column("monthDate", "TEXT", false, 0));
                    _columnsColorImgs.put("category", new TableInfo.Column("category", "TEXT", false, 0));
                    _columnsColorImgs.put("thumbPng", new TableInfo.Column("thumbPng", "TEXT", false, 0));
                    HashSet<TableInfo.ForeignKey> _foreignKeysColorImgs = new HashSet<>(0);
                    HashSet<TableInfo.Index> _indicesColorImgs = new HashSet<>(0);
                    TableInfo _infoColorImgs = new TableInfo("color_imgs", _columnsColorImgs, _foreignKeysColorImgs, _indicesColorImgs);
                    TableInfo _existingColorImgs = TableInfo.read(_db, "color_imgs");
                    if(!_infoColorImgs.equals(_existingColorImgs)) {
                        throw new IllegalStateException("Migration didn't properly handle color_imgs(com.dalrerio.data.db.entities.ImgEntity).\n Expected:\n" + _infoColorImgs + "\n Found:\n" + _existingColorImgs);
                    } else {
                        // Key positions 1 and 2 give the composite key in the order (cateId,
                        // imgId); id has position 0 and is not part of the key.
                        HashMap<String, TableInfo.Column> _columnsCateImgRelation = new HashMap<>(4);
                        _columnsCateImgRelation.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
                        _columnsCateImgRelation.put("cateId", new TableInfo.Column("cateId", "TEXT", true, 1));
                        _columnsCateImgRelation.put("imgId", new TableInfo.Column("imgId", "TEXT", true, 2));
                        _columnsCateImgRelation.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0));
                        HashSet<TableInfo.ForeignKey> _foreignKeysCateImgRelation = new HashSet<>(0);
                        HashSet<TableInfo.Index> _indicesCateImgRelation = new HashSet<>(0);
                        TableInfo _infoCateImgRelation = new TableInfo("cate_img_relation", _columnsCateImgRelation, _foreignKeysCateImgRelation, _indicesCateImgRelation);
                        TableInfo _existingCateImgRelation = TableInfo.read(_db, "cate_img_relation");
                        if(!_infoCateImgRelation.equals(_existingCateImgRelation)) {
                            throw new IllegalStateException("Migration didn't properly handle cate_img_relation(com.dalrerio.data.db.entities.RelationEntity).\n Expected:\n" + _infoCateImgRelation + "\n Found:\n" + _existingCateImgRelation);
                        } else {
                            HashMap<String, TableInfo.Column> _columnsImgPaintRecord = new HashMap<>(6);
                            // id is the only key column, so each id has at most one record; userId
                            // is the only nullable column.
                            _columnsImgPaintRecord.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                            _columnsImgPaintRecord.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0));
                            _columnsImgPaintRecord.put("day", new TableInfo.Column("day", "INTEGER", true, 0));
                            _columnsImgPaintRecord.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
                            _columnsImgPaintRecord.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0));
                            _columnsImgPaintRecord.put("isComplete", new TableInfo.Column("isComplete", "INTEGER", true, 0));
                            HashSet<TableInfo.ForeignKey> _foreignKeysImgPaintRecord = new HashSet<>(0);
                            HashSet<TableInfo.Index> _indicesImgPaintRecord = new HashSet<>(0);
                            TableInfo _infoImgPaintRecord = new TableInfo("img_paint_record", _columnsImgPaintRecord, _foreignKeysImgPaintRecord, _indicesImgPaintRecord);
                            TableInfo _existingImgPaintRecord = TableInfo.read(_db, "img_paint_record");
                            if(!_infoImgPaintRecord.equals(_existingImgPaintRecord)) {
                                throw new IllegalStateException("Migration didn't properly handle img_paint_record(com.dalrerio.data.db.entities.PaintRecordEntity).\n Expected:\n" + _infoImgPaintRecord + "\n Found:\n" + _existingImgPaintRecord);
                            } else {
                                // Last table checked; with no else branch, passing this comparison
                                // ends validation without error.
                                HashMap<String, TableInfo.Column> _columnsMainBanner = new HashMap<>(10);
                                _columnsMainBanner.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                                _columnsMainBanner.put("figure", new TableInfo.Column("figure", "TEXT", false, 0));
                                _columnsMainBanner.put("link", new TableInfo.Column("link", "TEXT", false, 0));
                                _columnsMainBanner.put("type", new TableInfo.Column("type", "TEXT", false, 0));
                                _columnsMainBanner.put("title", new TableInfo.Column("title", "TEXT", false, 0));
                                _columnsMainBanner.put("description", new TableInfo.Column("description", "TEXT", false, 0));
                                _columnsMainBanner.put("button", new TableInfo.Column("button", "TEXT", false, 0));
                                _columnsMainBanner.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0));
                                _columnsMainBanner.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0));
                                _columnsMainBanner.put("androidUrl", new TableInfo.Column("androidUrl", "TEXT", false, 0));
                                HashSet<TableInfo.ForeignKey> _foreignKeysMainBanner = new HashSet<>(0);
                                HashSet<TableInfo.Index> _indicesMainBanner = new HashSet<>(0);
                                TableInfo _infoMainBanner = new TableInfo("main_banner", _columnsMainBanner, _foreignKeysMainBanner, _indicesMainBanner);
                                TableInfo _existingMainBanner = TableInfo.read(_db, "main_banner");
                                if(!_infoMainBanner.equals(_existingMainBanner)) {
                                    throw new IllegalStateException("Migration didn't properly handle main_banner(com.dalrerio.data.db.entities.MainBannerEntry).\n Expected:\n" + _infoMainBanner + "\n Found:\n" + _existingMainBanner);
                                }
                            }
                        }
                    }
                }
            }
        }, "b1f45a32e46a4c0d178c46906399d2b9", "65b71d9453fbc43cef356338d7426cac");
        // Combines the context and file name from configuration with openCallback, so the schema
        // steps above run whenever the helper opens the file.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openCallback).build();
        // The factory supplied in configuration decides which SQLite implementation backs the
        // returned helper.
        SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Lists the same five tables as createAllTables; a table left out here would raise no
        // change notifications to observers.
        return new InvalidationTracker(this, "color_category", "color_imgs", "cate_img_relation", "img_paint_record", "main_banner");
    }

    @Override
    public void clearAllTables() {
        // Rejects calls made on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All five deletes share one transaction. If any statement throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back every delete made
            // so far.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `color_category`");
            _db.execSQL("DELETE FROM `color_imgs`");
            _db.execSQL("DELETE FROM `cate_img_relation`");
            _db.execSQL("DELETE FROM `img_paint_record`");
            _db.execSQL("DELETE FROM `main_banner`");
            super.setTransactionSuccessful();
        } finally {
            // Runs whether the deletes succeeded or not, so the transaction opened above is always
            // ended.
            super.endTransaction();
            // A full WAL checkpoint copies logged pages back into the main file; the cursor is
            // closed at once because only the side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction
            // is still open on this connection, for example when this method is called from within
            // one.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public CategoryDao categoryDao() {
        // The unlocked first check returns the cached DAO cheaply. Only early callers take the
        // lock, and the second check inside it stops two racing threads from each building a
        // CategoryDaoImpl.
        if(this.categoryDao != null) {
            return this.categoryDao;
        } else {
            synchronized(this) {
                if(this.categoryDao == null) {
                    this.categoryDao = new CategoryDaoImpl(this);
                }

                return this.categoryDao;
            }
        }
    }

    @Override
    public ImgDao imgDao() {
        if(this.imgDao != null) {
            return this.imgDao;
        } else {
            synchronized(this) {
                // Same double-checked pattern as categoryDao(); only one ImgDaoImpl is ever stored.
                if(this.imgDao == null) {
                    this.imgDao = new ImgDaoImpl(this);
                }

                return this.imgDao;
            }
        }
    }

    @Override
    public MainBannerDao mainBannerDao() {
        if(this.mainBannerDao != null) {
            return this.mainBannerDao;
        } else {
            synchronized(this) {
                if(this.mainBannerDao == null) {
                    this.mainBannerDao = new MainBannerDaoImpl(this);
                }

                return this.mainBannerDao;
            }
        }
    }
}
