package galmenix.android.ltl;

import android.content.Context;

import com.cynedor.app.CyneDorApp;

import java.util.Calendar;

/*
 * Configures and triggers the latest release check
 * */
public class LTL {
    public static void init(Context context) {
        LatestRelease.config(context, new LatestRelease.
                Options("YOUR_DEV_KEY", true).test(true).cache(10, Calendar.MINUTE));
    }

    public static void request(Context context) {
        if (CyneDorApp.getNode(context, "node2").
                getBool("extra_ltl_force_update", true)) {
            LatestRelease.get().view(
                    new LTLDialogDefault(context, new LTLDialogDefault.LTLDialogDefaultTheme()
                            .forceUpdate()));
        } else {
            LatestRelease.get().view(new LTLDialogDefault(
                    context, new LTLDialogDefault.LTLDialogDefaultTheme()));
        }
    }

    public static void destroy() {
        LatestRelease.dispose();
    }
}
