/*
 * Persists the last fetched config JSON in the private SharedPreferences file "app.cynedor",
 * together with its write time and an expiry time. put computes the expiry as now plus validAmount
 * of timerUnit. isExpired compares that stored instant with the clock, and isCacheEmpty and get
 * read the stored JSON string back. Every member works through the one prefs instance and the
 * Editor taken from it in the constructor.
 */
package com.cynedor.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Caches the fetched config in SharedPreferences together with its expiry time.
 */
public class CyneDorCache {
    private Context context;
    /**
     * One editor is reused for every put, and each put ends with apply, so the disk write is
     * asynchronous while the in-memory prefs change at once.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;
    private int validAmount;
    /**
     * Must be Calendar.SECOND, MINUTE, HOUR or DATE; any other value is accepted here but makes
     * computeExpiry throw on the next put.
     */
    private int timerUnit;

    public CyneDorCache(Context context) {
        // The default lifetime is 12 hours, so a put at 09:00 expires at 21:00.
        this(context, 12, Calendar.HOUR);
    }

    public CyneDorCache(Context context, int validAmount, int timerUnit) {
        this.context = context;
        this.prefs = this.context.getSharedPreferences("app.cynedor", Context.MODE_PRIVATE);
        this.editor = prefs.edit();
        this.validAmount = validAmount;
        this.timerUnit = timerUnit;
    }

    private Date addDays(final Date date, final int amount) {
        return addToDate(date, Calendar.DAY_OF_MONTH, amount);
    }

    private Date addToDate(final Date date, final int calendarField, final int amount) {
        if (date == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        final Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(calendarField, amount);
        return c.getTime();
    }

    /**
     * Called only from put, so the validity window starts when the config is written.
     */
    private Date computeExpiry() {
        Date start = new Date();
        Date expiry;
        switch (timerUnit) {
            case Calendar.SECOND:
                expiry = addSeconds(start, validAmount);
                break;
            case Calendar.MINUTE:
                expiry = addMinutes(start, validAmount);
                break;
            case Calendar.HOUR:
                expiry = addHours(start, validAmount);
                break;
            case Calendar.DATE:
                expiry = addDays(start, validAmount);
                break;
            default:
                throw new RuntimeException("Invalid Schedule Timer, only: Calendar.SECOND/MINUTE/HOUR/DAY_OF_MONTH");
        }
        return expiry;
    }

    private Date addHours(final Date date, final int amount) {
        return addToDate(date, Calendar.HOUR_OF_DAY, amount);
    }

    private Date addMinutes(final Date date, final int amount) {
        return addToDate(date, Calendar.MINUTE, amount);
    }

    private Date addSeconds(final Date date, final int amount) {
        return addToDate(date, Calendar.SECOND, amount);
    }

    // Whether no config has been cached yet.
    boolean isCacheEmpty() {
        return TextUtils.isEmpty(prefs.getString("last_appconfigs", ""));
    }

    /**
     * Emits the cached config, or an error when the cache is empty.
     *
     * @return RX single object
     */
    public Single<JSONObject> get() {
        return Single.create(new SingleOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(SingleEmitter<JSONObject> emitter) throws JSONException {
                final String json = prefs.getString("last_appconfigs", "");
                if (TextUtils.isEmpty(json)){
                    // An empty cache is reported as a NullPointerException; a stored string that
                    // is not valid JSON makes the JSONObject constructor throw, and Single.create
                    // delivers that to onError as well.
                    emitter.onError(new NullPointerException("Cache data is empty"));
                } else {
                    emitter.onSuccess(new JSONObject(json));
                }
            }
        });
    }

    /**
     * Check if cache is expired or not
     *
     * @return boolean
     */
    public boolean isExpired() {
        // A missing key reads as 0, so before the first put the cache always counts as expired.
        long time = prefs.getLong("hit_valid_time", 0);
        Date now = new Date();
        // Equality counts as expired, so at the exact expiry millisecond this is already true.
        return now.getTime() >= time;
    }

    public void put(JSONObject data) {
        if (data == null) {
            // A null input is only logged, and the stored config and its expiry stay as they were.
            Log.e("CyneDorCache", "input data is null!");
        } else {
            editor.putLong("last_hit_timestamp", new Date().getTime())
                    .putLong("hit_valid_time", computeExpiry().getTime())
                    .putString("last_appconfigs", data.toString())
                    .apply();
        }
    }
}
