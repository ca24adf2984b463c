/*
 * Each SDK is started with the Application. The first also takes its app code from the
 * cynedor_app_code string resource, and getString throws Resources.NotFoundException if that
 * resource is missing.
 */
package appmake.support;

import android.app.Application;

import com.cynedor.app.CyneDorApp;

import galmenix.android.GalmenixApp;
import galmenix.android.consent.ConsentSdk;
import galmenix.android.ltl.LTL;
import myaudiorecorder.recording.audiomusic.voicerecorder.pro.R;

/*
 * Initializes the parts that the app's classes expect ready at start.
 */
public final class SupportApp {

    public static void initialize(Application app) {
        CyneDorApp.initialize(new CyneDorApp.Options(app).appCode(app.getString(R.string.cynedor_app_code)));
        GalmenixApp.initialize(app);
        ConsentSdk.init(app);
        LTL.init(app);
    }
}
