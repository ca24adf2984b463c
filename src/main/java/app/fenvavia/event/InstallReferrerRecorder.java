/*
 * Records the app's install referrer as an analytics event. record() either uses a referrer passed
 * in through setParams or connects to the Play install referrer service, whose setup callback
 * reads the referrer string and its click and install-begin times. Both paths parse the referrer
 * query into three values saved to shared preferences, then build an InstallReferrerPayload and
 * hand it to the inherited sendEvent. handleResponse decrypts the server reply and stores it as
 * JSON in a separate preferences file. Each instance owns one referrer client, and the setup
 * callback always ends that client's connection.
 */
package app.fenvavia.event;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import app.fenvavia.Firelytic;
import app.fenvavia.FirelyticIID;
import app.fenvavia.Util;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.json.JSONException;
import org.json.JSONObject;

final class InstallReferrerRecorder extends BaseEventRequest<InstallReferrerPayload>
        implements InstallReferrerStateListener {

    /**
     * Holds every key, tag, message and encoded URL used below; the static block fills it before
     * any instance exists, which the field initializer of referrer relies on.
     */
    private static final String[] STRINGS;

    private InstallReferrerClient client;
    private ReferrerDetails referrerDetails;
    /**
     * Seconds, as reported by ReferrerDetails; stays 0 when the referrer comes from extra params
     * or the service returns no details.
     */
    private long beginTimestamp = 0;
    private long clickTimestamp = 0;
    private String referrer = STRINGS[11];
    /**
     * Counts reconnect attempts after the service drops; onInstallReferrerServiceDisconnected
     * stops retrying after three.
     */
    private int retryCount = 0;

    // Builds the string table by XOR-decoding chunks of the packed source
    static {
        // Chunks are decoded one after another into consecutive slots, so slot order follows chunk
        // order across both sources.
        String[] decoded = new String[33];
        String source = "";
        int sourceLength = ""
                .length();
        // Length of the first chunk; each later chunk's length is read from the character just
        // after the previous chunk.
        char chunkLength = '\u0019';
        int count = 0;
        int end = -1;
        outer: while (true) {
            int start = end + 1;
            String chunk = source.substring(start, start + chunkLength);
            int pass = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int decoding;
                // Each pass of the inner loop XORs one character and advances position, until
                // position reaches the chunk length and the string is stored.
                if (charCount <= 1) {
                    decoding = 1;
                } else {
                    decoding = 0;
                }
                while (true) {
                    if (decoding != 0) {
                        int keyIndex = position;
                        while (true) {
                            char original = chars[position];
                            // The XOR key cycles through seven values by character position, so
                            // the same character decodes differently at positions 0 and 7 only if
                            // their slots differ, which they never do.
                            int slot = keyIndex % 7;
                            chars[position] = (char) ((slot != 0
                                    ? slot != 1 ? slot != 2 ? slot != 3 ? slot != 4 ? slot != 5 ? 68 : 109 : 69 : 82 : 99 : 122
                                    : 37) ^ original);
                            keyIndex++;
                            if (charCount != 0) {
                                break;
                            }
                            position = charCount;
                        }
                        position = keyIndex;
                        decoding = 0;
                        continue;
                    }
                    if (charCount <= position) {
                        String value = new String(chars).intern();
                        int next;
                        // pass is nonzero only while reading the first source; the outer loop
                        // resets it for each chunk there, and once that source is used up the code
                        // switches to the second source and stays in this inner loop with pass 0.
                        if (pass != 0) {
                            int nextCount = count + 1;
                            decoded[count] = value;
                            end = start + chunkLength;
                            if (end < sourceLength) {
                                chunkLength = source.charAt(end);
                                count = nextCount;
                                continue outer;
                            }
                            sourceLength = ""
                                    .length();
                            chunkLength = '\u0017';
                            count = nextCount;
                            source = "";
                            next = -1;
                        } else {
                            int nextCount = count + 1;
                            decoded[count] = value;
                            next = start + chunkLength;
                            if (next >= sourceLength) {
                                // The array is published only after the last chunk of the second
                                // source is stored.
                                STRINGS = decoded;
                                break outer;
                            }
                            chunkLength = source.charAt(next);
                            count = nextCount;
                        }
                        start = next + 1;
                        chunk = source.substring(start, start + chunkLength);
                        pass = 0;
                        break;
                    }
                    decoding = 1;
                }
            }
        }
    }

    private InstallReferrerRecorder(Context context, String analyticId) {
        super(context, analyticId);
        referrer = STRINGS[11];
        beginTimestamp = 0;
        clickTimestamp = 0;
        retryCount = 0;
        // The client is built once per instance; record() and the reconnect handler reuse it for
        // every startConnection.
        client = InstallReferrerClient.newBuilder(this.context).build();
    }

    static public InstallReferrerRecorder with(Context context, String analyticId) {
        return new InstallReferrerRecorder(context, analyticId);
    }

    /**
     * A map containing the key checked in record() makes record() skip the Play referrer service
     * and use the referrer from the map.
     */
    InstallReferrerRecorder setParams(Map<String, Object> params) {
        extraParams = params;
        return this;
    }

    @Override
    protected String getTag() {
        return STRINGS[6];
    }

    @Override
    protected String getUrl() {
        // Reads the same flag that setEventRecorded writes, so the endpoint switches once an event
        // has been marked as recorded.
        String url = preferences.getBoolean(STRINGS[0], false)
                ? STRINGS[5] : STRINGS[23];
        // Both candidates are stored URL-safe Base64; the decoded bytes become a String with the
        // platform default charset.
        return new String(Base64.decode(url, Base64.URL_SAFE));
    }

    @Override
    public boolean isEventRecorded() {
        int date = preferences.getInt(STRINGS[20], 0);
        // On a fresh install both values fall back to 0 and false, so this returns false until the
        // stored day reaches today and the flag is set.
        return date >= Util.getToday() && preferences.getBoolean(STRINGS[2], false);
    }

    @Override
    void setEventRecorded(boolean recorded) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(STRINGS[0], recorded);
        editor.putInt(STRINGS[31], Util.getToday());
        // apply() writes asynchronously, so an immediate read through another preferences instance
        // may not see the new values yet.
        editor.apply();
    }

    private void disconnectClient() {
        try {
            // Ends the connection only when the client is ready; exceptions are swallowed so this
            // can run from a finally block.
            if (client != null && client.isReady()) {
                client.endConnection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveReferrer(String firstParam, String secondParam, String thirdParam) {
        preferences
                .edit()
                .putString(STRINGS[9], this.referrer)
                .putString(STRINGS[17], firstParam)
                .putString(STRINGS[12], secondParam)
                .putString(STRINGS[29], thirdParam)
                .apply();
    }

    /**
     * Any value whose key is missing from the query keeps its default; an exception while parsing
     * skips saving entirely.
     */
    private void parseReferrer() {
        try {
            Map<String, String> refMap = Util.getHashMapFromQuery(referrer);
            String firstParam = STRINGS[18];
            String secondParam = STRINGS[4];
            String thirdParam = STRINGS[4];

            if (refMap.containsKey(STRINGS[10])) {
                firstParam = refMap.get(STRINGS[16]);
            }

            if (refMap.containsKey(STRINGS[24])) {
                secondParam = refMap.get(STRINGS[25]);
            }

            if (refMap.containsKey(STRINGS[26])) {
                thirdParam = refMap.get(STRINGS[22]);
            }
            saveReferrer(firstParam, secondParam, thirdParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void record() {
        // When disabled, only the service connection is started; the callback then reads the
        // referrer details but neither validates the response nor sends anything.
        boolean disabled = FirelyticEvent.disabled;
        if (!disabled) {
            try {
                if (extraParams != null && extraParams.containsKey(STRINGS[21])) {
                    Firelytic.instance().getCrashlytics().log(Log.INFO, STRINGS[32], STRINGS[30]);
                    String referrer = (String) extraParams.get(STRINGS[28]);
                    if (!disabled) {
                        // An empty referrer in params keeps the current referrer value, which is
                        // the default from the string table.
                        if (!TextUtils.isEmpty(referrer)) {
                            this.referrer = referrer;
                        }
                        // This path parses and sends synchronously, so the payload carries zero
                        // timestamps.
                        parseReferrer();
                        sendEvent(buildEvent());
                    }
                } else {
                    // Checked before connecting so a device without Play services fails into the
                    // catch, which clears the recorded flag.
                    Util.verifyGooglePlayService(context);
                    client.startConnection(this);
                }
            } catch (Exception e) {
                setEventRecorded(false);
                e.printStackTrace();
            }
        } else {
            try {
                client.startConnection(this);
            } catch (Exception e) {
                setEventRecorded(false);
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void handleResponse(final Object response) throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException, JSONException {
        // analyticId serves as the decryption key; decoding, decryption or JSON errors propagate
        // to the caller.
        byte[] decryptedResponse = CipherUtil.decodeAndDecrypt((String) response, analyticId);
        JSONObject result = new JSONObject(new String(decryptedResponse, STRINGS[27]));
        // Stored in its own preferences file rather than the instance's preferences, under one
        // fixed key, so each response replaces the last.
        context.getSharedPreferences(STRINGS[3], Context.MODE_PRIVATE)
                .edit()
                .putString(STRINGS[13], result.toString())
                .apply();
    }

    @Override
    public void onInstallReferrerSetupFinished(int response) {
        boolean disabled = FirelyticEvent.disabled;
        try {
            if (!disabled) {
                if (response == InstallReferrerClient.InstallReferrerResponse.OK) {
                    Log.i(STRINGS[1], STRINGS[19]);
                } else {
                    String message = STRINGS[8] + response;
                    Log.e(STRINGS[1], message);
                    // Thrown only to reach the catch below, which clears the recorded flag and
                    // logs the error code.
                    throw new RuntimeException(message);
                }
            }
            // Runs even when disabled, so the service is still queried in that mode.
            referrerDetails = client.getInstallReferrer();
            if (!disabled) {
                if (referrerDetails != null) {
                    referrer = referrerDetails.getInstallReferrer();
                    beginTimestamp = referrerDetails.getInstallBeginTimestampSeconds();
                    clickTimestamp = referrerDetails.getReferrerClickTimestampSeconds();
                }
                parseReferrer();
                sendEvent(buildEvent());
            }
        } catch (Exception e) {
            e.printStackTrace();
            setEventRecorded(false);
            String message = STRINGS[14] + e.getMessage();
            Log.e(STRINGS[1], message);
        } finally {
            // Runs on success and failure alike, so every setup callback closes the connection and
            // a later record() must reconnect.
            disconnectClient();
        }
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        String message = STRINGS[15];
        Log.e(STRINGS[1], message);
        // With retryCount at 0, 1 and 2 the client reconnects, so three retries follow the first
        // drop; the fourth disconnect ends the client instead.
        if (retryCount < 3) {
            // Logs the count before it is incremented, so the attempts appear as 0, 1 and 2.
            Log.wtf(STRINGS[1], STRINGS[7] + retryCount);
            retryCount++;
            try {
                client.startConnection(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            disconnectClient();
        }
    }

    /**
     * Combines device and app identifiers from FirelyticIID and Util with the referrer fields set
     * by the current path.
     */
    InstallReferrerPayload buildEvent() {
        InstallReferrerPayload payload = new InstallReferrerPayload();
        payload.setUuid(FirelyticIID.getUUID());
        payload.setAndroidId(FirelyticIID.getAndroidId(context));
        payload.setAppInstallationId(FirelyticIID.getInstallationId(context));
        payload.setAppId(context.getPackageName());
        payload.setVersionCode(Util.getVersionCode(context));
        payload.setVersionName(Util.getVersionName(context));
        payload.setTargetSdk(Util.getTargetSdk(context));
        payload.setSdkInt(Util.getOsSdk());
        payload.setLanguage(Locale.getDefault().getLanguage());
        payload.setInstallSrc(Util.getInstallSource(context));
        payload.setBeginTimestamp(beginTimestamp);
        payload.setClickTimestamp(clickTimestamp);
        payload.setReferrer(referrer);
        return payload;
    }
}
