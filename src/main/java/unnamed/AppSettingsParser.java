/*
 * Stateless singleton transform for a JSON reply: when isSuccessful is true it stores the
 * appSettingsJson string in the runtime settings, and in every case it returns an immediately
 * completed result holding null.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

final class AppSettingsParser implements ResultTransform {
    static final ResultTransform INSTANCE = new AppSettingsParser();

    private AppSettingsParser() {
    }

    @Override
    public final PendingResult apply(Object obj) throws JSONException {
        JSONObject jSONObject = (JSONObject) obj;
        if (jSONObject.optBoolean("isSuccessful", false)) {
            String string = jSONObject.getString("appSettingsJson");
            AdServices.runtime().settings().setAppSettingsJson(string);
        }
        return Results.immediate(null);
    }
}
