package galmenix.android;

import android.content.Context;

import com.cynedor.app.CyneDorApp;

import galmenix.android.ltl.LTL;

/*
 * Looks up the app's resources by name and starts the remote config fetch and the update check.
 */
public final class GalmenixApp {
    // Empty: the consent viewer then shows the bundled tos.html / policy.html.
    public static final String GALMENIX_TOS_URL = "";
    public static final String GALMENIX_POLICY_URL = "";

    private static volatile GalmenixApp instance;
    private final Context context;

    private GalmenixApp(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void initialize(Context context) {
        instance = new GalmenixApp(context);
    }

    public static GalmenixApp get() {
        return instance;
    }

    public int getLayout(String name) {
        return getIdentifier(name, "layout");
    }

    public int getViewId(String name) {
        return getIdentifier(name, "id");
    }

    public int getStringId(String name) {
        return getIdentifier(name, "string");
    }

    private int getIdentifier(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    // The argument is a hidden ad unit id: it is handed back as it is.
    public static String getName(String name) {
        return name;
    }

    public static void fetch(Context context) {
        try {
            if (CyneDorApp.mustFetch()) {
                CyneDorApp.fetch();
            }
            LTL.request(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
