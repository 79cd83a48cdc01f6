/*
 * Shows a two-column grid of image thumbnails and opens FullScreenViewActivity for the tapped
 * cell, sometimes with an interstitial ad first. onCreate does the setup in order. It sizes the
 * grid through InitilizeGridLayout, which uses getScreenWidth, and builds the list of image names.
 * It then starts a Google interstitial load and a Facebook interstitial load, and finally attaches
 * the adapter and click listener. The ads are asynchronous, so the click handler reads shared
 * fields. ad_loader picks which network is used, mInterstitialAd holds the Google ad until it is
 * shown, and tappedPosition carries the tap into the Google dismissal callback.
 */
package com.raldetor.haircutsformen.menhairstyle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;

public class GridViewActivity extends Activity {

    private GridView gridView;
    private GridViewImageAdapter adapter;
    private InterstitialAd interstitialAd;
    private int columnWidth;
    /**
     * Starts at 0 by Java default and is set to 1 only in onAdFailedToLoad. Nothing resets it, so
     * after a failed Google load every later tap in this activity instance takes the Facebook
     * branch.
     */
    int ad_loader;
    /**
     * Non-null only between onAdLoaded and onAdShowedFullScreenContent. Clearing it on show means
     * each loaded Google ad is shown at most once, and later taps on that path open the
     * full-screen view directly.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;
    /**
     * Written on every tap before any ad is shown. The Google dismissal callback reads it because
     * that path sends the intent only after the ad closes.
     */
    int tappedPosition;

