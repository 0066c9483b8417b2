/*
 * Provides one shared holder for the app's Room database and an HTTP client, both built lazily on
 * the first init or getDatabase call, and fetches per-image detail JSON over a plain URL
 * connection into ImgEntity. A 5-to-6 schema migration adds the banner table.
 */
package com.dalrerio.data.repository;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.migration.Migration;

import com.dalrerio.log.Logger;
import com.dalrerio.App;
import com.dalrerio.ServiceConfig;
import com.dalrerio.common.util.IoUtils;
import com.dalrerio.data.db.AppDatabase;
import com.dalrerio.data.db.entities.ImgEntity;
import com.dalrerio.data.network.api.ApiClient;
import com.dalrerio.library.base.GsonUtil;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import okhttp3.OkHttpClient;

public class ColorImageRepository {
    //singleton
    private static ColorImageRepository instance;

    //api
    public static String buildDetailUrl(String id) {
        return App.getRemoteConfig().getString("file_host_url") + id + "_detail.json";
    }

    public static final String hostUrl = ServiceConfig.HOST_URL;

    public static synchronized ColorImageRepository getInstance() {
        if (instance == null) {
            instance = new ColorImageRepository();
        }
        return instance;
    }

    private volatile boolean initialized;

    //data
    private AppDatabase database;
    private OkHttpClient httpClient;

    public ImgEntity getImageEntity(String imgId) {
        return fetchImageEntity(buildDetailUrl(imgId));
    }

    /**
     * Synchronized and guarded by the flag, so repeated calls do nothing; the database allows
     * main-thread queries and, for any upgrade other than 5 to 6, drops and recreates its tables.
     */
    public synchronized void init() {
        if (initialized) return;
        //create database
        database = Room.databaseBuilder(
                App.context,
                AppDatabase.class, "color_paint.db")
                .allowMainThreadQueries()
                .addMigrations(migration56)
                .fallbackToDestructiveMigration()
                .build();
        //create network client
        httpClient = ApiClient.getInstance().newBuilder().build();
        // Set last, after both fields are assigned, so a thread that reads true through the
        // volatile flag also sees the database and client.
        initialized = true;
    }


    public AppDatabase getDatabase() {
        if (!initialized) {
            init();
        }
        return database;
    }


    /**
     * Being an instance field, it is assigned during construction and is ready before init reads
     * it. CREATE TABLE IF NOT EXISTS lets the step run on a database that already has the table,
     * and Room checks the resulting schema against its entity after migrating.
     */
    private Migration migration56 = new Migration(5, 6) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            if (database.isOpen()) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `main_banner` (`id` TEXT NOT NULL, `figure` TEXT " +
                        ", `link` TEXT" +
                        ", `type` TEXT " +
                        ",`title` TEXT " +
                        ",`description` TEXT " +
                        ",`button` TEXT" +
                        ",`androidUrl` TEXT " +
                        ",`isDeleted` INTEGER NOT NULL DEFAULT 0" +
                        ",`createTime` INTEGER NOT NULL DEFAULT 0" +
                        ", PRIMARY KEY(`id`))");

                Logger.debug("ColorImageRepo2", "do upgrade 1_2");
            } else {
                Logger.debug("ColorImageRepo2", "db is closed");
            }
        }

    };


    /**
     * Blocks the calling thread on network I/O, reads the body as UTF-8 through an 8 KB buffer and
     * parses it with Gson; any connection, read or parse error is printed and yields null.
     */
    public ImgEntity fetchImageEntity(String url) {
        try {
            URL location = new URL(url);

            URLConnection conn = location.openConnection();
            conn.connect();
            conn.getContentLength();

            InputStream is = new BufferedInputStream(location.openStream(), 8192);
            String responseStr = IoUtils.readString(is, "UTF-8");
            is.close();

            return GsonUtil.fromJson(responseStr, ImgEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
