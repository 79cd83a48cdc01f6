/*
 * Starts GridViewActivity under Robolectric and checks the grid's count, its two columns and its
 * square cells. A tap must start FullScreenViewActivity with the tapped index in the "position"
 * extra, and that screen must show the same picture. The interstitial ad shows on the way when a
 * network is present, and the tap still opens the full view when there is none. Back finishes
 * either screen.
 */
package com.raldetor.haircutsformen.menhairstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GridViewActivityTest {

    private static GridViewActivity start() {
        return Robolectric.buildActivity(GridViewActivity.class).setup().get();
    }

    /**
     * performItemClick needs only some child view, because the position argument picks the item.
     * Idling the main looper runs posted work, such as the ad's callbacks, before the started
     * intent is read.
     */
    private static Intent tap(GridViewActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.grid_view);
        grid.performItemClick(grid.getChildAt(0), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The shadow records which resource id the drawable was built from.
     */
    private static int shownResource(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startShowsAllPicturesInTwoColumnsOfTheComputedWidth() {
        GridView grid = start().findViewById(R.id.grid_view);
        assertEquals(243, grid.getAdapter().getCount());
        assertEquals(2, grid.getNumColumns());
        // A 320 px wide mdpi screen less three 8 px gaps, halved.
        ImageView first = (ImageView) grid.getChildAt(0);
        assertEquals(148, first.getWidth());
        // Square, because the adapter gives each cell columnWidth for both sides.
        assertEquals(148, first.getHeight());
        assertEquals(R.drawable.menhairs1, shownResource(first));
        // Asking the adapter directly builds the last cell without scrolling the grid.
        assertEquals(R.drawable.menhairs243, shownResource((ImageView) grid.getAdapter().getView(242, null, grid)));
    }

    @Test
    public void tapOpensTheFullViewOnThatPicture() {
        Intent intent = tap(start(), 7);
        assertEquals(FullScreenViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(7, intent.getIntExtra("position", -1));
        ViewPager pager = Robolectric.buildActivity(FullScreenViewActivity.class, intent).setup().get()
                .findViewById(R.id.pager);
        assertEquals(7, pager.getCurrentItem());
        assertEquals(R.drawable.menhairs8, shownResource(FullScreenViewActivityTest.currentPage(pager)));
        // With no position extra, the full view opens at item 0.
        ViewPager plain = Robolectric.buildActivity(FullScreenViewActivity.class).setup().get()
                .findViewById(R.id.pager);
        assertEquals(0, plain.getCurrentItem());
    }

    @Test
    public void googleAdOnTheWayWithANetworkElseTheFacebookPath() {
        GridViewActivity online = start();
        // With a network, the ad is already loaded by the time start returns; the private field is
        // read by reflection.
        assertNotNull(ReflectionHelpers.getField(online, "mInterstitialAd"));
        // The tapped position still reaches the full view after the ad is shown and closed.
        assertEquals(5, tap(online, 5).getIntExtra("position", -1));
        // The ad is used once: the next tap opens the full view at once.
        assertNull(ReflectionHelpers.getField(online, "mInterstitialAd"));
        assertEquals(9, tap(online, 9).getIntExtra("position", -1));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the ad load fails.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        GridViewActivity offline = start();
        // After the failed load, ad_loader is 1, and a tap still opens the full view at once.
        assertEquals(1, offline.ad_loader);
        assertEquals(3, tap(offline, 3).getIntExtra("position", -1));
    }

    @Test
    public void backClosesEitherScreen() {
        GridViewActivity grid = start();
        // Back finishes the grid screen, and below it the full-screen one.
        grid.onBackPressed();
        assertTrue(grid.isFinishing());
        FullScreenViewActivity full = Robolectric.buildActivity(FullScreenViewActivity.class).setup().get();
        full.onBackPressed();
        assertTrue(full.isFinishing());
    }
}
