/*
 * Builds the install event and hands it to the base class's sendEvent. The event holds device and
 * install identifiers, the app version, the SDK levels, the language, the install source and the
 * first-install time, plus any FCM values from the optional params map. The endpoint is read from
 * a system property. The server's response goes through CipherUtil.decodeAndDecrypt with the
 * analytic id, is parsed as JSON and kept in preferences. The installed flag in preferences backs
 * isEventRecorded, and an exception while building or sending sets it to false.
 */
package app.fenvavia.event;

import android.content.Context;
import android.content.pm.PackageManager;

import app.fenvavia.Firelytic;
import app.fenvavia.FirelyticIID;
import app.fenvavia.Util;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records the app installation, with the FCM ids and token given as parameters
 * under the {@link Firelytic.FcmConstants} keys.
 */
final class AppInstallTracker extends BaseEventRequest<AppInstallPayload> {

    private AppInstallTracker(Context context, String analyticId) {
        super(context, analyticId);
    }

    static public AppInstallTracker with(Context context, String analyticId) {
        return new AppInstallTracker(context, analyticId);
    }

    /**
     * Keeps the caller's map itself, not a copy. It must be set before record, because buildEvent
     * reads it at that point. Returns this so the calls can be chained.
     */
    AppInstallTracker setParams(Map<String, Object> params) {
        extraParams = params;
        return this;
    }

    @Override
    protected String getTag() {
        return AppInstallTracker.class.getSimpleName();
    }

    @Override
    protected String getUrl() {
        // Read on each call, so it returns null if the property was never set.
        return System.getProperty("firelytic.install.url");
    }

    @Override
    public boolean isEventRecorded() {
        return preferences.getBoolean(Firelytic.installedKey, false);
    }

    @Override
    void setEventRecorded(boolean recorded) {
        preferences.edit().putBoolean(Firelytic.installedKey, recorded).apply();
    }

    @Override
    public void record() {
        try {
            // buildEvent can throw NameNotFoundException. That, and any exception from sendEvent,
            // lands in the catch below.
            sendEvent(buildEvent());
        } catch (Exception e) {
            // Afterwards isEventRecorded reports false for this install.
            setEventRecorded(false);
            e.printStackTrace();
        }
    }

    @Override
    protected void handleResponse(Object response) throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException, JSONException {
        // The response must be a String. Any other type throws ClassCastException to whoever
        // called handleResponse.
        byte[] decrypted = CipherUtil.decodeAndDecrypt((String) response, analyticId);
        // Throws JSONException when the decrypted UTF-8 text is not a JSON object.
        JSONObject result = new JSONObject(new String(decrypted, "UTF-8"));
        // Stores the JSON as re-serialized by JSONObject, not the raw response text.
        preferences.edit()
                .putString(Firelytic.FcmConstants.KEY_FCM_DATA, result.toString())
                .apply();
    }

    AppInstallPayload buildEvent() throws PackageManager.NameNotFoundException {
        AppInstallPayload payload = new AppInstallPayload();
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
        // firstInstallTime is in milliseconds since the epoch. A lookup that fails throws
        // NameNotFoundException out of buildEvent.
        payload.setLocalInstallTime(context.getPackageManager()
                .getPackageInfo(context.getPackageName(), 0).firstInstallTime);
        // With no params map, the four FCM fields stay unset.
        if (extraParams == null) return payload;

        // Each FCM value is copied only when its key is present. A present key with a null value
        // sets null, and a value of the wrong type throws ClassCastException.
        if (extraParams.containsKey(Firelytic.FcmConstants.KEY_FCM_ID)) {
            payload.setFcmId((String) extraParams.get(Firelytic.FcmConstants.KEY_FCM_ID));
        }
        if (extraParams.containsKey(Firelytic.FcmConstants.KEY_FCM_INSTANCE_ID)) {
            payload.setFcmInstanceId((String) extraParams.get(Firelytic.FcmConstants.KEY_FCM_INSTANCE_ID));
        }
        if (extraParams.containsKey(Firelytic.FcmConstants.KEY_FCM_TOKEN)) {
            payload.setFcmToken((String) extraParams.get(Firelytic.FcmConstants.KEY_FCM_TOKEN));
        }
        if (extraParams.containsKey(Firelytic.FcmConstants.FCM_CREATED)) {
            // Must be a Long. An Integer stored under FCM_CREATED fails this cast.
            payload.setTokenCreated((Long) extraParams.get(Firelytic.FcmConstants.FCM_CREATED));
        }
        return payload;
    }
}
