/*
 * Keeps one process-wide helper around Firebase Instance ID and topic channels, with its state in
 * a single SharedPreferences file. initialize builds the instance once from an Options builder,
 * which collects default channel names from the package, version code, install source and locale,
 * plus any caller-added names; the constructor then merges these into the stored channel set.
 * Getters read flags, referrer and UTM values from the preferences. Token and channel operations
 * return deferred RxJava Observables or Completables that wrap callable and consumer classes and
 * run on io or computation schedulers. Every instance method relies on prefs, which is set only in
 * the constructor.
 */
package app.fenvavia;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

public final class Firelytic {
    /**
     * volatile is required for the double-checked locking in initialize, so another thread never
     * sees a reference to a partly built object.
     */
    private static volatile Firelytic instance = null;

    public static int logLevel;
    /**
     * Lookup table filled once by the static block below; callers index it by fixed position, so
     * the order of entries decides what each key means.
     */
    private static final String[] strings;

    /**
     * Public aliases for entries of strings, assigned at the end of the static block.
     */
    public static final String
        sessionKey,
        tokenKey,
        installedKey,
        referrerKey,
        storedAppIdKey,
        prefsName,
        userIdKey,
        registeredKey,
        analyticIdKey,
        subscribeChannelsKey,
        utmSourceKey,
        utmMediumKey,
        utmCampaignKey
    ;

    static {
        // Segments are length-prefixed and XOR-encoded with a 7-value key.
        String[] decoded = new String[36];
        // count is the next free slot in decoded, shared across both parts.
        int count = 0;
        int[] key = {76, 107, 61, 84, 38, 62, 61};
        String[] parts = {"", ""};
        int[] firstLengths = {7, 18};
        // Each part is a run of segments: the first segment's length comes from firstLengths, and
        // every later length is the char code stored just after the previous segment.
        for (int part = 0; part < parts.length; part++) {
            String data = parts[part];
            int dataLength = data.length();
            int segmentLength = firstLengths[part];
            int position = -1;
            while (true) {
                int start = position + 1;
                char[] chars = data.substring(start, start + segmentLength).toCharArray();
                int index = 0;
                do {
                    // Char i of a segment is XORed with key[i % 7], so the key repeats every seven
                    // chars and restarts for each segment.
                    chars[index] = (char) (chars[index] ^ key[index % 7]);
                    index++;
                } while (index < chars.length);
                // Interning lets equal keys share one String instance.
                decoded[count++] = new String(chars).intern();
                // position now points at the length char of the next segment; reaching the end of
                // data ends the part.
                position = start + segmentLength;
                if (position >= dataLength) {
                    break;
                }
                segmentLength = data.charAt(position);
            }
        }
        strings = decoded;
        sessionKey = strings[28];
        tokenKey = strings[15];
        installedKey = strings[18];
        referrerKey = strings[14];
        storedAppIdKey = strings[24];
        prefsName = strings[11];
        userIdKey = strings[4];
        registeredKey = strings[27];
        analyticIdKey = strings[22];
        subscribeChannelsKey = strings[34];
        utmSourceKey = strings[17];
        utmMediumKey = strings[10];
        utmCampaignKey = strings[8];
    }

    /**
     * Application context taken from Options, returned by getContext.
     */
    private Context appContext;
    /**
     * Package-private, so same-package classes can also reach it.
     */
    SharedPreferences prefs;
    private SharedPrefsChangeListener prefsListener;
    FireEventCrashlytics crashlytics;
    private FirebaseApp firebaseApp;
    OnSubcribeChannel channelCallback;
    /**
     * Per-topic callbacks for a channel subscription: success, completion and failure with its
     * exception.
     */
    public interface OnSubcribeChannel {
        void onSubcribeChannelSuccess(String topic);
        void onSubcribeChannelComplete(String topic);
        void onSubcribeChannelFailure(String topic, Exception e);
    }
    /**
     * No-op implementation, so a caller can override only the callbacks it needs.
     */
    public static class DefaultOnSubcribeChannel implements OnSubcribeChannel {
        @Override public void onSubcribeChannelSuccess(String topic) {}
        @Override public void onSubcribeChannelComplete(String topic) {}
        @Override public void onSubcribeChannelFailure(String topic, Exception e) {}
    }

