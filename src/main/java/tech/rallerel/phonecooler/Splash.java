/*
 * Shows a splash screen with an animated wave while an interstitial ad loads, then after three
 * seconds shows the ad and moves on to MainActivity. initInterstitials starts the first load and,
 * until the timer fires, retries by rebuilding the ad on each failure. The delayed runnable then
 * swaps in a listener that shows the ad once it loads and opens MainActivity when it closes or
 * fails. showInterstitial and loadInterstitial share the mInterstitialAd field and the
 * mAdIsLoading flag.
 */
package tech.rallerel.phonecooler;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.gelitenight.waveview.library.WaveView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Splash extends AppCompatActivity {
    InterstitialAd mInterstitialAd;
    private WaveHelper mWaveHelper;
    /**
     * Stops loadInterstitial from starting a request while this is true; it is cleared when an ad
     * closes.
     */
    boolean mAdIsLoading = false;
    Intent intent;
    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/DroidSerif-Italic.ttf");
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setTypeface(type);
        TextView tv_title1 = (TextView) findViewById(R.id.tv_title1);
        tv_title1.setTypeface(type);
        // Loading starts before the delay, so the ad has three seconds to become ready.
        initInterstitials();
        WaveView waveView = (WaveView) findViewById(R.id.wave);
        waveView.setBorder(0, 0);
        waveView.setShapeType(WaveView.ShapeType.SQUARE);
        waveView.setWaveColor(
                Color.parseColor("#9ce2fe"),
                Color.parseColor("#b7e9fe"));
        mWaveHelper = new WaveHelper(waveView);
        mWaveHelper.start();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInterstitial();
                // Replaces the retry listener from initInterstitials. From here on, an ad that
                // loads is shown, and MainActivity opens when the ad closes or fails to load.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // An ad that finishes loading after the three seconds is shown as soon as
                        // it arrives.
                        showInterstitial();
                    }

                    @Override
                    public void onAdClosed() {
                        intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                        finish();
                        mAdIsLoading = false;

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                        // With no ad to show, the user goes straight to MainActivity.
                        finish();
                    }
                });
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        // A splash left within the 3 s neither shows the ad nor opens MainActivity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void loadInterstitial() {
        // Create ad request.
        if (!mAdIsLoading && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            // Begin loading your interstitial.
            mInterstitialAd.loadAd(adRequest);
        }
    }

    private void showInterstitial() {
        // Show the ad if it's ready. Otherwise reload the ad.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {

            loadInterstitial();
        }
    }

    /**
     * Quảng cáo tự động
     */
    void initInterstitials() {
        // Each call builds a new ad object, so a retry discards the failed one and sets its
        // listener on the new instance.
        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
        // tải lại quảng cáo khi tải lỗi
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mAdIsLoading = false;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Retries until a load succeeds or the delayed runnable replaces this listener.
                initInterstitials();
            }
        });
    }
}
