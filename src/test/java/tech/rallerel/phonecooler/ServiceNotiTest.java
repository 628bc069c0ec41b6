/*
 * Tests Service_Noti only through battery broadcasts: @Before gives the app's raw sound and the
 * default notification sound a length, records every MediaPlayer created and creates the service.
 * Each test sends ACTION_BATTERY_CHANGED with a level out of 100 and a temperature in tenths,
 * idles the main looper to deliver it, then checks MyPreferences, the notification posted under
 * 12121212, the vibrator or the recorded players.
 */
package tech.rallerel.phonecooler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ServiceNotiTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = app.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void startService() {
        // The host's part, as a device's decoder: the sound has a length, so MediaPlayer.create answers.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.amthanh)),
                new ShadowMediaPlayer.MediaInfo(250, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(250, 0));
        // Players are kept in creation order; the full-charge test reads them by index.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Robolectric.buildService(Service_Noti.class).create();
    }

    private void sendBattery(int level, int temperature) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // The plain keys equal BatteryManager's EXTRA_LEVEL, EXTRA_SCALE and EXTRA_TEMPERATURE.
        battery.putExtra("level", level);
        battery.putExtra("scale", 100);
        battery.putExtra("temperature", temperature);
        app.sendBroadcast(battery);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification alert() {
        // Null when no notification with that id is posted or it was cancelled.
        return shadowOf(notifications).getNotification(12121212);
    }

    @Test
    public void storesTheTemperatureAsText() {
        // 365 tenths is stored as the text 36.5℃.
        sendBattery(50, 365);
        assertEquals("36.5℃", preferences.getString("NHIET_DO", ""));
    }

    @Test
    public void alertsAboveTheLimitOpensCleanCacheAndCancelsAtTheLimit() {
        // 351 is just above the default limit of 350 tenths, so the alert is posted; its
        // RemoteViews are inflated to read and click them.
        sendBattery(50, 351);
        View content = alert().contentView.apply(app, null);
        assertEquals("35.1℃", ((TextView) content.findViewById(R.id.txtTmp)).getText().toString());
        // The title's click starts CleanCache and then MainActivity, in that order.
        content.findViewById(R.id.txtTitle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CleanCache.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A reading equal to the limit cancels the alert; with the limit raised to 400, 390 posts
        // none.
        sendBattery(50, 350);
        assertNull(alert());
        preferences.edit().putInt("CAI_DAT_NHIET_DO", 400).commit();
        sendBattery(50, 390);
        assertNull(alert());
    }

    @Test
    public void soundAndVibrationRunOncePerCycle() {
        preferences.edit().putBoolean("CHECK_SOUND_NOTI", true).putBoolean("CHECK_VIBRATE_NOTI", true).commit();
        // The first reading above the limit vibrates and clears CHECK_NOTI; the next one above it
        // does not vibrate again.
        sendBattery(50, 400);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertFalse(preferences.getBoolean("CHECK_NOTI", true));
        sendBattery(50, 401);
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void fullChargeAlertsOnceAfterAReadingBelowFull() {
        // The 99 reading comes first, so reaching 100 counts as a new full charge.
        sendBattery(99, 300);
        sendBattery(100, 300);
        assertTrue(shadowOf(vibrator).isVibrating());
        // The second player created is the one that sounds.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
        sendBattery(100, 300);
        // Players that don't sound are released at once, the one that sounds when it ends.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(ShadowMediaPlayer.State.END, players.get(2).getState());
        // One second passes the 250 ms length, so the sounding player has ended and been released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
    }

    /**
     * Instrumenting the app's package lets its clock reads follow Robolectric's time, so the 60 s
     * idle is what the service measures.
     */
    @Test
    @Config(instrumentedPackages = "tech.rallerel.phonecooler")
    public void measuresTheTimeOfOnePercentStep() {
        sendBattery(50, 300);
        sendBattery(51, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        sendBattery(52, 300);
        // One percent step taking 60 s is expected to be stored as 6000.
        assertEquals(6000, preferences.getInt("TOTAL_TIME", 0));
    }

    @Test
    public void coolingMarkDropsTheAlertAndIsClearedAfterFifteenMinutes() {
        // The first reading posts an alert; setting HIEN_THONG_BAO makes the next identical
        // reading post none.
        sendBattery(50, 400);
        preferences.edit().putString("HIEN_THONG_BAO", "17/12/2026").commit();
        sendBattery(50, 400);
        assertNull(alert());
        // After 15 minutes the mark is emptied and CHECK_NOTI is set back to true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        assertEquals("", preferences.getString("HIEN_THONG_BAO", null));
        assertTrue(preferences.getBoolean("CHECK_NOTI", false));
    }
}
