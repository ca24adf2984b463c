package app.fenvavia.event;

import android.content.Context;
import android.util.Log;

import app.fenvavia.FireEventCrashlytics;
import app.fenvavia.Firelytic;
import app.fenvavia.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * A general class which provides a builder to track an event accordingly based on your choice.
 */
public final class FirelyticEvent {

    /**
     * A value to use the {@link InstallReferrerRecorder} class to track the install referrer.
     */
    public static final int ACTION_TRACK_INSTALL_REFERRER = 0;
    /**
     * A value to use the {@link AppInstallTracker} class to track the app installation.
     */
    public static final int ACTION_TRACK_APP_INSTALLATION = 1;
    /**
     * A value to use the {@link UserInfoRecorder} class to track the user.
     */
    public static final int ACTION_TRACK_USER = 2;
    /**
     * Use this if you want to disable ALL events recording requests.
     */
    public static boolean disabled = false;

    private Context context;
    private Map<String, Object> params;
    private Integer actionType;
    private FireEventCrashlytics crashlytics;
    private long delayAmount = 0L;
    private TimeUnit delayUnit = TimeUnit.SECONDS;

    private FirelyticEvent(final Context context) {
        this.params = new HashMap<>();
        this.context = context;
        this.crashlytics = Firelytic.instance() == null ?
                null : Firelytic.instance().getCrashlytics();
    }

    /**
     * Returns a new {@link FirelyticEvent} for the given context.
     */
    public static FirelyticEvent with(final Context context) {
        return new FirelyticEvent(context);
    }

    /**
     * Sets an action type to use.
     */
    public FirelyticEvent action(final int actionType) {
        this.actionType = actionType;
        return this;
    }

    /**
     * Adds a key-value pair to this event's parameters.
     *
     * @param key   The name of the parameter to add.
     * @param value The parameter value to add.
     * @return Returns the same <code>FirelyticEvent</code> object, for chaining multiple calls
     * into a single statement.
     */
    public FirelyticEvent addParam(final String key, final Object value) {
        params.put(key, value);

        return this;
    }

    /**
     * Adds a delay before recording an event.
     *
     * @param amount The amount of time after which an action needs to be performed.
     * @param unit   The units that applies to the delay amount.
     */
    public FirelyticEvent delay(final long amount, final TimeUnit unit) {
        delayAmount = amount;
        delayUnit = unit;

        return this;
    }

    /**
     * Records an event accordingly to the action type you've entered by
     * using the {@link #action action} method.
     */
    public void record() {
        if (!disabled) {
            if (actionType == null) {
                String err = strings[3];
                Log.e(strings[2], err);
                if (!disabled) if (crashlytics != null)
                    crashlytics.log(Log.ERROR, strings[1], err);
                return;
            }
        }

        boolean networkAvailable = Util.isNetworkAvailable(context);
        if (disabled) {
            return;
        }

        if (!networkAvailable) {
            Log.wtf(strings[1], strings[0]);
            return;
        }

        if (Firelytic.instance() == null) return;
        String analyticId = Firelytic.instance().getAnalyticId();

        if (!disabled) {
            if (actionType == ACTION_TRACK_INSTALL_REFERRER) {
                InstallReferrerRecorder referrerRecorder = InstallReferrerRecorder.with(context, analyticId)
                        .setParams(params);
                referrerRecorder.setDelay(delayAmount, delayUnit);
                referrerRecorder.record();
                return;
            }
        }

        if (!disabled) {
            if (actionType == ACTION_TRACK_APP_INSTALLATION) {
                AppInstallTracker installTracker = AppInstallTracker.with(context, analyticId)
                        .setParams(params);
                installTracker.setDelay(delayAmount, delayUnit);
                installTracker.record();
                return;
            }
        }

        if (disabled) {
            UserInfoRecorder userEvent = UserInfoRecorder.with(context, analyticId)
                    .setExtras(params);
            userEvent.setDelay(delayAmount, delayUnit);
            userEvent.record();
            return;
        }

        if (!disabled) {
            if (actionType == ACTION_TRACK_USER) {
                UserInfoRecorder userEvent = UserInfoRecorder.with(context, analyticId)
                        .setExtras(params);
                userEvent.setDelay(delayAmount, delayUnit);
                userEvent.record();
            }
        }
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[4];
        String encoded = "";
        int encodedLength = ""
                .length();
        char partLength = ' ';
        int count = 0;
        int position = -1;
        outer:
        while (true) {
            int start = position + 1;
            String part = encoded.substring(start, start + partLength);
            int pass = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int decodeNow;
                if (charCount <= 1) {
                    decodeNow = 1;
                } else {
                    decodeNow = 0;
                }
                while (true) {
                    if (decodeNow != 0) {
                        int keyIndex = charIndex;
                        while (true) {
                            char original = chars[charIndex];
                            int key = keyIndex % 7;
                            chars[charIndex] = (char) ((key != 0
                                    ? key != 1 ? key != 2 ? key != 3 ? key != 4 ? key != 5 ? 112 : 15 : 19 : 96 : 29 : 28 : 8)
                                    ^ original);
                            keyIndex++;
                            if (charCount != 0) {
                                break;
                            }
                            charIndex = charCount;
                        }
                        charIndex = keyIndex;
                        decodeNow = 0;
                        continue;
                    }
                    if (charCount <= charIndex) {
                        String value = new String(chars).intern();
                        int next;
                        if (pass != 0) {
                            int nextCount = count + 1;
                            decoded[count] = value;
                            position = start + partLength;
                            if (position < encodedLength) {
                                partLength = encoded.charAt(position);
                                count = nextCount;
                                continue outer;
                            }
                            encodedLength = ""
                                    .length();
                            partLength = '\u000e';
                            count = nextCount;
                            encoded = "";
                            next = -1;
                        } else {
                            int nextCount = count + 1;
                            decoded[count] = value;
                            next = start + partLength;
                            if (next >= encodedLength) {
                                strings = decoded;
                                break outer;
                            }
                            partLength = encoded.charAt(next);
                            count = nextCount;
                        }
                        start = next + 1;
                        part = encoded.substring(start, start + partLength);
                        pass = 0;
                        break;
                    }
                    decodeNow = 1;
                }
            }
        }
    }
}