    /**
     * Key names with their own table and key; the block runs only when this nested class is first
     * used.
     */
    public static class FcmConstants {
        public static final String
            KEY_FCM_DATA,
            KEY_FCM_IS_REGISTERED,
            KEY_FCM_ID,
            KEY_FCM_INSTANCE_ID,
            FCM_CREATED,
            KEY_FCM_TOKEN
        ;

        static {
            String[] decoded = new String[6];
            int count = 0;
            int[] key = {110, 103, 39, 70, 81, 83, 98};
            String[] parts = {"", ""};
            int[] firstLengths = {8, 11};
            for (int part = 0; part < parts.length; part++) {
                String data = parts[part];
                int dataLength = data.length();
                int segmentLength = firstLengths[part];
                int position = -1;
                while (true) {
                    int start = position + 1;
                    char[] chars = data.substring(start, start + segmentLength).toCharArray();
                    int index = 0;
                    do {
                        chars[index] = (char) (chars[index] ^ key[index % 7]);
                        index++;
                    } while (index < chars.length);
                    decoded[count++] = new String(chars).intern();
                    position = start + segmentLength;
                    if (position >= dataLength) {
                        break;
                    }
                    segmentLength = data.charAt(position);
                }
            }
            // Assigned out of declaration order: KEY_FCM_IS_REGISTERED comes from decoded[1], the
            // others from 0 and 2 to 5.
            KEY_FCM_DATA = decoded[0];
            KEY_FCM_ID = decoded[2];
            KEY_FCM_INSTANCE_ID = decoded[3];
            FCM_CREATED = decoded[4];
            KEY_FCM_TOKEN = decoded[5];
            KEY_FCM_IS_REGISTERED = decoded[1];
        }
    }

    private Firelytic(Options builder) {
        boolean skipChecks = Util.skipChecks;
        // Assigned before the null check, so it is set before any argument is validated.
        channelCallback = new LoggingSubscribeChannel(this);
        // && binds tighter than ||, so a null context throws whatever skipChecks is, while the
        // null builder test applies only when skipChecks is false.
        if (!skipChecks && builder == null || builder.context == null) {
            throw new NullPointerException(strings[16]);
        }

        appContext  = builder.context;
        crashlytics = builder.crashlytics;
        firebaseApp = builder.firebaseApp;
        // Must run before the next line, which reads prefs.
        initPrefs(builder.context);
        // TextUtils.equals accepts nulls; the stored id is written only when it differs, which
        // avoids a write on every start.
        boolean newAppId = !TextUtils.equals(prefs.getString(storedAppIdKey, ""), builder.appId);
        if (!skipChecks && newAppId) {
            prefs.edit().putString(storedAppIdKey, builder.appId).apply();
        }

        // Merges into the builder's own channels set, so the Options object is changed as well.
        if (!skipChecks && !builder.extraChannels.isEmpty())
            builder.channels.addAll(builder.extraChannels);

        // addChannel unions with the stored set, so channels saved on earlier starts are kept.
        addChannel(builder.channels);
    }

    /**
     * Uses the configured FirebaseApp when one was given, otherwise the default app.
     */
    final FirebaseInstanceId getFirebaseInstanceId() {
        if (firebaseApp != null)
            return FirebaseInstanceId.getInstance(firebaseApp);
        return FirebaseInstanceId.getInstance();
    }

    /**
     * @param builder the options used to create the instance on the first call.
     * @return the Firelytic singleton.
     */
    public static Firelytic initialize(Options builder) {
        // Double-checked locking: the builder is used only on the first call; later calls return
        // the existing instance and ignore their argument.
        if (instance == null) {
            synchronized (Firelytic.class) {
                if (instance == null) {
                    instance = new Firelytic(builder);
                }
            }
        }
        return instance;
    }
    /**
     * Returns null until initialize has run.
     */
    public static Firelytic instance() {
        return instance;
    }

