package com.cynedor.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;

public final class CyneDorNode {
    private WeakReference<Context> contextRef;
    private SharedPreferences prefs;

    public CyneDorNode(Context context, String node) {
        this.contextRef = new WeakReference<>(context);
        Context ctx = contextRef.get();
        if (ctx != null && !TextUtils.isEmpty(node)) {
            this.prefs = ctx.getSharedPreferences("app.cynedor." + node, Context.MODE_PRIVATE);
        }
    }

    /**
     * Clear node
     */
    public void clearAll() {
        prefs.edit().clear().apply();
    }

    /**
     * Dumps all values of the node as JSON; empty when the app is not debuggable.
     *
     * @return Json string
     */
    public String dump() {
        if (CyneDorApp.get() != null && !CyneDorApp.get().debuggable) {
            return "";
        }
        Map<String, ?> all = prefs.getAll();
        Gson gson = new Gson();
        return gson.toJson(all);
    }

    /**
     * Inner SharedPreferences.getBoolean() Retrieve a boolean value from the preferences.
     *
     * @param key          The name of the preference to retrieve.
     * @param defaultValue Value to return if this preference does not exist.
     * @return Returns the preference value if it exists, or defValue.  Throws ClassCastException
     * if there is a preference with this name that is not a Boolean
     */
    public boolean getBool(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * Reads an encrypted string: every "E." marker is removed and the rest is decrypted
     * with AES, using the app code as key.
     *
     * @param key key name
     * @return decrypted string, if failed, it'll return empty string, never be null.
     */
    public String getEString(String key) {
        String value = prefs.getString(key, "");
        if (TextUtils.isEmpty(value)) {
            return "";
        } else {
            try {
                value = value.replace("E.", "").trim();
                value = new String(RxCipher.decryptBase64(value, CyneDorApp.get().getAppCode()), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                value = "";
            }
            return value;
        }
    }

    /**
     * Retrieve a float value from the preferences.
     *
     * @param key          The name of the preference to retrieve.
     * @param defaultValue Value to return if this preference does not exist.
     * @return Returns the preference value if it exists, or defValue.  Throws ClassCastException
     * if there is a preference with this name that is not a Float.
     */
    public float getFloat(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    /**
     * Retrieve an int value from the preferences.
     *
     * @param key          The name of the preference to retrieve.
     * @param defaultValue Value to return if this preference does not exist.
     * @return Returns the preference value if it exists, or defValue.  Throws ClassCastException
     * if there is a preference with this name that is not an Integer.
     */
    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    /**
     * Retrieve a long value from the preferences.
     *
     * @param key          The name of the preference to retrieve.
     * @param defaultValue Value to return if this preference does not exist.
     * @return Returns the preference value if it exists, or defValue.  Throws ClassCastException
     * if there is a preference with this name that is not a Long.
     */
    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    /**
     * Retrieve a String value from the preferences.
     *
     * @param key          The name of the preference to retrieve.
     * @param defaultValue Value to return if this preference does not exist.
     * @return Returns the preference value if it exists, or defValue.  Throws ClassCastException
     * if there is a preference with this name that is not a String.
     */
    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * Retrieve a set of String values from the preferences.
     * <p>Note that you <em>must not</em> modify the set instance returned
     * by this call.  The consistency of the stored data is not guaranteed
     * if you do, nor is your ability to modify the instance at all.
     *
     * @param key          The name of the preference to retrieve.
     * @param defaultValue Value to return if this preference does not exist.
     * @return Returns the preference values if they exist, or defValues.
     * Throws ClassCastException if there is a preference with this name
     * that is not a Set.
     */
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return prefs.getStringSet(key, defaultValue);
    }

    /**
     * Check if node is empty or not; returns true when the node can't be read.
     *
     * @return boolean value
     */
    public boolean isEmpty() {
        try {
            return prefs.getAll().isEmpty();
        } catch (Exception ex) {
            ex.printStackTrace();
            return true;
        }
    }
}
