/*
 * Tests NativeAdLoader's plain and advance loads against the local server. Each load goes through
 * the data listener set in start, which writes the delivered NativeAdInfo into info and appends it
 * to loaded. The tests then check the built info, the reports and status changes that follow
 * registering it in a container, and what closeAd does to each request. load clears info and waits
 * on the main looper until this call succeeds or its request reaches LOADFAIL. Failing loads
 * therefore still return a request whose error code can be checked.
 */
package ad.oppo.nativead;

import static ad.oppo.nativead.SplashAdAgentTest.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.brilavan.ad.common.AdRequest;
import com.brilavan.ad.common.AdRequest.AdStatus;
import com.brilavan.ad.nat.NativeAdContainer;
import com.brilavan.ad.nat.NativeAdInfo;
import com.brilavan.ad.nat.NativeData;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import testsupport.HostTest;

public class NativeAdLoaderTest extends HostTest {
    /**
     * One loader serves every load in a test, so overlapping requests go through the same instance
     * and must stay apart inside it.
     */
    private final NativeAdLoader loader = new NativeAdLoader();
    private NativeAdInfo info;
    /**
     * Keeps every delivered info in arrival order, because info alone holds only the latest and
     * the overlapping test needs both.
     */
    private final List<NativeAdInfo> loaded = new ArrayList<>();

    @Before
    public void startGame() throws Exception {
        // Every test loads from the local server and binds into a host activity, so both must
        // exist before the first load; the advance error test stops the server later to get a
        // network failure.
        resumedActivity();
        startServer();
    }

    private AdRequest load(String code, boolean advance) throws InterruptedException {
        // Without this reset the wait below could end at once on the info left by the previous
        // load, as in nativeAdImageRules, which calls load six times in a row.
        info = null;
        AdRequest request = start(8, code, advance);
        // onDataLoadFailed does nothing, so a failed load is seen only through the request
        // reaching LOADFAIL.
        awaitMain(() -> info != null || request.getStatus() == AdStatus.LOADFAIL);
        return request;
    }

    private AdRequest start(int id, String code, boolean advance) {
        // Every request has type "msg"; distinct ids, 8 and 9 in the overlapping test, tell
        // concurrent requests apart.
        AdRequest request = request(id, code, "msg");
        request.setDataListener(new AdRequest.DataListener() {
            @Override
            public void onDataLoadFailed(String errorCode, String errorMsg) {
            }

            @Override
            public void onDataLoadSuccess(NativeData nativeData) {
                info = (NativeAdInfo) nativeData;
                loaded.add(info);
            }
        });
        if (advance) {
            loader.loadAdvanceAd(request);
        } else {
            loader.loadNativeAd(request);
        }
        return request;
    }

    /** The host registers a container holding its own views; the button is clickable. */
    private Button register(NativeAdContainer container) {
        Button button = new Button(app);
        container.addView(button);
        // The button is the only clickable view handed over, and -1 by -1 is MATCH_PARENT in both
        // directions; idle then runs the posted main-thread work so show reports are logged before
        // the caller checks them.
        info.registerAd(container, Collections.<View>singletonList(button), new FrameLayout.LayoutParams(-1, -1));
        idle();
        return button;
    }

    @Test
    public void nativeAdBuildsItsInfoAndBindingReportsShowAndClick() throws Exception {
        // Code nat1 yields a single-image ad: one image URL, an icon URL and an icon bitmap
        // fetched from the server.
        AdRequest request = load("nat1", false);
        assertEquals("Title nat1", info.getTitle());
        assertEquals("Description nat1", info.getDesc());
        assertEquals("SignleImg", info.getImageType());
        assertEquals(Collections.singletonList("https://ad.example/img/nat1/image1.png"), info.getImageUrls());
        assertEquals("https://ad.example/img/nat1/icon.png", info.getIconUrl());
        assertNotNull(info.getIconBitmap());
        // Registering alone must log the show; the click on the host's own button must log the
        // click and move the request to CLICKED.
        register(new NativeAdContainer(app)).performClick();
        assertTrue(logged("MobAdNetwork", "show nat1"));
        assertTrue(logged("MobAdNetwork", "click nat1"));
        assertEquals(AdStatus.CLICKED, request.getStatus());
    }

