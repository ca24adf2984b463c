/*
 * Lets activities find views and set layouts by resource name: each name is turned into a numeric
 * id through GalmenixApp before the normal Activity method is called.
 */
package galmenix.android.base;

import android.app.Activity;
import android.view.View;

import galmenix.android.GalmenixApp;

public abstract class BaseSupportActivity extends Activity {

    public <T extends View> T findViewById(String viewIdString) {
        return findViewById(GalmenixApp.get().getViewId(viewIdString));
    }

    public void setContentView(String layoutName) {
        super.setContentView(GalmenixApp.get().getLayout(layoutName));
    }

}
