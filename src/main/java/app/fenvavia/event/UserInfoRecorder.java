package app.fenvavia.event;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import app.fenvavia.FirelyticIID;
import app.fenvavia.Util;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.json.JSONException;
import org.json.JSONObject;

final class UserInfoRecorder extends BaseEventRequest<UserPayload> {

    private static final String[] STRINGS;

    // Builds the string table by XOR-decoding length-prefixed chunks of the packed source
    static {
        String[] decoded = new String[16];
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0012';
        int count = 0;
        int end = -1;
        outer: while (true) {
            int start = end + 1;
            String chunk = packed.substring(start, start + chunkLength);
            int pass = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int pos = 0;
                int decoding;
                if (charCount <= 1) {
                    decoding = 1;
                } else {
                    decoding = 0;
                }
                while (true) {
                    if (decoding != 0) {
                        int keyIndex = pos;
                        while (true) {
                            char current = chars[pos];
                            int mod = keyIndex % 7;
                            chars[pos] = (char) ((mod != 0
                                    ? mod != 1 ? mod != 2 ? mod != 3 ? mod != 4 ? mod != 5 ? 28 : 47 : 30 : 40 : 125 : 16
                                    : 92) ^ current);
                            keyIndex++;
                            if (charCount != 0) {
                                break;
                            }
                            pos = charCount;
                        }
                        pos = keyIndex;
                        decoding = 0;
                        continue;
                    }
                    if (charCount <= pos) {
                        String value = new String(chars).intern();
                        int next;
                        if (pass != 0) {
                            int nextCount = count + 1;
                            decoded[count] = value;
                            end = start + chunkLength;
                            if (end < packedLength) {
                                chunkLength = packed.charAt(end);
                                count = nextCount;
                                continue outer;
                            }
                            packedLength = "".length();
                            chunkLength = '\u0006';
                            count = nextCount;
                            packed = "";
                            next = -1;
                        } else {
                            int nextCount = count + 1;
                            decoded[count] = value;
                            next = start + chunkLength;
                            if (next >= packedLength) {
                                STRINGS = decoded;
                                break outer;
                            }
                            chunkLength = packed.charAt(next);
                            count = nextCount;
                        }
                        start = next + 1;
                        chunk = packed.substring(start, start + chunkLength);
                        pass = 0;
                        break;
                    }
                    decoding = 1;
                }
            }
        }
    }

    private UserInfoRecorder(Context context, String analyticId) {
        super(context, analyticId);
    }

    public static UserInfoRecorder with(Context context, String analyticId) {
        return new UserInfoRecorder(context, analyticId);
    }

    UserPayload buildEvent() {
        UserPayload payload = new UserPayload();
        payload.setUuid(FirelyticIID.getUUID());
        payload.setAndroidId(FirelyticIID.getAndroidId(context));
        payload.setAppId(Util.getPackageName(context));
        payload.setVersionName(Util.getVersionName(context));
        payload.setVersionCode(Util.getVersionCode(context));
        payload.setInstallSrc(Util.getInstallSource(context));
        payload.setLanguage(Locale.getDefault().getLanguage());
        payload.setTargetSdk(Util.getTargetSdk(context));
        payload.setSdkInt(Util.getOsSdk());

        if (extraParams == null) return payload;

        if (extraParams.containsKey(STRINGS[5])) {
            payload.setUserIdentifier(
                    (String) extraParams.get(STRINGS[11]));
            extraParams.remove(STRINGS[11]);

        } else {
            payload.setUserIdentifier(
                    FirelyticIID.getAnynomousUserId(context));
        }

        if (extraParams.containsKey(STRINGS[6])) {
            payload.setAge((Integer) extraParams.get(STRINGS[13]));
            extraParams.remove(STRINGS[13]);
        }

        if (extraParams.containsKey(STRINGS[2])) {
            payload.setGender(
                    (String) extraParams.get(STRINGS[8]));
            extraParams.remove(STRINGS[8]);
        }

        if (extraParams.containsKey(STRINGS[4])) {

            Object o = extraParams.get(STRINGS[14]);
            if (o instanceof Set<?>) {
                payload.setEmails((Set<String>) o);
            }

            extraParams.remove(STRINGS[14]);
        }

        if (!extraParams.isEmpty()) {
            payload.setExtraParams(extraParams);
        }

        return payload;
    }

    UserInfoRecorder setExtras(Map<String, Object> params) {

        extraParams = params;
        return this;
    }

    @Override
    void setEventRecorded(boolean recorded) {
        preferences.edit().putBoolean(STRINGS[10], recorded).apply();
    }

    @Override
    protected void handleResponse(Object object) throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException, JSONException {

        byte[] decrypted = CipherUtil.decodeAndDecrypt((String) object, analyticId);
        String response = new String(decrypted, STRINGS[12]);

        JSONObject jsonObject = new JSONObject(response);

        SharedPreferences sp = context.getSharedPreferences(
                STRINGS[3], Context.MODE_PRIVATE);

        sp.edit().putString(STRINGS[7], jsonObject.toString())
                .apply();
    }

    @Override
    protected String getUrl() {
        return new String(Base64.decode(STRINGS[1], Base64.URL_SAFE));
    }

    @Override
    protected String getTag() {
        return STRINGS[9];
    }

    @Override
    public boolean isEventRecorded() {
        return preferences.getBoolean(STRINGS[0], false);
    }

    @Override
    public void record() {
        try {
            sendEvent(buildEvent());
        } catch (Exception e) {

            e.printStackTrace();
            Log.e(STRINGS[15], e.getMessage());
        }
    }
}
