/*
 * Tests SplashAdAgent showing splash requests over a resumed activity. It also provides the shared
 * request helper that the native ad tests import. A splash is looked up by tag in the window's
 * decor view, because it is added to the window and not to the activity's content. The tests cover
 * banner handling, the bottom view with app details, click then resume, dismissal, load failure,
 * timeout, and a framework splash shown without an activity supplier.
 */
package ad.oppo.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavan.ad.common.AdRequest;
import com.brilavan.ad.common.AdRequest.AdStatus;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;

import ad.ui.res.R;
import testsupport.HostTest;

public class SplashAdAgentTest extends HostTest {
    private SplashAdAgent agent = new SplashAdAgent();
    private Activity activity;

    @Before
    public void startGame() {
        activity = resumedActivity();
    }

    /**
     * Builds an AdRequest from its string params: the id as text, the code, a fixed appid "sid"
     * and the type, which is "msg", "banner" or "splash" in these tests.
     */
    static AdRequest request(int id, String code, String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        params.put("code", code);
        params.put("appid", "sid");
        params.put("type", type);
        return new AdRequest(params);
    }

    private View shown(String tag) {
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    @Test
    public void closesShowingBannersShowsWithTheAppsBottomViewAndClosesOnResumeAfterAClick() {
        // Recorded before the show, so the end of the test can check that the splash leaves the
        // window's cutout mode as it found it.
        int cutout = activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
        // A banner still showing must be closed by the splash. A banner already finished keeps its
        // SHOW status, since the splash leaves it alone.
        AdRequest banner = request(3, "b1", "banner");
        banner.onShown();
        AdRequest finishedBanner = request(4, "b2", "banner");
        finishedBanner.onShown();
        finishedBanner.finish();
        AdRequest request = request(5, "sp1", "splash");
        // The activity is passed as a supplier; the framework test passes null instead.
        agent.show(request, () -> activity);
        idle();
        assertEquals(AdStatus.CLOSE, banner.getStatus());
        assertEquals(AdStatus.SHOW, finishedBanner.getStatus());
        assertEquals(AdStatus.SHOW, request.getStatus());
        // The bottom view shows the app label, version name "1.0" and app icon.
        assertEquals("Oppo Channel", ((TextView) activity.findViewById(R.id.app_title)).getText().toString());
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.app_desc)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.app_icon)).getDrawable());
        assertTrue(logged("tj", "sdk_ad_show"));

        shown("mobad").performClick();
        assertEquals(AdStatus.CLICKED, request.getStatus());
        // After a click, the next resume is what closes the splash and removes its view.
        agent.resume();
        assertEquals(AdStatus.CLOSE, request.getStatus());
        assertNull(shown("mobad"));
        assertEquals(cutout, activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }

    @Test
    public void aLiteralAppLabelFillsTheBottomView() {
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // With labelRes 0 the label comes from nonLocalizedLabel, so the bottom view must show
        // that literal text.
        info.labelRes = 0;
        info.nonLocalizedLabel = "Literal Game";
        AdRequest request = request(5, "sp1", "splash");
        agent.show(request, () -> activity);
        idle();
        assertEquals(AdStatus.SHOW, request.getStatus());
        assertEquals("Literal Game", ((TextView) activity.findViewById(R.id.app_title)).getText().toString());
    }

    @Test
    public void dismissalFailureAndTimeoutEndTheSplash() {
        AdRequest dismissed = request(5, "sp1", "splash");
        agent.show(dismissed, () -> activity);
        idle();
        shown("mobad_close").performClick();
        assertEquals(AdStatus.CLOSE, dismissed.getStatus());

        // An empty code fails the load with 1001 without any click or timeout.
        AdRequest failed = request(6, "", "splash");
        agent.show(failed, () -> activity);
        idle();
        assertEquals(AdStatus.LOADFAIL, failed.getStatus());
        assertEquals("1001", failed.getErrorCode());

        AdRequest slow = request(7, "slow", "splash");
        agent.show(slow, () -> activity);
        // After 9000 ms the request already carries -15, but it reaches LOADFAIL with its view
        // removed only once another 2000 ms have passed.
        idleFor(9000);
        assertEquals("-15", slow.getErrorCode());
        idleFor(2000);
        assertEquals(AdStatus.LOADFAIL, slow.getStatus());
        assertNull(shown("mobad"));
    }

    @Test
    public void frameworkSplashReportsByItsCodeAndLandscapeUsesTheLandSplash() throws Exception {
        setConfig("orientation", "landscape");
        // Id -1 with no activity supplier is the framework splash. It reports its statuses to the
        // ad-request log by code, leaves the request's own status null and logs no tj events.
        AdRequest request = request(-1, "sp9", "splash");
        agent.show(request, null);
        // Read by reflection because the landscape splash is held in a private field; it must be
        // set right after show, before any idle.
        java.lang.reflect.Field land = SplashAdAgent.class.getDeclaredField("landSplashAd");
        land.setAccessible(true);
        assertNotNull(land.get(agent));
        idle();
        shown("mobad").performClick();
        shown("mobad_close").performClick();
        agent.resume();
        for (String status : new String[]{"LOADSUCC", "SHOW", "CLICKED", "CLOSE"}) {
            assertTrue(status, logged("ad-request", "report oppo sp9 " + status));
        }
        assertNull(request.getStatus());
        assertFalse(logged("tj", "sdk_ad"));
        // In the framework case the cutout mode must be the default value at the end.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }
}
