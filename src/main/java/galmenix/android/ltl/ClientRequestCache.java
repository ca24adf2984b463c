package galmenix.android.ltl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.Calendar;
import java.util.Date;

final class ClientRequestCache {
    private final String PREF_NAME = "latest_release_pref";
    private final String KEY_LAST_HIT = "last_hit_timestamp";
    private final String KEY_HIT_VALID_TIME = "hit_valid_time";
    private final String KEY_LAST_VERSION_INFO = "last_version_info";
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private int time = 5;
    private int calendarUnit = Calendar.MINUTE;

    private Context context;
    private Gson gson = new Gson();
    private String TAG = ClientRequestCache.class.getName();

    ClientRequestCache(Context context, Integer timeValue, Integer calendarUnit) {
        this.context = context;
        pref = this.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();

        if (timeValue != null) {
            this.time = timeValue;
        }
        if (calendarUnit != null) {
            this.calendarUnit = calendarUnit;
        }
    }

    void put(LatestReleaseInfo latestReleaseInfo) {
        if (LatestRelease.get() == null || !LatestRelease.get().getOptions().isUseCache()) {
            return;
        }
        editor.putLong(KEY_LAST_HIT, System.currentTimeMillis());
        editor.putLong(KEY_HIT_VALID_TIME, calculateNextTime().getTime());
        editor.putString(KEY_LAST_VERSION_INFO, gson.toJson(latestReleaseInfo));
        editor.apply();
    }

    Single<LatestReleaseInfo> getSingle() {
        return Single.create(new SingleOnSubscribe<LatestReleaseInfo>() {
            @Override
            public void subscribe(SingleEmitter<LatestReleaseInfo> emitter) {
                String latestReleaseInfoContents = pref.getString(KEY_LAST_VERSION_INFO, "");
                if (TextUtils.isEmpty(latestReleaseInfoContents)) {
                    emitter.onError(new NullPointerException("NULL"));
                } else {
                    emitter.onSuccess(gson.fromJson(latestReleaseInfoContents, LatestReleaseInfo.class));
                }
            }
        });
    }

    boolean isExpired() {
        Date currentDate = new Date();
        long timeRestriction = pref.getLong(KEY_HIT_VALID_TIME, 0L);
        return currentDate.getTime() >= timeRestriction;
    }

    private Date calculateNextTime() {
        Date date = new Date();
        switch (calendarUnit) {
            case Calendar.SECOND:
                return addSeconds(date, time);
            case Calendar.MINUTE:
                return addMinutes(date, time);
            case Calendar.HOUR:
                return addHours(date, time);
            case Calendar.DATE:
                return addDays(date, time);
            default:
                throw new RuntimeException("Invalid Schedule Timer, only: Calendar.SECOND/MINUTE/HOUR/DAY_OF_MONTH");
        }
    }

    private Date addDays(Date date, int amount) {
        return add(date, Calendar.DAY_OF_MONTH, amount);
    }

    private Date addHours(Date date, int amount) {
        return add(date, Calendar.HOUR_OF_DAY, amount);
    }

    private Date addMinutes(Date date, int amount) {
        return add(date, Calendar.MINUTE, amount);
    }

    private Date addSeconds(Date date, int amount) {
        return add(date, Calendar.SECOND, amount);
    }

    private Date add(Date date, int calendarField, int amount) {
        if (date == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(calendarField, amount);
        return c.getTime();
    }
}
