/*
 * Drives the Splash activity under Robolectric and checks it in time order: both title views share
 * one typeface that is not the default, the wave view redraws as the main looper runs, and no
 * activity starts until about 3 s after opening, when MainActivity is started and the splash
 * finishes.
 */
package tech.rallerel.phonecooler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void showsTitlesAndWaveThenOpensMainActivityWhenTheAdFails() {
        long start = SystemClock.uptimeMillis();
        Splash splash = Robolectric.buildActivity(Splash.class).create().get();
        Typeface title = ((TextView) splash.findViewById(R.id.tv_title)).getTypeface();
        assertNotEquals(Typeface.DEFAULT, title);
        assertSame(title, ((TextView) splash.findViewById(R.id.tv_title1)).getTypeface());

        View wave = splash.findViewById(R.id.wave);
        // Cleared so the check below counts only redraws made during the next 100 ms of looper
        // time.
        shadowOf(wave).clearWasInvalidated();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofMillis(100));
        assertTrue(shadowOf(wave).wasInvalidated());

        // Each animation frame moves the host's clock on; the splash hands over 3 s after it opened.
        ShadowActivity shadow = shadowOf(splash);
        // Idles only up to 2.9 s after start, whatever the frames already used: if 150 ms have
        // passed, it idles 2750 ms.
        looper.idleFor(Duration.ofMillis(start + 2900 - SystemClock.uptimeMillis()));
        assertNull(shadow.getNextStartedActivity());
        // Ends at 4.9 s after start, 1.9 s past the handover point.
        looper.idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
