/*
 * A Robolectric test that opens MultiHomeActivity against the stub and checks that the banner
 * request is sent. It then switches to the Upcoming tab and checks that the list holds only match
 * rows, because no native ad is filled. Finally it builds an ad row directly to check its views.
 */
package com.selveno.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selveno.R;
import com.selveno.activity.MultiHomeActivity;
import com.selveno.testing.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.adapter.AdViewHolder;

/** Ad requests go through the ads library, get no fill, and the screens keep their rows. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void bannerAndNativeAdsRequestedAndTheUpcomingListShowsAllItsMatches() {
        Stub.await();
        ActivityController<MultiHomeActivity> c = Robolectric.buildActivity(MultiHomeActivity.class).setup();
        MultiHomeActivity home = c.get();
        AdView banner = home.findViewById(R.id.adView);
        // isLoading is true once the banner request is sent and still unanswered; the same check
        // after the list loads shows that no answer arrived in the meantime.
        assertTrue(banner.isLoading());
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_upcoming);
        // The list is looked up inside the loop because the Upcoming view may exist only after the
        // tab switch has been handled.
        Stub.waitUntil(() -> {
            RecyclerView list = home.findViewById(R.id.recyclerUpcoming);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        RecyclerView list = home.findViewById(R.id.recyclerUpcoming);
        // The sample data holds six upcoming matches; no ad was filled, so every row is a match.
        assertEquals(6, list.getAdapter().getItemCount());
        // Type 0 at every position means no ad row was put among the six matches.
        for (int i = 0; i < 6; i++) {
            assertEquals(0, list.getAdapter().getItemViewType(i));
        }
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.isLoading());

        // A filled ad would get type 1: its row holds every asset view in the widget type bound to it.
        AdViewHolder holder = (AdViewHolder) list.getAdapter().createViewHolder(list, 1);
        // createViewHolder with type 1 builds the ad row without loading any ad, so the check
        // covers only how its views are wired, not ad content.
        UnifiedNativeAdView ad = holder.getAdView();
        assertTrue(ad.getHeadlineView() instanceof TextView && ad.getBodyView() instanceof TextView
                && ad.getCallToActionView() instanceof Button && ad.getIconView() instanceof ImageView
                && ad.getPriceView() instanceof TextView && ad.getStoreView() instanceof TextView
                && ad.getStarRatingView() instanceof RatingBar && ad.getAdvertiserView() instanceof TextView
                && ad.getMediaView() != null);
        // Runs the activity through the rest of its lifecycle so its banner and screens are torn
        // down before the test ends.
        c.pause().stop().destroy();
    }
}