    @Test
    public void overlappingLoadsKeepTheirOwnAdsAndCloseDestroysOnlyItsOwn() throws Exception {
        // Both loads are started before either is awaited, so their callbacks can interleave.
        AdRequest first = start(8, "nat1", false);
        start(9, "nat2", false);
        awaitMain(() -> loaded.size() == 2);
        // Only the first request is closed; each info's raw INativeAdData must be invalid exactly
        // when it belongs to that request.
        loader.closeAd(true, first);
        for (NativeAdInfo each : loaded) {
            assertEquals(each.getRequest() != first, ((INativeAdData) each.getRawData()).isAdValid());
        }
    }

    @Test
    public void nativeAdImageRules() throws Exception {
        // Two images give a group type, and no image falls back to the single type with the icon
        // URL still set.
        load("nat-img2", false);
        assertEquals("GroupImgs", info.getImageType());
        load("nat-img0", false);
        assertEquals("SignleImg", info.getImageType());
        assertEquals("https://ad.example/img/nat-img0/icon.png", info.getIconUrl());
        // Expected codes: -12 with no image and no icon, -11 for no fill or invalid data, -20 for
        // an empty code.
        assertEquals("-12", load("nat-img0-noicon", false).getErrorCode());
        assertEquals("-11", load("nat-nofill", false).getErrorCode());
        assertEquals("-11", load("nat-invalid", false).getErrorCode());
        assertEquals("-20", load("", false).getErrorCode());
    }

    @Test
    public void advanceAdBindsIntoTheAdvanceContainerAndCloseRecyclesIt() throws Exception {
        AdRequest request = load("adv1", true);
        assertTrue(info.getRawData() instanceof INativeAdvanceData);
        assertNotNull(info.getImageBitmap());
        NativeAdContainer container = new NativeAdContainer(app);
        Button button = register(container);
        // Registering an advance ad inserts a NativeAdvanceContainer as the container's first
        // child and reparents the host's button into it.
        assertTrue(container.getChildAt(0) instanceof NativeAdvanceContainer);
        assertEquals(container.getChildAt(0), button.getParent());
        assertTrue(logged("tj", "sdk_ad_show"));
        button.performClick();
        assertEquals(AdStatus.CLICKED, request.getStatus());

        // The container is given a parent first, so the null parent after closeAd shows that close
        // detached it.
        FrameLayout host = new FrameLayout(app);
        host.addView(container);
        loader.closeAd(true, request);
        assertNull(container.getParent());
        assertEquals(AdStatus.CLOSE, request.getStatus());
    }

    @Test
    public void advanceVideoPlaysInAMediaView() throws Exception {
        load("adv-video", true);
        assertEquals("video", info.getImageType());
        assertTrue(info.getMediaView() instanceof MediaView);
        register(new NativeAdContainer(app));
        assertTrue(logged("ad-oppo", "onVideoPlayStartReport"));
    }

    @Test
    public void advanceErrorsCloseTheAdAndImageRulesHold() throws Exception {
        AdRequest request = load("adv2", true);
        // Finishing the request before registering turns the register into a show failure, logged
        // as sdk_ad_show_error.
        request.finish();
        register(new NativeAdContainer(app));
        assertEquals(AdStatus.SHOWFAIL, request.getStatus());
        assertTrue(logged("tj", "sdk_ad_show_error"));

        load("adv-img0", true);
        assertEquals("SignleImg", info.getImageType());
        // Unlike the plain loader's no-image case, the advance one leaves the image URL list
        // empty.
        assertEquals(Arrays.asList(), info.getImageUrls());
        assertEquals("-12", load("adv-img0-noicon", true).getErrorCode());
        assertEquals("-11", load("adv-nofill", true).getErrorCode());
        // With the server stopped and the field cleared, the next load cannot fetch anything and
        // must end with -13.
        server.stop();
        server = null;
        assertEquals("-13", load("adv3", true).getErrorCode());
    }
}
