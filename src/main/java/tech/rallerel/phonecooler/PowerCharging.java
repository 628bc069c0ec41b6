/*
 * Drives a battery-charging screen with a row of quick toggles for Wi-Fi, Bluetooth, brightness,
 * screen timeout, airplane mode, sync, ringer, torch, GPS and mobile data. onCreate binds the
 * views, reads each system setting once through the create* methods to pick its icon, and then
 * registers a battery receiver. Each toggle's click lands in onClick, which either changes the
 * setting directly and swaps the icon, or opens a system settings screen when the change needs a
 * permission or cannot be made here. The battery receiver feeds the wave view's percentage, the
 * charging-state icons and the hour/minute estimate. Two cursors, brightnessStep and dem, carry
 * the next brightness and timeout choice between clicks, and the camera and torch flag are static,
 * so they are shared across activity instances.
 */
package tech.rallerel.phonecooler;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import me.itangqi.waveloadingview.WaveLoadingView;

/**
 * The activity is its own click listener, and khoitaoPhimChucNang attaches it to every toggle row,
 * so onClick tells the toggles apart by view id.
 */
@SuppressLint("NewApi") public class PowerCharging extends AppCompatActivity implements View.OnClickListener {
	ImageView imgWifi, imgBlueTooth, imgBright, imgLockScreen, imgFull, imgTricke, imgFast_charge, fullCharge, imgFast, imgAirPlane, imgSync, imgSound, imgFlash, imgGPS, imgData;
	LinearLayout lnWifi, lnBlueTooth, lnBright, lnLockScreen, lnAirPlane, lnSync, lnSound, lnFlash, lnGPS, lnData;
	Button btnFastcharger;
	WaveLoadingView waveLoadingView;
	public static Camera camera;
	private static Camera.Parameters params;
	private BluetoothAdapter bluetoothAdapter;
	private WifiManager wifiManager = null;
	SharedPreferences preferences;
	TextView txtMinute, txtHour;
	public int system_version; // phiên bản OS hiên tại của máy
	/**
	 * Registered in onCreate and unregistered in onDestroy; until then it is the only source of
	 * battery updates for the wave view, status icons and time estimate.
	 */
	BatteryBroadcastReceiver batteryBroadcastReceiver;
	/**
	 * Assigned in createAudio, which runs from onCreate, so ClickAudio relies on onCreate having
	 * run first.
	 */
	AudioManager audiomanager;
	/**
	 * Static, so the torch state outlives a re-created activity; createFlash reads it to show the
	 * matching icon, and onDestroy reads it to decide whether to keep the camera open.
	 */
	public static boolean isFlashOn;
	InterstitialAd mInterstitialAd;
	AudioManager mode = null;
	private AdView mAdView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_power_charging);
		// Only the part of the release string before the first dot is kept, so "4.4.2" gives 4 and
		// "7.1" gives 7; clickData compares this number with 5.
		system_version = Integer.parseInt(Build.VERSION.RELEASE.split("\\.")[0]);
		preferences = getSharedPreferences("MyPreferences", MODE_PRIVATE);
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		waveLoadingView = (WaveLoadingView) findViewById(R.id.waveLoadingView);
		imgFast = (ImageView) findViewById(R.id.imgFast);
		imgTricke = (ImageView) findViewById(R.id.imgTricke);
		imgFull = (ImageView) findViewById(R.id.imgFull);
		imgFast_charge = (ImageView) findViewById(R.id.imgFast_charge);
		fullCharge = (ImageView) findViewById(R.id.fullCharge);
		txtMinute = (TextView) findViewById(R.id.txtMinute);
		txtHour = (TextView) findViewById(R.id.txtHour);
		// This binding must come before CheckIcon, because every create* method writes to an image
		// view that is looked up here.
		khoitaoPhimChucNang();
		CheckIcon();
		batteryBroadcastReceiver = new BatteryBroadcastReceiver();
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
		// state as soon as it registers, and the screen fills in without waiting for a change. The
		// views it writes to are bound above, so this order matters.
		registerReceiver(batteryBroadcastReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		mAdView = (AdView) findViewById(R.id.adView);
		// A plain request with no targeting options loads the banner; onPause, onResume and
		// onDestroy forward the lifecycle to the same view.
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

	}

	private void showInterstitial() {
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}

	}

	/**
	 * Kiểm tra trạng thái cài đặt của từng phim chức năng
	 */
	private void CheckIcon() {
		// Each create* call reads one live system setting and only sets an icon, with no writes.
		// createBrightness and createTimeoutScreen also set the cursors that the next brightness
		// or timeout click starts from.
		createAudio();
		createWifi();
		createGPS();
		createBrightness();
		createData();
		createBluetooth();
		createAirplane();
		createSync();
		createTimeoutScreen();
		createFlash();
	}

	public void createAudio() {
		audiomanager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		mode = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		// The three ringer modes each have their own icon; a value outside them leaves the
		// layout's default image.
		int state = audiomanager.getRingerMode();
		if (state == AudioManager.RINGER_MODE_NORMAL) {
			imgSound.setImageResource(R.drawable.sound_nomarl);
		} else if (state == AudioManager.RINGER_MODE_VIBRATE) {
			imgSound.setImageResource(R.drawable.sound_vibrate);
		} else if (state == AudioManager.RINGER_MODE_SILENT) {
			imgSound.setImageResource(R.drawable.sound_silent);
		}
	}

	public void createWifi() {
		// Only the fully disabled and fully enabled states change the icon; the enabling,
		// disabling and unknown states keep whatever image is already shown.
		int status = wifiManager.getWifiState();
		if (status == WifiManager.WIFI_STATE_DISABLED) {
			imgWifi.setImageResource(R.drawable.wifi_off);
		} else if (status == WifiManager.WIFI_STATE_ENABLED) {
			imgWifi.setImageResource(R.drawable.wifi_on);
		}
	}

	public void createGPS() {
		LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider is checked, so a phone with just network location on still shows
		// the GPS off icon.
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			imgGPS.setImageResource(R.drawable.gps_off);

		} else {
			imgGPS.setImageResource(R.drawable.gps_on);
		}
	}

	private int brightnessStep = 0;

	void createBrightness() {
		// The reading is scaled by 100/255 into a 0–100 value, so 128 gives 50 and picks the 50
		// icon, 127 gives 49 and picks the 10 icon, and 255 gives 100.
		int bright = BrightnessTools.getScreenBrightness(this) * 100 / 255;

		if (BrightnessTools.isAutoBrightness(getApplicationContext().getContentResolver())) {
			imgBright.setImageResource(R.drawable.sang_auto);
			// brightnessStep holds the step clickBrightness applies next, so each branch stores
			// the step after the one shown. Auto leads to 10, 10 to 50, 50 to 100, and 100 back
			// to auto.
			brightnessStep = 1;
		} else if (bright < 50) {
			imgBright.setImageResource(R.drawable.sang10);
			brightnessStep = 2;
		} else if (bright >= 50 && bright < 100) {
			imgBright.setImageResource(R.drawable.sang50);
			brightnessStep = 3;
		} else {
			imgBright.setImageResource(R.drawable.sang100);
			brightnessStep = 4;
		}

	}

	private void createData() {
		if (getMobileDataState()) {
			imgData.setImageResource(R.drawable.data_on);
		} else {
			imgData.setImageResource(R.drawable.data_off);
		}
	}

	public boolean getMobileDataState() {
		// Used by createData for the icon and by clickData to decide which way to toggle.
		ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		Boolean isopen = false;
		try {
			// getMobileDataEnabled, which takes no arguments, is looked up by reflection. If the
			// lookup or the call fails, false is returned and the icon shows data off.
			Method method = connectivityManager.getClass().getMethod("getMobileDataEnabled");
			isopen = (Boolean) method.invoke(connectivityManager);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isopen;
	}

	void createBluetooth() {
		// thiết bị không có Bluetooth
		if (bluetoothAdapter == null) {
			return;
		}
		if (bluetoothAdapter.isEnabled()) {
			imgBlueTooth.setImageResource(R.drawable.bluetooth_on);
		} else {
			imgBlueTooth.setImageResource(R.drawable.bluetooth_off);
		}
	}

	void createAirplane() {
		if (getAirplaneModeStatus()) {
			imgAirPlane.setImageResource(R.drawable.airplane_on);
		} else {
			imgAirPlane.setImageResource(R.drawable.airplane_off);
		}
	}

	@SuppressLint("NewApi") private boolean getAirplaneModeStatus() {
		// Missing settings fall back to 0, so the mode counts as on only when the stored value is
		// exactly 1.
		return Settings.System.getInt(getApplicationContext().getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
	}

	void createSync() {
		// The master auto-sync flag covers all accounts, and clickSync flips the same flag.
		boolean isEnabled = ContentResolver.getMasterSyncAutomatically();
		if (isEnabled) {
			imgSync.setImageResource(R.drawable.synchronize_on);
		} else {
			imgSync.setImageResource(R.drawable.synchronize_off);
		}
	}

	/*
	 * Kiểm tra màn hình timeout set cho điện thoại lúc đó
	 */
	public void createTimeoutScreen() {
		try {
			// Read without a default, so a missing setting throws and is caught below, leaving the
			// icon and dem unchanged.
			int timeout = Settings.System.getInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);

			// Each matched timeout sets dem to the index that clickSetTimeout uses for the same
			// duration, so the next click moves to the following one. A value not in this list
			// leaves dem at its last value, which is -1 on a fresh activity, so the next click
			// starts at 15 seconds.
			if (timeout == 15000) {
				dem = 0;
				imgLockScreen.setImageResource(R.drawable.lock_15s);

			} else if (timeout == 30000) {
				dem = 1;
				imgLockScreen.setImageResource(R.drawable.lock_30s);
			} else if (timeout == 60000) {
				dem = 2;
				imgLockScreen.setImageResource(R.drawable.lock_1m);
			} else if (timeout == 120000) {
				dem = 3;
				imgLockScreen.setImageResource(R.drawable.lock_2m);
			} else if (timeout == 300000) {
				dem = 4;
				imgLockScreen.setImageResource(R.drawable.lock_5m);
			} else if (timeout == 600000) {
				dem = 5;
				imgLockScreen.setImageResource(R.drawable.lock_10m);
			} else if (timeout == 1800000) {
				dem = 6;
				imgLockScreen.setImageResource(R.drawable.lock_30m);

			} else if (timeout == -1) {
				dem = -1;
				imgLockScreen.setImageResource(R.drawable.un_lock);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void createFlash() {
		if (isFlashOn) {
			imgFlash.setImageResource(R.drawable.flash_on);
		} else {
			imgFlash.setImageResource(R.drawable.flash_off);
		}
	}

	@Override
	public void onClick(View v) {
		// The ids are the toggle rows bound in khoitaoPhimChucNang, not the icons inside them.
		switch (v.getId()) {
		case R.id.lnBlueTooth:
			clickBlueTooth();
			break;
		case R.id.lnWifi:
			clickWifi();
			break;
		case R.id.lnBright:
			// Below API 23 writing system settings needs only the manifest permission, so the step
			// is applied at once.
			if (Build.VERSION.SDK_INT < 23) {
				clickBrightness();
			} else {
				// Without the write-settings grant, the app's page in the system settings is
				// opened under request code 4444 and the brightness stays as it is; the step runs
				// only on a click after the grant.
				if (!Settings.System.canWrite(getApplicationContext())) {
					Intent settingsCanWrite = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
					settingsCanWrite.setData(Uri.parse("package:" + getApplication().getPackageName()));
					startActivityForResult(settingsCanWrite, 4444);
				} else {
					clickBrightness();
				}
			}

			break;
		case R.id.lnLockScreen:
			clickScreen();

			break;
		case R.id.lnAirPlane:
			clickAirPlane();
			break;
		case R.id.lnSync:
			clickSync();
			break;
		case R.id.lnSound:
			ClickAudio();
			break;
		case R.id.lnFlash:
			// The permission check does not wait for the user to answer, and clickFlash runs on
			// the same click either way; if the camera cannot be opened it simply returns.
			if (Build.VERSION.SDK_INT >= 22) {
				checkPermissionFlash();
			}
			clickFlash();
			break;
		case R.id.lnGPS:
			clickGPS();
			break;
		case R.id.lnData:
			clickData();
			break;
		}
	}

	// event Wifi
	@SuppressWarnings("deprecation") public void clickWifi() {
		// Transitional Wi-Fi states fall through both branches, so a click while Wi-Fi is
		// switching does nothing.
		int status = wifiManager.getWifiState();
		if (status == WifiManager.WIFI_STATE_DISABLED) {
			wifiManager.setWifiEnabled(true);
			imgWifi.setImageResource(R.drawable.wifi_on);
		} else if (status == WifiManager.WIFI_STATE_ENABLED) {
			wifiManager.setWifiEnabled(false);
			imgWifi.setImageResource(R.drawable.wifi_off);
		}
	}

	void clickBlueTooth() {
		if (bluetoothAdapter != null) {
			if (bluetoothAdapter.isEnabled()) {
				// The icon is set straight away from the requested change, not from the adapter's
				// later state; a null adapter, meaning no Bluetooth, makes the click do nothing.
				bluetoothAdapter.disable();
				imgBlueTooth.setImageResource(R.drawable.bluetooth_off);
			} else {
				bluetoothAdapter.enable();
				imgBlueTooth.setImageResource(R.drawable.bluetooth_on);
			}
		}
	}

	void clickBrightness() {
		// Step 4 wraps to 0, which gives the cycle auto → 10 → 50 → 100 → auto. brightnessStep is
		// advanced after the step, so it always names the next one.
		if (brightnessStep == 4) {
			brightnessStep = 0;
		}
		switch (brightnessStep) {
		case 0:
			// Steps 1 to 3 turn auto mode off first, so the fixed value is not overridden. Each
			// step passes one value to setBrightness and a different one (26, 128 or 255) to
			// saveBrightness.
			BrightnessTools.startAutoBrightness(this);
			imgBright.setImageResource(R.drawable.sang_auto);
			break;
		case 1:
			BrightnessTools.stopAutoBrightness(this);
			BrightnessTools.setBrightness(this, 10);
			BrightnessTools.saveBrightness(getApplicationContext().getContentResolver(), 10 + 16);
			imgBright.setImageResource(R.drawable.sang10);

			break;
		case 2:
			BrightnessTools.stopAutoBrightness(this);
			BrightnessTools.setBrightness(this, 50);
			BrightnessTools.saveBrightness(getApplicationContext().getContentResolver(), 128);
			imgBright.setImageResource(R.drawable.sang50);

			break;
		case 3:
			BrightnessTools.stopAutoBrightness(this);
			BrightnessTools.setBrightness(this, 100);
			BrightnessTools.saveBrightness(getApplicationContext().getContentResolver(), 255);
			imgBright.setImageResource(R.drawable.sang100);
			break;
		}
		// Logs the stored brightness after the step, for checking that the write took effect.
		Log.e("bright", String.valueOf(BrightnessTools.getScreenBrightness(this)));
		brightnessStep++;
	}

	/**
	 * The screen timeout cursor: -1 for no match or the reset state, and 0 to 6 for the durations
	 * in clickSetTimeout. createTimeoutScreen sets it from the current setting and clickScreen
	 * advances it.
	 */
	int dem = -1;

	private void clickScreen() {
		if (Build.VERSION.SDK_INT >= 23) {
			if (Settings.System.canWrite(this)) {
				// From 6 the increment gives 7, which is outside the range, so dem goes back to -1
				// with nothing written. That click changes nothing, and the next one starts again
				// at 15 seconds.
				dem++;
				if (dem >= 0 && dem <= 6) {
					clickSetTimeout(dem);
				} else {
					dem = -1;
				}
			} else {
				// Without the grant, the app's write-settings page opens under request code 919
				// and dem is not advanced, so the same duration is tried on the next click.
				Intent settingsCanWrite = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
				settingsCanWrite.setData(Uri.parse("package:" + getApplication().getPackageName()));
				startActivityForResult(settingsCanWrite, 919);
			}
		} else {
			// Below API 23 the same cycle runs with no permission check.
			dem++;
			if (dem >= 0 && dem <= 6) {
				clickSetTimeout(dem);
			} else {
				dem = -1;
			}
		}
	}

	/**
	 * Maps an index to a timeout in milliseconds and its icon, then writes it to the system
	 * setting; for example index 4 gives 5 × 60000 = 300000 ms. Any index outside 0–6 writes -1
	 * and shows the unlocked icon.
	 */
	private void clickSetTimeout(int screenOffTimeout) {
		int time;
		switch (screenOffTimeout) {
		case 0:
			time = 15000;
			imgLockScreen.setImageResource(R.drawable.lock_15s);
			break;
		case 1:
			time = 30000;
			imgLockScreen.setImageResource(R.drawable.lock_30s);
			break;
		case 2:
			time = 60000;
			imgLockScreen.setImageResource(R.drawable.lock_1m);
			break;
		case 3:
			time = 2 * 60000;
			imgLockScreen.setImageResource(R.drawable.lock_2m);
			break;
		case 4:
			time = 5 * 60000;
			imgLockScreen.setImageResource(R.drawable.lock_5m);
			break;
		case 5:
			time = 10 * 60000;
			imgLockScreen.setImageResource(R.drawable.lock_10m);
			break;
		case 6:
			time = 30 * 60000;
			imgLockScreen.setImageResource(R.drawable.lock_30m);
			break;
		default:
			time = -1;
			imgLockScreen.setImageResource(R.drawable.un_lock);

		}
		// The icon is set before this write, so the icon changes even if the write fails.
		Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, time);

	}

	// airPlane
	private void setAirplaneMode(Context ctx, boolean turnOn) {
		// Writes the flag as 1 or 0, then broadcasts the change with a boolean "state" extra so
		// listeners learn of it.
		Settings.System.putInt(ctx.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, turnOn ? 1 : 0);

		Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		intent.putExtra("state", turnOn);
		ctx.sendBroadcast(intent);
	}

	void clickAirPlane() {
		try {
			// Reads the stored flag each time, so the toggle follows any change made outside the
			// app.
			if (getAirplaneModeStatus()) {
				setAirplaneMode(getApplicationContext(), false);
				imgAirPlane.setImageResource(R.drawable.airplane_off);
			} else {
				setAirplaneMode(getApplicationContext(), true);
				imgAirPlane.setImageResource(R.drawable.airplane_on);
				// Turning airplane mode on also sets the Wi-Fi and Bluetooth icons to off without
				// reading those radios.
				imgWifi.setImageResource(R.drawable.wifi_off);
				imgBlueTooth.setImageResource(R.drawable.bluetooth_off);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	void clickSync() {
		boolean isEnabled = ContentResolver.getMasterSyncAutomatically();
		if (isEnabled) {
			// A master switch, so it turns automatic sync on or off for every account at once.
			ContentResolver.setMasterSyncAutomatically(false);
			imgSync.setImageResource(R.drawable.synchronize_off);
		} else {
			ContentResolver.setMasterSyncAutomatically(true);
			imgSync.setImageResource(R.drawable.synchronize_on);
		}
	}

	@SuppressLint("WrongConstant") public void ClickAudio() {
		// xoay vòng: im lặng -> bình thường -> rung -> im lặng
		try {
			// The ringer mode is read again in each condition, but only one branch runs per click,
			// so each click moves exactly one step round the cycle.
			if (audiomanager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
				audiomanager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				imgSound.setImageResource(R.drawable.sound_nomarl);
			} else if (audiomanager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
				audiomanager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
				imgSound.setImageResource(R.drawable.sound_vibrate);
			} else if (audiomanager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
				audiomanager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				imgSound.setImageResource(R.drawable.sound_silent);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			// From Android 7, silent mode needs do-not-disturb access. Its settings screen is
			// opened instead, as a new task.
			Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	@TargetApi(Build.VERSION_CODES.M) private void checkPermissionFlash() {
		// On API 23 and up, overlay permission is requested under code 1234 if it is missing. The
		// camera permission below is requested under code 2 whenever it is not granted.
		if (Build.VERSION.SDK_INT >= 23) {
			if (!Settings.canDrawOverlays(getApplicationContext())) {
				Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getApplicationContext().getPackageName()));
				startActivityForResult(intent, 1234);
			}
		}
		if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { android.Manifest.permission.CAMERA }, 2);

		}
	}

	/**
	 * The camera and its parameters are static, so they are opened once and shared by every
	 * instance of this activity until onDestroy releases the camera with the torch off. If opening
	 * fails, camera stays null and clickFlash returns early.
	 */
	private void getCamera() {
		// The camera is opened only on the first call, and each later call reuses the static one.
		if (camera == null) {
			try {
				camera = Camera.open();
				params = camera.getParameters();
			} catch (RuntimeException e) {
				// A failed open is only logged, so camera and params stay null and both branches
				// of clickFlash return early.
				Log.i("Camera Error", e.getMessage());
			}
		}
	}

	public void clickFlash() {
		getCamera();
		// The branch follows the static isFlashOn flag, not the camera's actual flash mode.
		if (isFlashOn) {
			if (camera == null || params == null) {
				return;
			}
			imgFlash.setImageResource(R.drawable.flash_off);
			// The parameters are read fresh on each toggle instead of reusing the cached ones, so
			// changes made to the camera elsewhere are not overwritten.
			params = camera.getParameters();
			params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(params);
			// The preview is stopped together with the flash mode change, because torch mode is
			// started along with the preview in the other branch.
			camera.stopPreview();
			isFlashOn = false;
		} else {
			if (camera == null || params == null) {
				return;
			}
			params = camera.getParameters();
			params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(params);
			// Torch mode takes effect with the preview running, so startPreview comes after
			// setParameters.
			camera.startPreview();
			isFlashOn = true;
			imgFlash.setImageResource(R.drawable.flash_on);
		}
	}

	// GPS
	private void clickGPS() {
		// GPS cannot be switched from here, so the click only opens the location settings, and the
		// icon refreshes only when createGPS runs again in a new onCreate.
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivity(intent);

	}

	// Bật/tắt Data trên điện thoại qua reflection
	public void setMobileState(Context context, Boolean set) {
		Object connectivityService;
		Method setMobileDataEnabledMethod;
		Class<?> serviceClass = null;

		ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			// Reaches into the connectivity manager's mService field by reflection and calls its
			// setMobileDataEnabled(boolean). Any reflection failure listed below is only printed,
			// and the data state stays as it was.
			Field serviceField = connectivityManager.getClass().getDeclaredField("mService");
			serviceField.setAccessible(true); // so they can be called
			connectivityService = serviceField.get(connectivityManager);
			serviceClass = connectivityService.getClass();
			setMobileDataEnabledMethod = serviceClass.getDeclaredMethod("setMobileDataEnabled", boolean.class);
			setMobileDataEnabledMethod.setAccessible(true);
			setMobileDataEnabledMethod.invoke(connectivityService, set);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	public void clickData() {
		Boolean data;
		// Below major version 5 data is toggled in place through reflection; from 5 on, the
		// general settings screen is opened instead.
		if (system_version < 5) {
			if (getMobileDataState()) {
				data = false;
				// The icon is set to the new state before setMobileState runs, so it shows the
				// requested state even if the reflective call fails.
				imgData.setImageResource(R.drawable.data_off);
			} else {
				data = true;
				imgData.setImageResource(R.drawable.data_on);
			}
			setMobileState(getApplication(), data);
		} else {// nếu android >= 5.0
			// Opened as a new task; nothing here updates the data icon afterwards.
			Intent intent = new Intent(Settings.ACTION_SETTINGS);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

// -------------------------------------------------------------------------------------------------------------------------------
	/**
	 * ánh xạ các phím chức năng
	 */
	private void khoitaoPhimChucNang() {
		// Each row gets this activity as its click listener, and its icon is bound for the create*
		// and click* methods to update.
		lnWifi = (LinearLayout) findViewById(R.id.lnWifi);
		lnWifi.setOnClickListener(this);
		imgWifi = (ImageView) findViewById(R.id.imgWifi);
		lnBlueTooth = (LinearLayout) findViewById(R.id.lnBlueTooth);
		lnBlueTooth.setOnClickListener(this);
		imgBlueTooth = (ImageView) findViewById(R.id.imgBlueTooth);
		lnBright = (LinearLayout) findViewById(R.id.lnBright);
		lnBright.setOnClickListener(this);
		imgBright = (ImageView) findViewById(R.id.imgBright);
		lnLockScreen = (LinearLayout) findViewById(R.id.lnLockScreen);
		lnLockScreen.setOnClickListener(this);
		imgLockScreen = (ImageView) findViewById(R.id.imgLockScreen);
		lnAirPlane = (LinearLayout) findViewById(R.id.lnAirPlane);
		lnAirPlane.setOnClickListener(this);
		imgAirPlane = (ImageView) findViewById(R.id.imgAirPlane);
		lnSync = (LinearLayout) findViewById(R.id.lnSync);
		lnSync.setOnClickListener(this);
		imgSync = (ImageView) findViewById(R.id.imgSync);
		lnSound = (LinearLayout) findViewById(R.id.lnSound);
		lnSound.setOnClickListener(this);
		imgSound = (ImageView) findViewById(R.id.imgSound);
		lnFlash = (LinearLayout) findViewById(R.id.lnFlash);
		lnFlash.setOnClickListener(this);
		imgFlash = (ImageView) findViewById(R.id.imgFlash);
		lnGPS = (LinearLayout) findViewById(R.id.lnGPS);
		lnGPS.setOnClickListener(this);
		imgGPS = (ImageView) findViewById(R.id.imgGPS);
		lnData = (LinearLayout) findViewById(R.id.lnData);
		lnData.setOnClickListener(this);
		imgData = (ImageView) findViewById(R.id.imgData);

	}

	/**
	 * @param tongthoigion
	 *            tổng số giây quy đổi ra thành giờ phút
	 */
	public void tinhgio(int tongthoigion) {
		// The argument is taken as seconds, and leftover seconds are dropped; for example 9720
		// gives 2 hours and 2520 / 60 = 42 minutes.
		int gio = tongthoigion / 3600;
		int phut = (tongthoigion % 3600) / 60;
		txtHour.setText("" + gio);
		txtMinute.setText("" + phut);
	}

	/**
	 * @param phantrampin
	 *            số pin hiện đang có
	 */
	void capnhatgio(int phantrampin) {
		// The estimate is the stored TOTAL_TIME, 16200 by default, scaled by the missing
		// percentage: level p gives TOTAL_TIME × (100 − p) / 100. For example, 40 % with the
		// default gives 16200 × 60 / 100 = 9720, which shows 2 h 42 min. A full battery shows 0,
		// and a level outside 0–100 matches no case and leaves the text unchanged.
		switch (phantrampin) {
		case 100:
			tinhgio(0);
			break;
		case 0:
			// At 0 % the full stored time is used, and with the default 16200 that shows 4 hours
			// 30 minutes.
			int time100 = preferences.getInt("TOTAL_TIME", 16200) * 100 / 100;
			tinhgio(time100);
			break;
		case 1:
			int time99 = preferences.getInt("TOTAL_TIME", 16200) * 99 / 100;
			tinhgio(time99);
			break;
		case 2:
			int time98 = preferences.getInt("TOTAL_TIME", 16200) * 98 / 100;
			tinhgio(time98);
			break;
		case 3:
			int time97 = preferences.getInt("TOTAL_TIME", 16200) * 97 / 100;
			tinhgio(time97);
			break;
		case 4:
			int time96 = preferences.getInt("TOTAL_TIME", 16200) * 96 / 100;
			tinhgio(time96);
			break;
		case 5:
			int time95 = preferences.getInt("TOTAL_TIME", 16200) * 95 / 100;
			tinhgio(time95);
			break;
		case 6:
			int time94 = preferences.getInt("TOTAL_TIME", 16200) * 94 / 100;
			tinhgio(time94);
			break;
		case 7:
			int time93 = preferences.getInt("TOTAL_TIME", 16200) * 93 / 100;
			tinhgio(time93);
			break;
		case 8:
			int time92 = preferences.getInt("TOTAL_TIME", 16200) * 92 / 100;
			tinhgio(time92);
			break;
		case 9:
			int time91 = preferences.getInt("TOTAL_TIME", 16200) * 91 / 100;
			tinhgio(time91);
			break;
		case 10:
			int time90 = preferences.getInt("TOTAL_TIME", 16200) * 90 / 100;
			tinhgio(time90);
			break;
		case 11:
			int time89 = preferences.getInt("TOTAL_TIME", 16200) * 89 / 100;
			tinhgio(time89);
			break;
		case 12:
			int time88 = preferences.getInt("TOTAL_TIME", 16200) * 88 / 100;
			tinhgio(time88);
			break;
		case 13:
			int time87 = preferences.getInt("TOTAL_TIME", 16200) * 87 / 100;
			tinhgio(time87);
			break;
		case 14:
			int time86 = preferences.getInt("TOTAL_TIME", 16200) * 86 / 100;
			tinhgio(time86);
			break;
		case 15:
			int time85 = preferences.getInt("TOTAL_TIME", 16200) * 85 / 100;
			tinhgio(time85);
			break;
		case 16:
			int time84 = preferences.getInt("TOTAL_TIME", 16200) * 84 / 100;
			tinhgio(time84);
			break;
		case 17:
			int time83 = preferences.getInt("TOTAL_TIME", 16200) * 83 / 100;
			tinhgio(time83);
			break;
		case 18:
			int time82 = preferences.getInt("TOTAL_TIME", 16200) * 82 / 100;
			tinhgio(time82);
			break;
		case 19:
			int time81 = preferences.getInt("TOTAL_TIME", 16200) * 81 / 100;
			tinhgio(time81);
			break;
		case 20:
			int time80 = preferences.getInt("TOTAL_TIME", 16200) * 80 / 100;
			tinhgio(time80);
			break;
		case 21:
			int time79 = preferences.getInt("TOTAL_TIME", 16200) * 79 / 100;
			tinhgio(time79);
			break;
		case 22:
			int time78 = preferences.getInt("TOTAL_TIME", 16200) * 78 / 100;
			tinhgio(time78);
			break;
		case 23:
			int time77 = preferences.getInt("TOTAL_TIME", 16200) * 77 / 100;
			tinhgio(time77);
			break;
		case 24:
			int time76 = preferences.getInt("TOTAL_TIME", 16200) * 76 / 100;
			tinhgio(time76);
			break;
		case 25:
			int time75 = preferences.getInt("TOTAL_TIME", 16200) * 75 / 100;
			tinhgio(time75);
			break;
		case 26:
			int time74 = preferences.getInt("TOTAL_TIME", 16200) * 74 / 100;
			tinhgio(time74);
			break;
		case 27:
			int time73 = preferences.getInt("TOTAL_TIME", 16200) * 73 / 100;
			tinhgio(time73);
			break;
		case 28:
			int time72 = preferences.getInt("TOTAL_TIME", 16200) * 72 / 100;
			tinhgio(time72);
			break;
		case 29:
			int time71 = preferences.getInt("TOTAL_TIME", 16200) * 71 / 100;
			tinhgio(time71);
			break;
		case 30:
			int time70 = preferences.getInt("TOTAL_TIME", 16200) * 70 / 100;
			tinhgio(time70);
			break;
		case 31:
			int time69 = preferences.getInt("TOTAL_TIME", 16200) * 69 / 100;
			tinhgio(time69);
			break;
		case 32:
			int time68 = preferences.getInt("TOTAL_TIME", 16200) * 68 / 100;
			tinhgio(time68);
			break;
		case 33:
			int time67 = preferences.getInt("TOTAL_TIME", 16200) * 67 / 100;
			tinhgio(time67);
			break;
		case 34:
			int time66 = preferences.getInt("TOTAL_TIME", 16200) * 66 / 100;
			tinhgio(time66);
			break;
		case 35:
			int time65 = preferences.getInt("TOTAL_TIME", 16200) * 65 / 100;
			tinhgio(time65);
			break;
		case 36:
			int time64 = preferences.getInt("TOTAL_TIME", 16200) * 64 / 100;
			tinhgio(time64);
			break;
		case 37:
			int time63 = preferences.getInt("TOTAL_TIME", 16200) * 63 / 100;
			tinhgio(time63);
			break;
		case 38:
			int time62 = preferences.getInt("TOTAL_TIME", 16200) * 62 / 100;
			tinhgio(time62);
			break;
		case 39:
			int time61 = preferences.getInt("TOTAL_TIME", 16200) * 61 / 100;
			tinhgio(time61);
			break;
		case 40:
			int time60 = preferences.getInt("TOTAL_TIME", 16200) * 60 / 100;
			tinhgio(time60);
			break;
		case 41:
			int time59 = preferences.getInt("TOTAL_TIME", 16200) * 59 / 100;
			tinhgio(time59);
			break;
		case 42:
			int time58 = preferences.getInt("TOTAL_TIME", 16200) * 58 / 100;
			tinhgio(time58);
			break;
		case 43:
			int time57 = preferences.getInt("TOTAL_TIME", 16200) * 57 / 100;
			tinhgio(time57);
			break;
		case 44:
			int time56 = preferences.getInt("TOTAL_TIME", 16200) * 56 / 100;
			tinhgio(time56);
			break;
		case 45:
			int time55 = preferences.getInt("TOTAL_TIME", 16200) * 55 / 100;
			tinhgio(time55);
			break;
		case 46:
			int time54 = preferences.getInt("TOTAL_TIME", 16200) * 54 / 100;
			tinhgio(time54);
			break;
		case 47:
			int time53 = preferences.getInt("TOTAL_TIME", 16200) * 53 / 100;
			tinhgio(time53);
			break;
		case 48:
			int time52 = preferences.getInt("TOTAL_TIME", 16200) * 52 / 100;
			tinhgio(time52);
			break;
		case 49:
			int time51 = preferences.getInt("TOTAL_TIME", 16200) * 51 / 100;
			tinhgio(time51);
			break;
		case 50:
			int time50 = preferences.getInt("TOTAL_TIME", 16200) * 50 / 100;
			tinhgio(time50);
			break;
		case 51:
			int time49 = preferences.getInt("TOTAL_TIME", 16200) * 49 / 100;
			tinhgio(time49);
			break;
		case 52:
			int time48 = preferences.getInt("TOTAL_TIME", 16200) * 48 / 100;
			tinhgio(time48);
			break;
		case 53:
			int time47 = preferences.getInt("TOTAL_TIME", 16200) * 47 / 100;
			tinhgio(time47);
			break;
		case 54:
			int time46 = preferences.getInt("TOTAL_TIME", 16200) * 46 / 100;
			tinhgio(time46);
			break;
		case 55:
			int time45 = preferences.getInt("TOTAL_TIME", 16200) * 45 / 100;
			tinhgio(time45);
			break;
		case 56:
			int time44 = preferences.getInt("TOTAL_TIME", 16200) * 44 / 100;
			tinhgio(time44);
			break;
		case 57:
			int time43 = preferences.getInt("TOTAL_TIME", 16200) * 43 / 100;
			tinhgio(time43);
			break;
		case 58:
			int time42 = preferences.getInt("TOTAL_TIME", 16200) * 42 / 100;
			tinhgio(time42);
			break;
		case 59:
			int time41 = preferences.getInt("TOTAL_TIME", 16200) * 41 / 100;
			tinhgio(time41);
			break;
		case 60:
			int time40 = preferences.getInt("TOTAL_TIME", 16200) * 40 / 100;
			tinhgio(time40);
			break;
		case 61:
			int time39 = preferences.getInt("TOTAL_TIME", 16200) * 39 / 100;
			tinhgio(time39);
			break;
		case 62:
			int time38 = preferences.getInt("TOTAL_TIME", 16200) * 38 / 100;
			tinhgio(time38);
			break;
		case 63:
			int time37 = preferences.getInt("TOTAL_TIME", 16200) * 37 / 100;
			tinhgio(time37);
			break;
		case 64:
			int time36 = preferences.getInt("TOTAL_TIME", 16200) * 36 / 100;
			tinhgio(time36);
			break;
		case 65:
			int time35 = preferences.getInt("TOTAL_TIME", 16200) * 35 / 100;
			tinhgio(time35);
			break;
		case 66:
			int time34 = preferences.getInt("TOTAL_TIME", 16200) * 34 / 100;
			tinhgio(time34);
			break;
		case 67:
			int time33 = preferences.getInt("TOTAL_TIME", 16200) * 33 / 100;
			tinhgio(time33);
			break;
		case 68:
			int time32 = preferences.getInt("TOTAL_TIME", 16200) * 32 / 100;
			tinhgio(time32);
			break;
		case 69:
			int time31 = preferences.getInt("TOTAL_TIME", 16200) * 31 / 100;
			tinhgio(time31);
			break;
		case 70:
			int time30 = preferences.getInt("TOTAL_TIME", 16200) * 30 / 100;
			tinhgio(time30);
			break;
		case 71:
			int time29 = preferences.getInt("TOTAL_TIME", 16200) * 29 / 100;
			tinhgio(time29);
			break;
		case 72:
			int time28 = preferences.getInt("TOTAL_TIME", 16200) * 28 / 100;
			tinhgio(time28);
			break;
		case 73:
			int time27 = preferences.getInt("TOTAL_TIME", 16200) * 27 / 100;
			tinhgio(time27);
			break;
		case 74:
			int time26 = preferences.getInt("TOTAL_TIME", 16200) * 26 / 100;
			tinhgio(time26);
			break;
		case 75:
			int time25 = preferences.getInt("TOTAL_TIME", 16200) * 25 / 100;
			tinhgio(time25);
			break;
		case 76:
			int time24 = preferences.getInt("TOTAL_TIME", 16200) * 24 / 100;
			tinhgio(time24);
			break;
		case 77:
			int time23 = preferences.getInt("TOTAL_TIME", 16200) * 23 / 100;
			tinhgio(time23);
			break;
		case 78:
			int time22 = preferences.getInt("TOTAL_TIME", 16200) * 22 / 100;
			tinhgio(time22);
			break;
		case 79:
			int time21 = preferences.getInt("TOTAL_TIME", 16200) * 21 / 100;
			tinhgio(time21);
			break;
		case 80:
			int time20 = preferences.getInt("TOTAL_TIME", 16200) * 20 / 100;
			tinhgio(time20);
			break;
		case 81:
			int time19 = preferences.getInt("TOTAL_TIME", 16200) * 19 / 100;
			tinhgio(time19);
			break;
		case 82:
			int time18 = preferences.getInt("TOTAL_TIME", 16200) * 18 / 100;
			tinhgio(time18);
			break;
		case 83:
			int time17 = preferences.getInt("TOTAL_TIME", 16200) * 17 / 100;
			tinhgio(time17);
			break;
		case 84:
			int time16 = preferences.getInt("TOTAL_TIME", 16200) * 16 / 100;
			tinhgio(time16);
			break;
		case 85:
			int time15 = preferences.getInt("TOTAL_TIME", 16200) * 15 / 100;
			tinhgio(time15);
			break;
		case 86:
			int time14 = preferences.getInt("TOTAL_TIME", 16200) * 14 / 100;
			tinhgio(time14);
			break;
		case 87:
			int time13 = preferences.getInt("TOTAL_TIME", 16200) * 13 / 100;
			tinhgio(time13);
			break;
		case 88:
			int time12 = preferences.getInt("TOTAL_TIME", 16200) * 12 / 100;
			tinhgio(time12);
			break;
		case 89:
			int time11 = preferences.getInt("TOTAL_TIME", 16200) * 11 / 100;
			tinhgio(time11);
			break;
		case 90:
			int time10 = preferences.getInt("TOTAL_TIME", 16200) * 10 / 100;
			tinhgio(time10);
			break;
		case 91:
			int time9 = preferences.getInt("TOTAL_TIME", 16200) * 9 / 100;
			tinhgio(time9);
			break;
		case 92:
			int time8 = preferences.getInt("TOTAL_TIME", 16200) * 8 / 100;
			tinhgio(time8);
			break;
		case 93:
			int time7 = preferences.getInt("TOTAL_TIME", 16200) * 7 / 100;
			tinhgio(time7);
			break;
		case 94:
			int time6 = preferences.getInt("TOTAL_TIME", 16200) * 6 / 100;
			tinhgio(time6);
			break;
		case 95:
			int time5 = preferences.getInt("TOTAL_TIME", 16200) * 5 / 100;
			tinhgio(time5);
			break;
		case 96:
			int time4 = preferences.getInt("TOTAL_TIME", 16200) * 4 / 100;
			tinhgio(time4);
			break;
		case 97:
			int time3 = preferences.getInt("TOTAL_TIME", 16200) * 3 / 100;
			tinhgio(time3);
			break;
		case 98:
			int time2 = preferences.getInt("TOTAL_TIME", 16200) * 2 / 100;
			tinhgio(time2);
			break;
		case 99:
			int time1 = preferences.getInt("TOTAL_TIME", 16200) * 1 / 100;
			tinhgio(time1);
			break;
		}
	}

	/**
	 * class này lắng nghe sự thay đổi cập nhật trạng thái sạc và % pin hiện tại lấy được
	 */
	public class BatteryBroadcastReceiver extends BroadcastReceiver {
		@Override public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
				// Missing extras fall back to level 0 and scale 100, which reads as 0 %.
				int levelScale = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);

				int status_charge = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);

				setStatus(status_charge);

				// The level is converted to a percentage with integer division, so level 150 on
				// scale 200 gives 75, and a fraction such as 99.6 rounds down to 99.
				int mCurrentPower = levelScale * 100 / scale;

				waveLoadingView.setProgressValue(mCurrentPower);
				waveLoadingView.setCenterTitle(mCurrentPower + "%");

				// The same percentage drives the wave, the centre title and the time estimate, so
				// all three stay in step on each broadcast.
				capnhatgio(mCurrentPower);
			}
		}
	}

	/**
	 * @param status
	 *            trạng thái pin (BatteryManager.BATTERY_STATUS_*)
	 */
	public void setStatus(int status) {
		// Only the four listed statuses change the icons; an unknown status leaves the previous
		// status icons as they were.
		switch (status) {

		case BatteryManager.BATTERY_STATUS_CHARGING:
			imgFast.setVisibility(View.VISIBLE);
			imgFast.setImageResource(R.drawable.cricle_new);
			imgFast_charge.setImageResource(R.drawable.start_up);
			fullCharge.setImageResource(R.drawable.nhogiot);
			imgFull.setVisibility(View.GONE);
			imgTricke.setVisibility(View.GONE);
			break;
		case BatteryManager.BATTERY_STATUS_DISCHARGING:
			imgFast.setVisibility(View.GONE);
			imgFull.setVisibility(View.GONE);
			imgTricke.setVisibility(View.GONE);
			break;
		// Not charging only resets the start icon and leaves the visibility of the other icons as
		// the last status set it.
		case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
			imgFast_charge.setImageResource(R.drawable.start);
			break;
		case BatteryManager.BATTERY_STATUS_FULL:
			imgFull.setVisibility(View.VISIBLE);
			imgTricke.setVisibility(View.VISIBLE);
			fullCharge.setImageResource(R.drawable.nho_giot_new);
			imgFast_charge.setImageResource(R.drawable.start);
			imgFast.setVisibility(View.GONE);
			imgFull.setImageResource(R.drawable.cricle_new);
			imgTricke.setImageResource(R.drawable.cricle_new);

			break;
		}
	}

	@Override public void onPause() {
		// The ad view is paused before the activity itself pauses and resumed after it resumes, so
		// its refreshes run only while the screen is in front.
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}

	@Override public void onResume() {
		super.onResume();
		if (mAdView != null) {
			mAdView.resume();
		}
	}

	@Override public void onDestroy() {
		// Unregistering here pairs with the registration in onCreate; after this, no battery
		// update reaches the destroyed views.
		unregisterReceiver(batteryBroadcastReceiver);
		// A torch that is on keeps the camera for the next instance; otherwise other apps get it.
		if (camera != null && !isFlashOn) {
			camera.release();
			camera = null;
		}

		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}
}
