/*
 * Base for Robolectric tests run against the Application from the manifest. It offers helpers to
 * change manifest meta-data, drain the main looper, point HTTP at a local server, build a resumed
 * activity, search the log and catch System.exit. After each test it stops the server, clears the
 * base-URL property and resets singletons, GameCenterSDK statics and the pending-order flag by
 * reflection. Values set in a test therefore do not leak into the next test's Application.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.brilavan.core.common.http.HttpHelper;
import com.nearme.game.sdk.GameCenterSDK;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubs.server.LocalServer;

/**
 * Runs a test in the host: the Application from the manifest. Statics that the program keeps for
 * its process are cleared after each test, so the next Application starts as a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected LocalServer server;

    @After
    public void endProcess() throws Exception {
        // Null unless the test called startServer.
        if (server != null) {
            server.stop();
        }
        System.clearProperty(HttpHelper.BASE_URL_PROPERTY);
        // Nulling each instance field makes the next getInstance build a new object, just as a new
        // process would.
        setStatic("com.brilavan.pay.oppo.config.OppoSessionHelper", "instance", null);
        setStatic("com.brilavan.pay.oppo.agents.OppoApplicationAgent", "sOpInit", false);
        setStatic("sdk.channel.plugin.core.mmc.MmcManager", "instance", null);
        setStatic("com.brilavan.pay.manager.PayManager", "instance", null);
        setStatic("com.brilavan.pay.manager.PayConfigManager", "instance", null);
        setStatic("com.brilavan.ad.common.AdManager", "instance", null);
        ((Map<?, ?>) getStatic("com.brilavan.core.common.singleton.BaseSingleton", "instances")).clear();
        // Clears the GameCenterSDK account fields along with the rest, so each test starts with no
        // user and no age.
        for (String name : new String[]{"instance", "appSecret", "ssoid", "verifiedAge"}) {
            setStatic(GameCenterSDK.class.getName(), name, null);
        }
        // A test that does not choose an answer therefore gets UNPAID.
        GameCenterSDK.setPayAnswer(GameCenterSDK.PayAnswer.UNPAID);
        // PendingOrderManager is reached only through reflection, and its active flag is put back
        // to true after each test.
        java.lang.reflect.Method pendingManager = Class.forName("com.brilavan.pay.manager.PendingOrderManager")
                .getMethod("getInstance");
        pendingManager.setAccessible(true);
        Object pending = pendingManager.invoke(null);
        Field active = pending.getClass().getDeclaredField("active");
        active.setAccessible(true);
        active.set(pending, true);
    }

    /**
     * Only fields the named class itself declares are found; setAccessible lets private statics be
     * read and written.
     */
    private static Field field(String className, String name) throws Exception {
        Field field = Class.forName(className).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    protected static Object getStatic(String className, String name) throws Exception {
        return field(className, name).get(null);
    }

    protected static void setStatic(String className, String name, Object value) throws Exception {
        field(className, name).set(null, value);
    }

    /** Sets one of the app's configuration values (manifest meta-data). */
    protected void setConfig(String key, String value) throws Exception {
        // This edits the installed package's meta-data in place, so only code that reads it after
        // the call sees the value. That is why startGame sets config before building activities.
        // The Bundle is null when the manifest declares no meta-data.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    /** Starts the local server and points the HTTP setting at it. */
    protected LocalServer startServer() throws Exception {
        // Stored in server so endProcess can stop it.
        server = LocalServer.start(0);
        // HttpHelper reads its base URL from this system property, and endProcess clears it again.
        System.setProperty(HttpHelper.BASE_URL_PROPERTY, server.getBaseUrl());
        return server;
    }

    protected static void idle() {
        // Runs every task due now on the main looper; delayed tasks need idleFor, which moves the
        // looper clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for background work that answers on the main looper, up to five seconds. */
    protected static void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 10 ms give about five seconds. It returns quietly on timeout, so the
        // caller must assert the condition afterwards.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    protected static Activity resumedActivity() {
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** True when some log line has this tag and contains the text. */
    protected static boolean logged(String tag, String text) {
        // Matches the tag exactly and the text anywhere inside the message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The status that System.exit was called with while running the action, or null. */
    protected static Integer exitStatus(Runnable action) {
        // Every permission check passes, but checkExit throws. The earlier manager is put back in
        // finally, even when the action throws something else.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Without this empty override, the default SecurityManager would deny ordinary
            // operations inside the action.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled(status);
            }
        });
        try {
            action.run();
            // Null means the action returned without calling exit.
            return null;
        } catch (ExitCalled e) {
            return e.status;
        } finally {
            System.setSecurityManager(previous);
        }
    }

    /**
     * Unchecked, so it passes out of Runnable.run; code under test that catches SecurityException
     * would stop it before it reaches exitStatus.
     */
    private static class ExitCalled extends SecurityException {
        final int status;

        ExitCalled(int status) {
            this.status = status;
        }
    }
}
