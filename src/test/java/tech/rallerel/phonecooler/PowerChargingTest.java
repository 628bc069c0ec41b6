/*
 * Sets system state through Robolectric shadows, opens PowerCharging, then taps its toggle rows
 * and checks two things per step: the drawable resource each image view now shows and the system
 * value the tap changed. Battery tests send ACTION_BATTERY_CHANGED and idle the main looper so the
 * screen's receiver runs before the asserts. Static camera fields on PowerCharging are shared by
 * every screen instance, so the flashlight test resets them first.
 */
package tech.rallerel.phonecooler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import me.itangqi.waveloadingview.WaveLoadingView;

@RunWith(RobolectricTestRunner.class)
public class PowerChargingTest {
    /**
     * Robolectric gives each test a fresh application, so settings, preferences and broadcasts
     * from one test don't reach the next.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    /**
     * setup() runs create, start and resume, so the icons already reflect the state set before the
     * call.
     */
    private PowerCharging open() {
        return Robolectric.buildActivity(PowerCharging.class).setup().get();
    }

    private static int icon(PowerCharging screen, int imageId) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so icons compare
        // as R.drawable ids.
        return shadowOf(((ImageView) screen.findViewById(imageId)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the toggle and returns the icon it then shows. */
    private static int tap(PowerCharging screen, int toggleId, int imageId) {
        // Clicks the row, not the image; the image only shows the result.
        screen.findViewById(toggleId).performClick();
        return icon(screen, imageId);
    }

    private static String text(PowerCharging screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Scale is fixed at 100 so level reads as a percent.
     */
    private void sendBattery(int level, int status) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, level);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        battery.putExtra(BatteryManager.EXTRA_STATUS, status);
        // sendBroadcast only queues; idling the main looper delivers it.
        app.sendBroadcast(battery);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void batteryBroadcastShowsLevelRemainingTimeAndChargeState() {
        PowerCharging screen = open();
        sendBattery(40, BatteryManager.BATTERY_STATUS_CHARGING);
        WaveLoadingView wave = (WaveLoadingView) screen.findViewById(R.id.waveLoadingView);
        // The wave's progress and centre title both follow the level.
        assertEquals(40, wave.getProgressValue());
        assertEquals("40%", wave.getCenterTitle());
        // A 40 % charging reading is expected to show 2 h 42 min.
        assertEquals("2", text(screen, R.id.txtHour));
        assertEquals("42", text(screen, R.id.txtMinute));
        // While charging, imgFast shows and imgFull is gone; a full status swaps them.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgFast).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.imgFull).getVisibility());

        sendBattery(100, BatteryManager.BATTERY_STATUS_FULL);
        // A full battery shows no remaining time, 0 hours.
        assertEquals("0", text(screen, R.id.txtHour));
        assertEquals(View.GONE, screen.findViewById(R.id.imgFast).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgFull).getVisibility());
        // fullCharge switches to nho_giot_new once status is full.
        assertEquals(R.drawable.nho_giot_new, icon(screen, R.id.fullCharge));
    }

    /**
     * Every source is set before open(), since the icons are read when the screen starts; flash
     * and data are left unset and expected off.
     */
    @Test
    public void iconsFollowTheSystemStateOnOpening() {
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // 128 of 255 is about half, hence sang50.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 128);
        // 120000 ms is two minutes, hence lock_2m.
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 120000);
        Settings.System.putInt(resolver, Settings.System.AIRPLANE_MODE_ON, 1);
        ContentResolver.setMasterSyncAutomatically(true);

        PowerCharging screen = open();
        // Each enabled source shows its on icon; vibrate shows sound_vibrate.
        assertEquals(R.drawable.wifi_on, icon(screen, R.id.imgWifi));
        assertEquals(R.drawable.bluetooth_on, icon(screen, R.id.imgBlueTooth));
        assertEquals(R.drawable.sound_vibrate, icon(screen, R.id.imgSound));
        assertEquals(R.drawable.gps_on, icon(screen, R.id.imgGPS));
        assertEquals(R.drawable.sang50, icon(screen, R.id.imgBright));
        assertEquals(R.drawable.lock_2m, icon(screen, R.id.imgLockScreen));
        assertEquals(R.drawable.airplane_on, icon(screen, R.id.imgAirPlane));
        assertEquals(R.drawable.synchronize_on, icon(screen, R.id.imgSync));
        assertEquals(R.drawable.flash_off, icon(screen, R.id.imgFlash));
        assertEquals(R.drawable.data_off, icon(screen, R.id.imgData));
    }

