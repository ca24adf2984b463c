/*
 * Runs as one test method that loops over started activities. Each one is built and set up, then
 * idled until no wrapped Rx task is pending, then printed and screenshotted, and tapped while the
 * next tap id is shown. The static PENDING counter is shared between the Rx schedule handler and
 * idle(). The shot counter numbers the screenshot files in order. Preferences are copied in before
 * AppHost.setUpDevice and copied back only after QueuedWork has flushed pending writes.
 */
package com.fenletia.audiomusic.editor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.QueuedWork;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.plugins.RxJavaPlugins;

import unnamed.SoundFile;

/**
 * The app's start under Robolectric (the README's start command): launches the launcher through
 * the manifest, idles its looper, follows each activity it starts and, for each screen, prints the
 * visible texts and view ids and saves a PNG under target/screens/, with the dialog showing over
 * it; before each print it lets the looper run until the app's requests have answered (at most
 * 5 s of real time). -Dtap=id1,id2 taps those views in turn, each on the first screen that shows
 * it. Shared preferences are kept in target/start-data between runs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private static final File STORE = new File("target/start-data/shared_prefs");
    private static final File SCREENS = new File("target/screens");
    /** The app's Rx tasks (its requests and their answers) scheduled and not yet run. */
    private static final AtomicInteger PENDING = new AtomicInteger();
    /**
     * Increments before each save, so files sort in capture order.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File prefsDir = new File(app.getDataDir(), "shared_prefs");
        // Passing the application reloads each copied .xml file as preferences.
        copyPrefs(STORE, prefsDir, app);
        SCREENS.mkdirs();
        AppHost.setUpDevice();
        // Each scheduled task counts as pending until its wrapped body finishes, even when it
        // throws, so idle() can wait for it.
        RxJavaPlugins.setScheduleHandler(task -> {
            PENDING.incrementAndGet();
            return () -> {
                try {
                    task.run();
                } finally {
                    PENDING.decrementAndGet();
                }
            };
        });
        // An empty or absent property gives no taps; "a,b" gives two ids tried in order.
        String[] taps = System.getProperty("tap", "").isEmpty() ? new String[0] : System.getProperty("tap").split(",");
        int tap = 0;

        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (next != null) {
            // An intent without a component is printed and skipped, and the next started activity
            // is taken.
            if (next.getComponent() == null) {
                System.out.println("== started outside the app: " + next);
                next = shadowOf(app).getNextStartedActivity();
                continue;
            }
            String name = next.getComponent().getClassName();
            Class<? extends Activity> type;
            try {
                type = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("== started " + name + ": not in the build");
                // Stops the walk at the first activity class that cannot be loaded.
                break;
            }
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            idle();
            show(activity);
            // tap advances only when the view was found and shown, so an id missing here waits for
            // a later screen.
            while (tap < taps.length && click(activity, taps[tap])) {
                tap++;
                idle();
                show(activity);
            }
            next = shadowOf(app).getNextStartedActivity();
        }
        // Waits for preference writes queued with apply() so the copy back sees them.
        QueuedWork.waitToFinish();
        copyPrefs(prefsDir, STORE, null);
    }

    /**
     * Gives 6 s of looper time, then up to 250 × 20 ms = 5 s of real time while tasks are pending.
     * After that it registers durations for any new files on storage.
     */
    private static void idle() throws InterruptedException {
        AppHost.idle(Duration.ofSeconds(6));
        for (int i = 0; i < 250 && PENDING.get() > 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        registerDurations(Environment.getExternalStorageDirectory());
    }

    private static int durationMs(String path) {
        try {
            SoundFile sound = SoundFile.load(path, fraction -> true);
            // frames × samples per frame × 1000 / sample rate, in long arithmetic; 100 frames of
            // 1024 at 44100 Hz give 2321 ms. Any load failure returns -1.
            return (int) (1000L * sound.getNumFrames() * sound.getSamplesPerFrame() / sound.getSampleRate());
        } catch (Exception e) {
            return -1;
        }
    }

    /** The device's media framework: each recording on the storage plays for the time its frames last. */
    private static void registerDurations(File dir) {
        // listFiles returns null for an unreadable path or a non-directory, which is treated as
        // empty.
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isDirectory()) {
                registerDurations(file);
            } else {
                int duration = durationMs(file.getPath());
                // Files that failed to decode (-1) are left unregistered.
                if (duration >= 0) {
                    Recordings.register(file, duration);
                }
            }
        }
    }

    private boolean click(Activity activity, String idName) {
        // getIdentifier returns 0 for an unknown name, and that case returns false below.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog is searched first, so its view wins over one with the same id in the
        // activity.
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (view == null) {
            view = activity.findViewById(id);
        }
        if (id == 0 || view == null || !view.isShown()) {
            return false;
        }
        System.out.println("-- tap " + idName);
        view.performClick();
        return true;
    }

    private void show(Activity activity) throws Exception {
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(activity.getWindow().getDecorView(), "  ");
        save(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context over = dialog == null ? null : dialog.getContext();
        // Unwraps the dialog's context until it reaches this activity or a non-wrapper, so a
        // dialog of another activity is not shown here.
        while (over instanceof ContextWrapper && over != activity) {
            over = ((ContextWrapper) over).getBaseContext();
        }
        if (dialog != null && dialog.isShowing() && over == activity) {
            System.out.println("  dialog:");
            print(dialog.getWindow().getDecorView(), "    ");
            save(dialog.getWindow().getDecorView(), activity.getClass().getSimpleName() + "-dialog");
        }
    }

    private static void print(View view, String indent) {
        // A hidden view skips its whole subtree; shown children are printed at the same indent, as
        // a flat list.
        if (!view.isShown()) {
            return;
        }
        String id = "";
        // Ids of 0 or below, including View.NO_ID, print no name.
        if (view.getId() > 0) {
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (Exception ignored) {
                // an id made in code
            }
        }
        String text = view instanceof TextView ? ((TextView) view).getText().toString().trim() : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName()
                    + (id.isEmpty() ? "" : " #" + id) + (text.isEmpty() ? "" : " \"" + text + "\""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }

    private void save(View root, String name) throws Exception {
        // An unlaid view with zero width or height gives no bitmap and no file, and shot is not
        // advanced.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The third screenshot of MainActivity is named 03-MainActivity.png.
        File file = new File(SCREENS, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot " + file);
    }

    /**
     * A missing source directory copies nothing. Existing files are replaced.
     */
    private static void copyPrefs(File from, File to, Context reload) throws Exception {
        File[] files = from.listFiles();
        if (files == null) {
            return;
        }
        to.mkdirs();
        for (File file : files) {
            Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            if (reload != null && file.getName().endsWith(".xml")) {
                // Strips the 4-character ".xml", so settings.xml names preferences "settings";
                // MODE_MULTI_PROCESS rereads a file changed on disk.
                String name = file.getName().substring(0, file.getName().length() - 4);
                reload.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
            }
        }
    }
}