    @SuppressLint({"ResourceType", "MissingInflatedId"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This check is true on every API level below 40, so on those levels the window is set to
        // fullscreen, which hides the status bar.
        if(Build.VERSION.SDK_INT<40) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_grid_view);

        gridView = findViewById(R.id.grid_view);
        // This call must run before the adapter is built, because it computes columnWidth, which
        // is passed to the adapter below; without it the adapter would get 0.
        InitilizeGridLayout();


        Integer[] arrayOfPics = {R.drawable.menhairs1, R.drawable.menhairs2, R.drawable.menhairs3, R.drawable.menhairs4, R.drawable.menhairs5, R.drawable.menhairs6, R.drawable.menhairs7, R.drawable.menhairs8, R.drawable.menhairs9, R.drawable.menhairs10, R.drawable.menhairs11, R.drawable.menhairs12, R.drawable.menhairs13, R.drawable.menhairs14, R.drawable.menhairs15, R.drawable.menhairs16, R.drawable.menhairs17, R.drawable.menhairs18, R.drawable.menhairs19, R.drawable.menhairs20, R.drawable.menhairs21, R.drawable.menhairs22, R.drawable.menhairs23, R.drawable.menhairs24, R.drawable.menhairs25, R.drawable.menhairs26, R.drawable.menhairs27, R.drawable.menhairs28, R.drawable.menhairs29, R.drawable.menhairs30, R.drawable.menhairs31, R.drawable.menhairs32, R.drawable.menhairs33, R.drawable.menhairs34, R.drawable.menhairs35, R.drawable.menhairs36, R.drawable.menhairs37, R.drawable.menhairs38, R.drawable.menhairs39, R.drawable.menhairs40, R.drawable.menhairs41, R.drawable.menhairs42, R.drawable.menhairs43, R.drawable.menhairs44, R.drawable.menhairs45, R.drawable.menhairs46, R.drawable.menhairs47, R.drawable.menhairs48, R.drawable.menhairs49, R.drawable.menhairs50, R.drawable.menhairs51, R.drawable.menhairs52, R.drawable.menhairs53, R.drawable.menhairs54, R.drawable.menhairs55, R.drawable.menhairs56, R.drawable.menhairs57, R.drawable.menhairs58, R.drawable.menhairs59, R.drawable.menhairs60, R.drawable.menhairs61, R.drawable.menhairs62, R.drawable.menhairs63, R.drawable.menhairs64, R.drawable.menhairs65, R.drawable.menhairs66, R.drawable.menhairs67, R.drawable.menhairs68, R.drawable.menhairs69, R.drawable.menhairs70, R.drawable.menhairs71, R.drawable.menhairs72, R.drawable.menhairs73, R.drawable.menhairs74, R.drawable.menhairs75, R.drawable.menhairs76, R.drawable.menhairs77, R.drawable.menhairs78, R.drawable.menhairs79, R.drawable.menhairs80, R.drawable.menhairs81, R.drawable.menhairs82, R.drawable.menhairs83, R.drawable.menhairs84, R.drawable.menhairs85, R.drawable.menhairs86, R.drawable.menhairs87, R.drawable.menhairs88, R.drawable.menhairs89, R.drawable.menhairs90, R.drawable.menhairs91, R.drawable.menhairs92, R.drawable.menhairs93, R.drawable.menhairs94, R.drawable.menhairs95, R.drawable.menhairs96, R.drawable.menhairs97, R.drawable.menhairs98, R.drawable.menhairs99, R.drawable.menhairs100, R.drawable.menhairs101, R.drawable.menhairs102, R.drawable.menhairs103, R.drawable.menhairs104, R.drawable.menhairs105, R.drawable.menhairs106, R.drawable.menhairs107, R.drawable.menhairs108, R.drawable.menhairs109, R.drawable.menhairs110, R.drawable.menhairs111, R.drawable.menhairs112, R.drawable.menhairs113, R.drawable.menhairs114, R.drawable.menhairs115, R.drawable.menhairs116, R.drawable.menhairs117, R.drawable.menhairs118, R.drawable.menhairs119, R.drawable.menhairs120, R.drawable.menhairs121, R.drawable.menhairs122, R.drawable.menhairs123, R.drawable.menhairs124, R.drawable.menhairs125, R.drawable.menhairs126, R.drawable.menhairs127, R.drawable.menhairs128, R.drawable.menhairs129, R.drawable.menhairs130, R.drawable.menhairs131, R.drawable.menhairs132, R.drawable.menhairs133, R.drawable.menhairs134, R.drawable.menhairs135, R.drawable.menhairs136, R.drawable.menhairs137, R.drawable.menhairs138, R.drawable.menhairs139, R.drawable.menhairs140, R.drawable.menhairs141, R.drawable.menhairs142, R.drawable.menhairs143, R.drawable.menhairs144, R.drawable.menhairs145, R.drawable.menhairs146, R.drawable.menhairs147, R.drawable.menhairs148, R.drawable.menhairs149, R.drawable.menhairs150, R.drawable.menhairs151, R.drawable.menhairs152, R.drawable.menhairs153, R.drawable.menhairs154, R.drawable.menhairs155, R.drawable.menhairs156, R.drawable.menhairs157, R.drawable.menhairs158, R.drawable.menhairs159, R.drawable.menhairs160, R.drawable.menhairs161, R.drawable.menhairs162, R.drawable.menhairs163, R.drawable.menhairs164, R.drawable.menhairs165, R.drawable.menhairs166, R.drawable.menhairs167, R.drawable.menhairs168, R.drawable.menhairs169, R.drawable.menhairs170, R.drawable.menhairs171, R.drawable.menhairs172, R.drawable.menhairs173, R.drawable.menhairs174, R.drawable.menhairs175, R.drawable.menhairs176, R.drawable.menhairs177, R.drawable.menhairs178, R.drawable.menhairs179, R.drawable.menhairs180, R.drawable.menhairs181, R.drawable.menhairs182, R.drawable.menhairs183, R.drawable.menhairs184, R.drawable.menhairs185, R.drawable.menhairs186, R.drawable.menhairs187, R.drawable.menhairs188, R.drawable.menhairs189, R.drawable.menhairs190, R.drawable.menhairs191, R.drawable.menhairs192, R.drawable.menhairs193, R.drawable.menhairs194, R.drawable.menhairs195, R.drawable.menhairs196, R.drawable.menhairs197, R.drawable.menhairs198, R.drawable.menhairs199, R.drawable.menhairs200, R.drawable.menhairs201, R.drawable.menhairs202, R.drawable.menhairs203, R.drawable.menhairs204, R.drawable.menhairs205, R.drawable.menhairs206, R.drawable.menhairs207, R.drawable.menhairs208, R.drawable.menhairs209, R.drawable.menhairs210, R.drawable.menhairs211, R.drawable.menhairs212, R.drawable.menhairs213, R.drawable.menhairs214, R.drawable.menhairs215, R.drawable.menhairs216, R.drawable.menhairs217, R.drawable.menhairs218, R.drawable.menhairs219, R.drawable.menhairs220, R.drawable.menhairs221, R.drawable.menhairs222, R.drawable.menhairs223, R.drawable.menhairs224, R.drawable.menhairs225, R.drawable.menhairs226, R.drawable.menhairs227, R.drawable.menhairs228, R.drawable.menhairs229, R.drawable.menhairs230, R.drawable.menhairs231, R.drawable.menhairs232, R.drawable.menhairs233, R.drawable.menhairs234, R.drawable.menhairs235, R.drawable.menhairs236, R.drawable.menhairs237, R.drawable.menhairs238, R.drawable.menhairs239, R.drawable.menhairs240, R.drawable.menhairs241, R.drawable.menhairs242, R.drawable.menhairs243};
        ArrayList<String> arrayOfStr = new ArrayList<>();
        // The id array is used only for its length. The adapter receives the generated names, not
        // these resource ids, so adding an image means adding its id here to raise the count.
        int size = arrayOfPics.length;
        // The loop counts from 1 to size inclusive so the names match the drawable suffixes. With
        // 243 ids it yields "menhairs1" to "menhairs243", so grid position 0 shows "menhairs1".
        for (int i = 1; i < size+1; i++){
            String item = "menhairs"+i;
            arrayOfStr.add(item);
        }


        // The load returns at once. mInterstitialAd and ad_loader change later in the callbacks,
        // so a tap that comes before either callback finds mInterstitialAd null and opens the view
        // without an ad.
        AdRequest adRequest=new AdRequest.Builder().build();
        com.google.android.gms.ads.interstitial.InterstitialAd.load(GridViewActivity.this, getResources().getString(R.string.add_Interstial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // On the Google path the full-screen view opens only here, after the ad is
                        // closed, using tappedPosition from the tap that showed it.
                        Intent i = new Intent(GridViewActivity.this,FullScreenViewActivity.class);
                        i.putExtra("position", tappedPosition);
                        startActivity(i);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clearing the reference here stops a second tap from calling show on an
                        // ad that is already on screen or used up.
                        mInterstitialAd = null;
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Failing the Google load switches every later tap to the Facebook branch in
                // onItemClick.
                ad_loader=1;
                mInterstitialAd = null;
            }
        });