    public void addChannel(String topic) {
        addChannel(Collections.singletonList(topic));
    }
    /**
     * Copies the stored set before adding because Android forbids changing the set returned by
     * getStringSet, and a new set object makes the edit persist. A null or empty collection only
     * logs an error and leaves the store as it is.
     */
    public void addChannel(Collection<String> topics) {
        if ((topics != null) && (topics.size() != 0)) {
            Set<String> subcribedChannels = new LinkedHashSet<>(getSubcribeChannels());
            subcribedChannels.addAll(topics);
            prefs.edit().putStringSet(subscribeChannelsKey, subcribedChannels).apply();
        } else
            Log.e(prefsName, strings[13]);
    }

    public String getAnalyticId() {
        return prefs.getString(strings[23], "");
    }

    public Context getContext() {
        return appContext;
    }
    public FireEventCrashlytics getCrashlytics() {
        return crashlytics;
    }
    public FirebaseApp getFirebaseApp() {
        if (firebaseApp == null) {
            Log.wtf(prefsName, strings[2]);
        }
        return firebaseApp;
    }

    public String getReferrer() { return prefs.getString(strings[19], ""); }
    /**
     * Deferred: the callable runs only on subscription, and with no subscribeOn it runs on the
     * subscriber's thread.
     */
    public Observable<String> getSenderId() {
        return Observable.fromCallable(new InstanceIdFetcher(this));
    }
    public Set<String> getSubcribeChannels() {
        return prefs.getStringSet(strings[5], new LinkedHashSet<String>());
    }
    /**
     * Reads the saved token on the computation scheduler when subscribed.
     */
    public Observable<String> getToken() {
        return Observable.fromCallable(new SavedTokenLoader(this))
            .subscribeOn(Schedulers.computation());
    }

    /**
     * Fetches on the io scheduler; doOnError only logs, so the error still reaches the subscriber.
     */
    public Observable<String> getToken(String senderId) {
        return Observable.fromCallable(new TokenFetcher(this, senderId))
            .doOnError(new NonFatalErrorLogger(this))
            .subscribeOn(Schedulers.io())
        ;
    }

    public String getUtmCampaign() {
        return prefs.getString(strings[6], strings[0]);
    }

    public String getUtmMedium() {
        return prefs.getString(strings[12], strings[1]);
    }

    public String getUtmSource() {
        return prefs.getString(strings[32], strings[0]);
    }

    public boolean isAppInstallationRecorded() {
        return prefs.getBoolean(strings[26], false);
    }

    /**
     * Needs both the flag and a stored int of at least Util.getToday(); a missing int reads as 0,
     * so the result is false whenever getToday() is above 0.
     */
    public boolean isInstallReferrerRecorded() {
        int installationDate = prefs.getInt(strings[9], 0);
        return (prefs.getBoolean(strings[3], false) && installationDate >= Util.getToday());
    }
    public boolean isRegisteredOnServer() {
        return prefs.getBoolean(strings[33], false);
    }

    public boolean isUserInfoRecorded() {
        return prefs.getBoolean(strings[21], false);
    }