    @Test
    public void togglesSwitchWifiBluetoothAirplaneModeAndSync() {
        // All three start off so each first tap must switch them on.
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(false);
        ContentResolver.setMasterSyncAutomatically(false);
        PowerCharging screen = open();

        assertEquals(R.drawable.wifi_on, tap(screen, R.id.lnWifi, R.id.imgWifi));
        // Each tap also changes the WifiManager state, so icon and system stay in step.
        assertTrue(wifi.isWifiEnabled());
        assertEquals(R.drawable.wifi_off, tap(screen, R.id.lnWifi, R.id.imgWifi));
        assertFalse(wifi.isWifiEnabled());

        assertEquals(R.drawable.bluetooth_on, tap(screen, R.id.lnBlueTooth, R.id.imgBlueTooth));
        assertTrue(bluetooth.isEnabled());

        // Turning airplane mode on writes the setting, sends ACTION_AIRPLANE_MODE_CHANGED with
        // state true and shows Bluetooth as off although it was enabled just before.
        assertEquals(R.drawable.airplane_on, tap(screen, R.id.lnAirPlane, R.id.imgAirPlane));
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.AIRPLANE_MODE_ON, 0));
        assertEquals(R.drawable.bluetooth_off, icon(screen, R.id.imgBlueTooth));
        // get(0) assumes the airplane toggle sent the first broadcast this test recorded.
        Intent changed = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_AIRPLANE_MODE_CHANGED, changed.getAction());
        assertTrue(changed.getBooleanExtra("state", false));
        assertEquals(R.drawable.airplane_off, tap(screen, R.id.lnAirPlane, R.id.imgAirPlane));
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.AIRPLANE_MODE_ON, 1));

        // Sync on writes the master sync flag.
        assertEquals(R.drawable.synchronize_on, tap(screen, R.id.lnSync, R.id.imgSync));
        assertTrue(ContentResolver.getMasterSyncAutomatically());
    }

    @Test
    public void togglesStepThroughBrightnessTimeoutAndRingerMode() {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        PowerCharging screen = open();

        // With no brightness stored in this test the icon starts at sang100.
        assertEquals(R.drawable.sang100, icon(screen, R.id.imgBright));
        // Taps cycle 100, auto, 10, 50 and back to 100, which also leaves auto mode.
        assertEquals(R.drawable.sang_auto, tap(screen, R.id.lnBright, R.id.imgBright));
        assertTrue(BrightnessTools.isAutoBrightness(resolver));
        assertEquals(R.drawable.sang10, tap(screen, R.id.lnBright, R.id.imgBright));
        // The 10 % step writes 26 to the system setting, near 10 % of 255 = 25.5, and sets the
        // window to 10 / 100f = 0.1.
        assertEquals(26, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0));
        assertEquals(0.1f, screen.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(R.drawable.sang50, tap(screen, R.id.lnBright, R.id.imgBright));
        assertEquals(R.drawable.sang100, tap(screen, R.id.lnBright, R.id.imgBright));
        assertEquals(255, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0));
        assertFalse(BrightnessTools.isAutoBrightness(resolver));

        // The first tap shows 15 s and each later tap moves one step, up to 30 min = 1800000 ms.
        int[] locks = {R.drawable.lock_15s, R.drawable.lock_30s, R.drawable.lock_1m, R.drawable.lock_2m,
                R.drawable.lock_5m, R.drawable.lock_10m, R.drawable.lock_30m};
        for (int lock : locks) {
            assertEquals(lock, tap(screen, R.id.lnLockScreen, R.id.imgLockScreen));
        }
        assertEquals(1800000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0));
        // At 30 min one more tap still shows lock_30m, and the next wraps to 15 s = 15000 ms.
        assertEquals(R.drawable.lock_30m, tap(screen, R.id.lnLockScreen, R.id.imgLockScreen));
        assertEquals(R.drawable.lock_15s, tap(screen, R.id.lnLockScreen, R.id.imgLockScreen));
        assertEquals(15000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0));

        // Ringer mode cycles normal, vibrate, silent and back to normal.
        assertEquals(R.drawable.sound_vibrate, tap(screen, R.id.lnSound, R.id.imgSound));
        assertEquals(R.drawable.sound_silent, tap(screen, R.id.lnSound, R.id.imgSound));
        assertEquals(R.drawable.sound_nomarl, tap(screen, R.id.lnSound, R.id.imgSound));
        assertEquals(AudioManager.RINGER_MODE_NORMAL,
                ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
    }

    @Test
    public void brightnessWithoutWriteSettingsAccessOpensTheGrantScreen() {
        // MODE_ERRORED on OPSTR_WRITE_SETTINGS makes the app lack write-settings access.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        PowerCharging screen = open();
        // The tap leaves the icon at sang100, opens the system grant screen for this package and
        // leaves auto mode off.
        assertEquals(R.drawable.sang100, tap(screen, R.id.lnBright, R.id.imgBright));
        Intent grant = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grant.getAction());
        assertEquals("package:tech.rallerel.phonecooler", grant.getDataString());
        assertFalse(BrightnessTools.isAutoBrightness(resolver));
    }

    @Test
    public void flashlightTurnsTheTorchOnAndOff() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Static fields outlive each screen, so they are reset before opening.
        PowerCharging.camera = null;
        PowerCharging.isFlashOn = false;
        PowerCharging screen = open();

        assertEquals(R.drawable.flash_on, tap(screen, R.id.lnFlash, R.id.imgFlash));
        // Torch on sets FLASH_MODE_TORCH on the static camera, a second tap sets FLASH_MODE_OFF.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, PowerCharging.camera.getParameters().getFlashMode());
        assertEquals(R.drawable.flash_off, tap(screen, R.id.lnFlash, R.id.imgFlash));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, PowerCharging.camera.getParameters().getFlashMode());

        // A torch left on is turned off from the next screen, and closing that screen frees the camera.
        assertEquals(R.drawable.flash_on, tap(screen, R.id.lnFlash, R.id.imgFlash));
        Robolectric.buildActivity(PowerCharging.class).setup().destroy();
        ActivityController<PowerCharging> next = Robolectric.buildActivity(PowerCharging.class).setup();
        // The new screen's first tap shows flash_off, so it turns the torch off rather than on.
        assertEquals(R.drawable.flash_off, tap(next.get(), R.id.lnFlash, R.id.imgFlash));
        // Captured before destroy so the release can be checked on the same object.
        Camera camera = PowerCharging.camera;
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        next.destroy();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void gpsAndDataOpenTheirSettingsScreens() {
        PowerCharging screen = open();
        ShadowActivity shadow = shadowOf(screen);
        // GPS and data don't toggle here; each tap opens a settings screen.
        screen.findViewById(R.id.lnGPS).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadow.getNextStartedActivity().getAction());
        screen.findViewById(R.id.lnData).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadow.getNextStartedActivity().getAction());
    }
}
