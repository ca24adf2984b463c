/*
 * Writes a configuration JSONObject into SharedPreferences, with one private preferences file per
 * top-level key. writeAll walks the sections. writeSection empties the file named app.cynedor.
 * plus the section name, then fills it through writeEntries. writeEntries and writeValue call each
 * other to walk nested objects, joining keys with an underscore. An error on one entry is printed
 * and skipped, so the rest of the section is still written.
 */
package com.cynedor.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final class CyneDorParser {
    private Context context;

    CyneDorParser(Context context) {
        this.context = context;
    }

    /**
     * Keeps only string elements, so ["a", 1, "a"] becomes {"a"}; a null array gives an empty set.
     */
    private Set<String> toStringSet(JSONArray jsonList) {
        if (jsonList == null) {
            return Collections.emptySet();
        }
        Set<String> rs = new HashSet<String>();
        for (int i = 0; i < jsonList.length(); i++) {
            try {
                Object obj = jsonList.get(i);
                if (obj instanceof String) {
                    rs.add((String) obj);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return rs;
    }

    private void writeSection(JSONObject configData, String groupName) {
        // A section whose value is not an object gives null here. writeEntries then throws, the
        // exception is printed, and the file is left cleared.
        JSONObject jsonData = configData.optJSONObject(groupName);
        SharedPreferences preferences = context
                .getSharedPreferences("app.cynedor." + groupName, Context.MODE_PRIVATE);

        // The clear is applied first on its own, so keys absent from the new data do not survive
        // from the previous write.
        final SharedPreferences.Editor editor = preferences.edit().clear();
        editor.apply();
        try {
            writeEntries(jsonData, null, editor);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            editor.apply();
        }
    }

    private void writeEntries(@NonNull JSONObject configData, @Nullable String prefKey, SharedPreferences.Editor editor) {
        Iterator<String> keys = configData.keys();
        while (keys.hasNext()) {
            try {
                String key = keys.next();
                Object data = configData.get(key);
                // Nested keys are flattened: {"ui":{"theme":{"color":"red"}}} stores the key
                // theme_color with the value red in the ui file.
                writeValue(configData, TextUtils.isEmpty(prefKey) ? "" + key : prefKey + "_" + key, data, editor);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void writeValue(@NonNull JSONObject configData, @NonNull String key, Object value, SharedPreferences.Editor editor) {
        if (configData == null) {
            return;
        }
        // Values of any other type, such as JSONObject.NULL, are skipped without an entry.
        if (value instanceof JSONObject) {
            JSONObject jsonChild = (JSONObject) value;
            try {
                writeEntries(jsonChild, key, editor);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float || value instanceof Double) {
            try {
                // A Double fails this cast, and the catch stores it narrowed to float instead.
                editor.putFloat(key, (Float) value);
            } catch (Exception ex) {
                ex.printStackTrace();
                editor.putFloat(key, ((Double)value).floatValue());
            }
        } else if (value instanceof JSONArray) {
            JSONArray jsonList = (JSONArray) value;
            editor.putStringSet(key, toStringSet(jsonList));
        }
    }

    void writeAll(JSONObject configData){
        if(configData == null){
            Log.e("CyneDorParser", "Json data is null");
            return;
        }
        try {

            // Sections are written in the order keys() returns them, each replacing its whole
            // file.
            Iterator<String> sectionNames = configData.keys();
            while (sectionNames.hasNext()) {
                String groupName = sectionNames.next();
                writeSection(configData, groupName);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