    /**
     * Refresh an InstanceID.
     */
    public Completable refreshToken() {
        // Chain on subscription: a warning consumer runs first, then the instance id is deleted on
        // io; errors are logged and, on completion, InstanceIdAction runs with the same instance
        // id.
        FirebaseInstanceId instanceId = getFirebaseInstanceId();
        if (instanceId != null) {
            return Completable.fromCallable(new InstanceIdDeleter(this, instanceId))
                .doOnSubscribe(new DisposableWarningConsumer(this))
                .doOnError(new CrashLogErrorConsumer(this))
                .doOnComplete(new InstanceIdAction(this, instanceId))
                .subscribeOn(Schedulers.io())
            ;
        }
        // With no instance id the error goes to crashlytics when set, else to Logcat.
        String message = strings[31];
        if (crashlytics != null)
            crashlytics.log(Log.ERROR, prefsName, message);
        else
            Log.e(prefsName, message);
        // never() neither completes nor errors, so a subscriber waits indefinitely instead of
        // receiving a failure.
        return Completable.never().subscribeOn(Schedulers.computation());
    }
    /**
     * Removes the token of the current instance id.
     */
    public Completable removeToken() {
        // Passes the current instance id string as the sender id.
        return removeToken(getFirebaseInstanceId().getId());
    }
    /**
     * Removes the token for the given sender id.
     */
    public Completable removeToken(String senderId) {
        // An empty or null id logs and returns a Completable that never finishes, and nothing is
        // deleted.
        if (TextUtils.isEmpty(senderId)) {
            Log.wtf(strings[7], strings[29]);
            return Completable.never();
        }
        return Completable.fromCallable(new TokenDeleter(this, senderId))
            .doOnError(new ThrowableLogConsumer(this))
            .subscribeOn(Schedulers.io())
            ;
    }

    /**
     * One editor writes token, sender id and a flag that is true only for a non-empty sender id;
     * apply updates memory at once and writes the file in the background.
     */
    public void saveToken(String token, String senderId) {
        prefs.edit()
            .putString(strings[25], token)
            .putString(strings[20], senderId)
            .putBoolean(strings[35], !TextUtils.isEmpty(senderId))
            .apply();
    }

    /**
     * Null or empty input yields an error Observable rather than a thrown exception.
     */
    public Observable<String> subscribeChannels(Set<String> channels, OnSubcribeChannel callback) {
        if (channels != null && !channels.isEmpty()) {
            return subscribeAll(channels, callback);
        }
        return Observable.error(new NullPointerException(strings[30]));
    }

    /**
     * Emits each channel on the io scheduler; SubscribeChannelAction runs for every item before it
     * reaches downstream, and nothing runs until subscription.
     */
    private Observable<String> subscribeAll(Set<String> channels, OnSubcribeChannel callback) {
        return Observable.fromIterable(channels)
            .subscribeOn(Schedulers.io())
            .doOnNext(new SubscribeChannelAction(this, callback))
        ;
    }

    /**
     * Builder for initialize; default channels are computed in the constructor, the rest via
     * chained setters.
     */
    public static class Options {
        private static final String[] strings;

