/*
 * Adds up the whole seconds spent on one picture and saves the total under its id in a private
 * preferences file, so the total survives new instances. start loads the saved total and begins
 * timing. Each pause and stop adds the elapsed seconds and saves, and resume begins a new span, so
 * paused time is not counted. getCost reads the saved value, not the total held in memory.
 */
package com.dalrerio.common.analyze;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalrerio.log.Logger;

/**
 * description : Recorder used for record picture time cost
 */

public class PictureTimeRecorder {
    private static final String PREF_NAME = "pbn_picture_record";
    private static final String TAG = "Analyze-Pic";
    private static final int STATE_NONE = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_PAUSE = 2;

    /**
     * Used as the preferences key, so two recorders with the same id share one total.
     */
    private final String id;
    private final SharedPreferences mPref;
    private long mStartTime;
    /**
     * Holds the running total in seconds, including the total loaded by start.
     */
    private long mCost;
    private int mStatus = STATE_NONE;

    public PictureTimeRecorder(Context context, String id) {
        mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        this.id = id;
    }

    /**
     * Uses a new instance only to reach the preferences; recorders already running keep their
     * in-memory total and can write it back on their next record.
     */
    public static void clearRecord(Context context, String id) {
        Logger.warn(TAG, "clear record id=" + id);
        new PictureTimeRecorder(context, id)
                .mPref.edit().remove(id).apply();
    }

    private void record() {
        final long now = System.currentTimeMillis();
        // Integer division drops partial seconds, for example 2999 ms counts as 2 s, and the 999
        // ms is lost for each span.
        final long cost = (now - mStartTime) / 1000;
        final long recordCost = mCost + cost;
        Logger.info(TAG, "record cost:" + mCost + "->" + recordCost);
        mCost = recordCost;
        // if resume, pause in one seconds, cost will be 0.
        if (cost > 0) {
            mPref.edit().putLong(id, recordCost).apply();
        }
    }

    /**
     * Returns 0 when nothing is saved, and lags behind the running span until pause or stop
     * records it.
     */
    public long getCost() {
        return mPref.getLong(id, 0);
    }

    /**
     * Only a running recorder records; a second pause, or a pause before start, is logged and
     * ignored.
     */
    public void pause() {
        if (mStatus == STATE_RUNNING) {
            Logger.info(TAG, "pause with status=" + mStatus);
            mStatus = STATE_PAUSE;
            record();
        } else {
            Logger.warn(TAG, "pause with status=" + mStatus);
        }
    }

    /**
     * Works only after pause. After stop the state is none, so timing needs start again.
     */
    public void resume() {
        if (mStatus == STATE_PAUSE) {
            Logger.info(TAG, "resume with status=" + mStatus);
            mStartTime = System.currentTimeMillis();
            mStatus = STATE_RUNNING;
        } else {
            Logger.warn(TAG, "resume with status=" + mStatus);
        }
    }

    /**
     * @return return true means the target record not exist
     */
    public boolean start() {
        // Calling start while running discards the current span, because the start time is reset
        // and the total is reloaded. A saved total of 0 counts as no record.
        Logger.info(TAG, "start");
        mStartTime = System.currentTimeMillis();
        mStatus = STATE_RUNNING;
        final long record = mPref.getLong(id, 0);
        if (record == 0) {
            mCost = 0;
            return true;
        } else {
            mCost = record;
            return false;
        }
    }

    /**
     * Records only when running, as a pause has already recorded, then returns to none.
     */
    public void stop() {
        Logger.info(TAG, "stop with status=" + mStatus);
        if (mStatus == STATE_RUNNING) {
            record();
        }
        mStatus = STATE_NONE;
    }
}
