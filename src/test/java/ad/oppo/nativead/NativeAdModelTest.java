/*
 * Tests NativeAdModel's template ads. load calls model.load and then idles the main looper
 * synchronously, so the listener has appended any result before the request is returned. register
 * binds the most recently delivered data into a fresh container and passes no clickable views. The
 * tests follow one request through LOADSUCC, SHOW, CLICKED and CLOSE, and check the error codes
 * left after release, finish or a failed load.
 */
package ad.oppo.nativead;

import static ad.oppo.nativead.SplashAdAgentTest.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.brilavan.ad.common.AdRequest;
import com.brilavan.ad.common.AdRequest.AdStatus;
import com.brilavan.ad.nat.NativeAdContainer;
import com.brilavan.ad.nat.NativeData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import testsupport.HostTest;

public class NativeAdModelTest extends HostTest {
    private final NativeAdModel model = new NativeAdModel();
    /**
     * Only grows; register always binds the last entry, so each register call works on the latest
     * successful load.
     */
    private final List<NativeData> data = new ArrayList<>();

    private AdRequest load(String code) {
        AdRequest request = request(4, code, "msg");
        request.setDataListener(new AdRequest.DataListener() {
            @Override
            public void onDataLoadFailed(String errorCode, String errorMsg) {
            }

            @Override
            public void onDataLoadSuccess(NativeData nativeData) {
                data.add(nativeData);
            }
        });
        model.load(request);
        // No awaiting is needed here, unlike the loader test: one idle lets the model deliver its
        // result.
        idle();
        return request;
    }

    private NativeAdContainer register() {
        NativeAdContainer container = new NativeAdContainer(app);
        // The clickable list is empty, so clicks come from the rendered view tagged "mobad"
        // itself, and its close comes from the child tagged "mobad_close".
        data.get(data.size() - 1).registerAd(container, Collections.<View>emptyList(), new FrameLayout.LayoutParams(-1, -1));
        return container;
    }

    @Test
    public void registeredTemplateRendersAndClosesThroughTheAdManager() {
        AdRequest request = load("tpl1");
        assertEquals(AdStatus.LOADSUCC, request.getStatus());
        NativeAdContainer container = register();
        // Registering alone is what moves the status from LOADSUCC to SHOW and logs a successful
        // render.
        assertEquals(AdStatus.SHOW, request.getStatus());
        assertTrue(logged("tj", "sdk_ad_render_succ"));
        View ad = container.findViewWithTag("mobad");
        ad.performClick();
        assertEquals(AdStatus.CLICKED, request.getStatus());
        ad.findViewWithTag("mobad_close").performClick();
        assertEquals(AdStatus.CLOSE, request.getStatus());
        assertNull(container.findViewWithTag("mobad"));
    }

    @Test
    public void releaseAndDestroyFreeTheViewAndALaterRegisterFailsToShow() {
        AdRequest released = load("tpl1");
        NativeAdContainer releasedContainer = register();
        // release removes the rendered view from the container. Registering the same data
        // afterwards must fail to show, with -19.
        model.release(released);
        assertNull(releasedContainer.findViewWithTag("mobad"));
        register();
        assertEquals(AdStatus.SHOWFAIL, released.getStatus());
        assertEquals("-19", released.getErrorCode());

        AdRequest destroyed = load("tpl2");
        NativeAdContainer container = register();
        // Finishing the request has the same effect as release: the view is removed and a later
        // register reports -19.
        destroyed.finish();
        assertNull(container.findViewWithTag("mobad"));
        register();
        assertEquals("-19", destroyed.getErrorCode());
    }

    @Test
    public void failuresGiveTheirCodes() {
        // An empty code gives -20; a template that yields no view gives -18.
        assertEquals("-20", load("").getErrorCode());
        assertEquals("-18", load("tpl-noview").getErrorCode());
    }
}