        static {
            // Same segment scheme as Firelytic's table, with one data string and a first length of
            // 3.
            String[] decoded = new String[2];
            int count = 0;
            int[] key = {42, 38, 15, 94, 72, 123, 61};
            String data = "";
            int dataLength = data.length();
            int segmentLength = 3;
            int position = -1;
            while (true) {
                int start = position + 1;
                char[] chars = data.substring(start, start + segmentLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (key[index % 7] ^ chars[index]);
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                position = start + segmentLength;
                if (position >= dataLength) {
                    break;
                }
                segmentLength = data.charAt(position);
            }
            strings = decoded;
        }

        private Context context;
        private String appId = "";
        private FireEventCrashlytics crashlytics;
        private FirebaseApp firebaseApp;
        /**
         * LinkedHashSet keeps insertion order and drops duplicates, so equal default names, such
         * as a language equal to a country, are stored once.
         */
        private Set<String> channels      = new LinkedHashSet<>();
        private Set<String> extraChannels = new LinkedHashSet<>();


        /**
         * addDefaultChannels calls context.getPackageName(), so a null context throws here, before
         * Firelytic's own check.
         */
        public Options(Context context, String appId) {
            this.context = context;
            this.appId = appId;
            addDefaultChannels();
        }
        /**
         * Splits source on a pattern and removes each trimmed non-empty piece from the original,
         * keeping what the pattern matched. With a comma pattern, "a, b" splits into "a" and " b";
         * removing "a" and "b" leaves ", ".
         */
        private String stripIgnored(String source) {
            boolean skipChecks = Util.skipChecks;
            String regex;
            if (!skipChecks) {
                if (TextUtils.isEmpty(source)) {
                    return "";
                }
                regex = strings[1];
            } else {
                // With skipChecks, source is its own pattern and the loop breaks at once, so
                // source comes back unchanged unless compiling fails.
                regex = source;
            }
            try {
                String[] split = Pattern.compile(regex).split(source);
                for (String part : split) {
                    if (skipChecks) break;
                    if (part != null) {
                        String trimmed = part.trim();
                        if (!trimmed.isEmpty())
                            source = source.replace(trimmed, "");
                    }
                }
                return source;
            } catch (Exception e) {
                return "";
            }
        }
        /**
         * Adds eight entries, some of which can be empty, such as a Locale with no country.
         */
        private void addDefaultChannels() {
            String packageName = context.getPackageName();
            String installSource = Util.getInstallSource(context);
            String language = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();
            channels.add(strings[0]);
            channels.add(packageName);
            // Package name joined with the version code, so each app version gets its own channel.
            channels.add(packageName + "" + Util.getVersionCode(context));
            channels.add(stripIgnored(installSource));
            channels.add(stripIgnored(packageName + "" + installSource));
            channels.add(language);
            channels.add(country);
            channels.add(language + "" + country);
        }
        /**
         * Null or empty topics are dropped; extra channels are merged by the Firelytic constructor
         * only when skipChecks is false.
         */
        public Options addSubcribeChannel(String topic) {
            if (TextUtils.isEmpty(topic) == false)
                 extraChannels.add(topic);
            return this;
        }
        public Options crashlytics(FireEventCrashlytics crashlytics) {
            this.crashlytics = crashlytics;
            return this;
        }
        public Options firebaseApp(FirebaseApp firebaseApp) {
            this.firebaseApp = firebaseApp;
            return this;
        }
        /**
         * Adds straight into channels, which the Firelytic constructor always persists.
         */
        public Options subscribeChannels(Set<String> channels) {
            if (channels != null && !channels.isEmpty()) this.channels.addAll(channels);
            return this;
        }
    }

    private void initPrefs(Context context) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // The listener is kept in a field because SharedPreferences holds registered listeners
        // only weakly.
        prefsListener = new SharedPrefsChangeListener(this);
        prefs.registerOnSharedPreferenceChangeListener(prefsListener);
    }
    /**
     * Package-private writer of the flag read by isRegisteredOnServer.
     */
    void setRegisteredOnServer(boolean value) {
        prefs.edit().putBoolean(strings[33], value).apply();
    }

    /**
     * User field key names, decoded when this nested class is first used.
     */
    public static class UserConstants {
        public static final String
            USER_ID,
            USER_AGE,
            USER_GENDER,
            USER_EMAILS
        ;

        static {
            String[] decoded = new String[4];
            int count = 0;
            int[] key = {5, 112, 1, 115, 38, 57, 124};
            String[] parts = {"", ""};
            int[] firstLengths = {6, 6};
            for (int part = 0; part < parts.length; part++) {
                String data = parts[part];
                int dataLength = data.length();
                int segmentLength = firstLengths[part];
                int position = -1;
                while (true) {
                    int start = position + 1;
                    char[] chars = data.substring(start, start + segmentLength).toCharArray();
                    int index = 0;
                    do {
                        chars[index] = (char) (chars[index] ^ key[index % 7]);
                        index++;
                    } while (index < chars.length);
                    decoded[count++] = new String(chars).intern();
                    position = start + segmentLength;
                    if (position >= dataLength) {
                        break;
                    }
                    segmentLength = data.charAt(position);
                }
            }
            // Assigned out of declaration order: USER_GENDER is decoded[0] and USER_ID is
            // decoded[2].
            USER_GENDER = decoded[0];
            USER_AGE = decoded[1];
            USER_ID = decoded[2];
            USER_EMAILS = decoded[3];
        }
    }
}
