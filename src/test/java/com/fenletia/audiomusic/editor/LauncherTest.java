/*
 * Drives the app's launcher twice in one test to check the first-run agreement flow. launch() gets
 * the package's launch intent, checks that it targets LauncherActivity, builds that activity with
 * it and advances the main looper so delayed start-up work runs. Default shared preferences carry
 * over between the two launches in the same application. The first launch shows the policy screen
 * and waits for a tap, which stores the agreement flag. The second launch then skips the screen
 * and starts the main activity itself.
 */
package com.fenletia.audiomusic.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import galmenix.android.act.LauncherActivity;
import myaudiorecorder.recording.audiomusic.voicerecorder.pro.R;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest's launcher entry names any other activity, since every later
        // check assumes this one.
        assertEquals(LauncherActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        // Six seconds of simulated time lets any delayed transition the splash schedules fire
        // before the caller looks at it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return activity;
    }

    @Test
    public void firstRunAsksForAgreementThenSecondRunGoesStraightToMain() {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = launch();
        assertTrue(splash.findViewById(R.id.appadx_layout_policy).isShown());
        String policy = ((TextView) splash.findViewById(R.id.appadx_text_policy)).getText().toString();
        assertTrue(policy, policy.contains("Terms of Service") && policy.contains("Privacy Policy"));
        // Nothing may start before the user agrees.
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        splash.findViewById(R.id.appadx_view_start).performClick();
        // Runs what the click posted to the main thread before the flag and the started activity
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("spl_agree_policy", false));
        assertEquals("com.fenletia.audiomusic.editor.MainActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The flag stored above is still set, so this launch must bypass the policy screen.
        Activity second = launch();
        assertFalse(second.findViewById(R.id.appadx_layout_policy).isShown());
        assertEquals("com.fenletia.audiomusic.editor.MainActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(second.isFinishing());
    }
}
