/*
 * Runs the app's launch under Robolectric and prints each stage: the Application class made from
 * the manifest, the launcher component, the first view in the launcher activity's content, and the
 * activity it starts next. Logs go to standard output before the activity is built, so its
 * start-up logging is printed too.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilavan.pay.oppo.agents.OppoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start: the host's part only. Robolectric creates the Application from the
 * manifest, then this starts the launcher activity and prints what it shows, what it logs and the
 * game activity it hands off to. Run: mvn -q test -Dtest=LaunchExample
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {

    @Test
    public void launch() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        ShadowLog.stream = System.out;
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launcher: " + launcher.getComponent().getClassName());
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // content view read next is already in place.
        OppoActivity activity = Robolectric.buildActivity(OppoActivity.class, launcher).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        View shown = content.getChildAt(0);
        System.out.println("shows: " + (shown instanceof TextView ? ((TextView) shown).getText() : shown));
        // Runs only what is already due on the main looper; work posted with a delay stays queued
        // while the clock stands still, which is when "no hand-off yet" is printed.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the next recorded activity start, or null when none was recorded.
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println(next == null ? "no hand-off yet"
                : "handed off to " + next.getComponent().getClassName() + (activity.isFinishing() ? ", launcher finished" : ""));
    }
}