        // The Facebook ad is requested whatever the Google result is. It is only consulted once
        // ad_loader is 1, and its listener callbacks take no action.
        interstitialAd = new InterstitialAd(this,
                getResources().getString(R.string.fb_Interstitial));
        InterstitialAdListener interstitialAdListener=new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());

        adapter = new GridViewImageAdapter(this, arrayOfStr,
                columnWidth);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // The position passed here is also the index into arrayOfStr, and it is sent unchanged
            // as the "position" extra on every path.
            public void onItemClick( AdapterView<?> parent, View v,
                                     final int position, long id) {
                 tappedPosition=position;
                // The Facebook branch opens the full-screen view on every tap. An ad is added only
                // when the ad is loaded and not invalidated.
                if (ad_loader==1){
                    // When no Facebook ad is ready, the view opens without an ad. The next branch
                    // handles an ad the SDK has marked invalidated in the same way.
                    if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                        Intent i = new Intent(GridViewActivity.this,FullScreenViewActivity.class);
                        i.putExtra("position", position);
                        startActivity(i);
                    } else if(interstitialAd.isAdInvalidated()){
                        Intent i = new Intent(GridViewActivity.this,FullScreenViewActivity.class);
                        i.putExtra("position", position);
                        startActivity(i);
                    }else{
                        // Here the full-screen view is started first and the ad is shown after it.
                        // This differs from the Google path, which waits for the ad to be
                        // dismissed.
                        Intent i = new Intent(GridViewActivity.this,FullScreenViewActivity.class);
                        i.putExtra("position", position);
                        startActivity(i);
                        interstitialAd.show();
                    }
                }else {
                    // load full screen activity
                    if(mInterstitialAd != null){
                        // The intent for this tap is not sent here. It is sent from
                        // onAdDismissedFullScreenContent, using tappedPosition.
                        mInterstitialAd.show(GridViewActivity.this);
                    }else{
                        Intent i = new Intent(GridViewActivity.this,FullScreenViewActivity.class);
                        i.putExtra("position", position);
                        startActivity(i);
                    }

                }



            }
        });
    }
    private void InitilizeGridLayout() {
        Resources r = getResources();
        // Converts 8dp to pixels for the current density. For example, at density 2.0 this gives
        // 16px, which is used as the outer padding and the gap between cells.
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                8.0F, r.getDisplayMetrics());

        // two columns with padding on both sides and between them
        columnWidth = (int) ((getScreenWidth() - (3.0F * padding)) / 2.0F);

        // The three padding widths in the formula are the left edge, the gap between the columns
        // and the right edge. For example, a 1080px screen with 16px padding gives (1080 - 48) / 2
        // = 516px per column.
        gridView.setNumColumns(2);
        gridView.setColumnWidth(columnWidth);
        // NO_STRETCH keeps the cells at the computed columnWidth instead of letting GridView
        // spread the leftover pixels into them.
        gridView.setStretchMode(GridView.NO_STRETCH);
        // The padding and spacing reuse the value subtracted in the column formula, so the two
        // columns plus gaps fill the screen width. The int casts may drop a fraction of a pixel.
        gridView.setPadding((int) padding, (int) padding, (int) padding,
                (int) padding);
        gridView.setHorizontalSpacing((int) padding);
        gridView.setVerticalSpacing((int) padding);
    }

    /**
     * Returns the default display's width in pixels.
     */
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        Point point = new Point();
        try {
            // getSize fills point with the display size in pixels. The catch sets the fields from
            // getWidth and getHeight if getSize is not available at runtime.
            display.getSize(point);
        } catch (NoSuchMethodError ignore) { // Older device
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        // Only the width is returned, and InitilizeGridLayout uses it to compute columnWidth.
        return point.x;
    }


    @Override
    public void onBackPressed() {
        // Back press only finishes this activity. The pending ad loads are left as they are.
        finish();
    }

}
