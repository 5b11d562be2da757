/*
 * Tests VPAdView banners against stub ad networks: a request passes along a chain in which
 * Facebook is tried before AppNexus, and the view shows whichever network fills. The stubs' static
 * no-fill switches on AdError and SDKSettings force failures, and tearDown resets them after each
 * test. load builds a view, attaches an Events listener, requests an ad and idles the main looper.
 * The callbacks the stubs post therefore run before any assertion.
 */
package com.elbelor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.widget.TextView;

import com.appnexus.opensdk.BannerAdView;
import com.elbelor.sdk.ad.Ad;
import com.elbelor.sdk.ad.AdFlowListener;
import com.elbelor.sdk.ad.AdRequestOptions;
import com.elbelor.sdk.ad.adapter.AdAdapterSelector;
import com.appnexus.opensdk.SDKSettings;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.test.elbelor.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VPAdViewTest {

    /**
     * Used only as a Context here.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @After
    public void tearDown() {
        // Both switches are static, so they are reset to keep a failing test from leaving no-fill
        // on for the next.
        AdError.setNoFill(false);
        SDKSettings.setNoFill(false);
    }

    /** Counts onLoaded and onClosed as "L" and "C". */
    private static class Events implements VPAdView.Listener {
        /**
         * Letters are appended in callback order, so one load and then a close give "LC".
         */
        String heard = "";

        @Override
        public void onLoaded() {
            heard += "L";
        }

        @Override
        public void onClosed() {
            heard += "C";
        }
    }

    private static VPAdView load(Context context, AdDimension dimension, Events events) {
        VPAdView view = new VPAdView(context, "banner", dimension);
        view.setListener(events);
        view.loadAd();
        // BannerAdView posts its load to the main looper, so nothing is reported until this idle.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    @Test
    public void bannersComeThroughTheChain() {
        Events first = new Events();
        VPAdView facebook = load(activity, AdDimension.BANNER, first);
        assertTrue(facebook.getChildAt(0) instanceof AdView);
        // The Facebook view is read as a TextView showing "Ad".
        assertEquals("Ad", ((TextView) facebook.getChildAt(0)).getText().toString());
        assertEquals("L", first.heard);

        // Facebook holds one banner per Context: the second goes to AppNexus.
        Events second = new Events();
        VPAdView appNexus = load(activity, AdDimension.MEDIUM_RECTANGLE, second);
        assertTrue(appNexus.getChildAt(0) instanceof BannerAdView);
        // Facebook serves no leaderboard.
        Events third = new Events();
        // A ContextWrapper is a separate Context, so the banner the activity already holds doesn't
        // count against it.
        Context wrapper = new ContextWrapper(activity);
        VPAdView leaderboard = load(wrapper, AdDimension.LEADERBOARD, third);
        assertTrue(leaderboard.getChildAt(0) instanceof BannerAdView);
        // ...and that refusal leaves the Context free for a Facebook banner.
        assertTrue(load(wrapper, AdDimension.BANNER, new Events()).getChildAt(0) instanceof AdView);

        // AppNexus reloads every minute; only its first load is reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Both AppNexus views were reloaded by the refresh after 61 seconds, yet each listener
        // still heard a single "L".
        assertEquals("L", second.heard);
        assertEquals("L", third.heard);

        // Destroying the Facebook banner frees its Context for the next one.
        facebook.destroy();
        // destroy reports onClosed after the earlier onLoaded.
        assertEquals("LC", first.heard);
        assertTrue(load(activity, AdDimension.BANNER, new Events()).getChildAt(0) instanceof AdView);
    }

    @Test
    public void anAppNexusBannerMovesToItsNewContainer() {
        final List<Ad> filled = new ArrayList<Ad>();
        // Asks the passback controller directly for a leaderboard, which Facebook refuses, so the
        // filled Ad holds an AppNexus view.
        AdAdapterSelector.getInstance().createPassbackController("banner", AdDimension.LEADERBOARD).requestAdNext(
                new AdRequestOptions(activity, "banner", AdDimension.LEADERBOARD), new AdFlowListener() {
                    @Override
                    public void filled(List<Ad> ads) {
                        filled.addAll(ads);
                    }

                    @Override
                    public void noAd() {}
                });
        shadowOf(Looper.getMainLooper()).idle();
        VPAdView first = new VPAdView(activity, "banner", AdDimension.LEADERBOARD);
        VPAdView second = new VPAdView(activity, "banner", AdDimension.LEADERBOARD);
        filled.get(0).getAdViewRepresenter().addViewToParent(first, null);
        // The same ad view is added to a second container, and a View has only one parent, so it
        // leaves first and sits in second.
        filled.get(0).getAdViewRepresenter().addViewToParent(second, null);
        assertEquals(0, first.getChildCount());
        assertTrue(second.getChildAt(0) instanceof BannerAdView);
    }

    @Test
    public void noFillAnywhereLeavesTheViewEmpty() {
        // With both networks failing, the view gets no child and the listener hears nothing.
        AdError.setNoFill(true);
        SDKSettings.setNoFill(true);
        Events events = new Events();
        VPAdView view = load(activity, AdDimension.BANNER, events);
        assertEquals(0, view.getChildCount());
        assertEquals("", events.heard);
        // Facebook's failure freed the Context, so a later request may fill there.
        AdError.setNoFill(false);
        assertTrue(load(activity, AdDimension.BANNER, new Events()).getChildAt(0) instanceof AdView);
    }
}
