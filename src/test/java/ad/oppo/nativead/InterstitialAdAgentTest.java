/*
 * Host tests of InterstitialAdAgent. One test loads and shows an ad on a resumed activity, moving
 * the request through load success, show, click and close, with each step logged to tj. The other
 * checks three failures and their error codes.
 */
package ad.oppo.nativead;

import static ad.oppo.nativead.SplashAdAgentTest.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.brilavan.ad.common.AdRequest;
import com.brilavan.ad.common.AdRequest.AdStatus;

import org.junit.Test;

import sdk.core.SdkContext;
import testsupport.HostTest;

public class InterstitialAdAgentTest extends HostTest {
    private final InterstitialAdAgent agent = new InterstitialAdAgent();

    @Test
    public void loadsShowsOnTheUiThreadAndReportsClickAndClose() {
        Activity activity = resumedActivity();
        AdRequest request = request(3, "in1", "plaque");
        agent.load(request);
        idle();
        assertEquals(AdStatus.LOADSUCC, request.getStatus());
        agent.show(request, () -> activity);
        idle();
        assertEquals(AdStatus.SHOW, request.getStatus());
        // The ad is found by its mobad tag in the activity's window, and after close it must be
        // gone from that window.
        View ad = activity.getWindow().getDecorView().findViewWithTag("mobad");
        ad.performClick();
        assertEquals(AdStatus.CLICKED, request.getStatus());
        ad.findViewWithTag("mobad_close").performClick();
        assertEquals(AdStatus.CLOSE, request.getStatus());
        assertNull(activity.getWindow().getDecorView().findViewWithTag("mobad"));
        for (String event : new String[]{"sdk_ad_load", "sdk_ad_loadsucc", "sdk_ad_show", "sdk_ad_click", "sdk_ad_close"}) {
            // TJManager logs events that carry values as the name, a space and the map's text, so
            // " {" marks the form with values.
            assertTrue(event, logged("tj", event + " {"));
        }
        assertTrue(logged("tj", "ad_sid=sid"));
    }

    @Test
    public void failuresGiveTheirCodes() {
        resumedActivity();
        AdRequest failed = request(3, "", "plaque");
        agent.load(failed);
        idle();
        assertEquals("-20", failed.getErrorCode());
        agent.show(failed, () -> null);
        assertEquals(AdStatus.SHOWFAIL, failed.getStatus());
        assertEquals("-18", failed.getErrorCode());

        // With no current activity, load fails at once: its error code is checked without calling
        // idle.
        SdkContext.get().setActivity(null);
        AdRequest noActivity = request(4, "in1", "plaque");
        agent.load(noActivity);
        assertEquals("-14", noActivity.getErrorCode());
    }
}
