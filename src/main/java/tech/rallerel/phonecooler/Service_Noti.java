/*
 * Runs as a sticky background service that turns each battery broadcast into stored values and
 * alerts. The receiver works out the charge percentage. It times how long the level takes to climb
 * one percent and saves that to preferences, and it stores the formatted temperature. It alerts
 * once when charge reaches 100, and it raises a temperature notification when the reading passes a
 * configurable limit. Preference keys link it to the rest of the app: HIEN_THONG_BAO suppresses
 * temperature alerts, CHECK_NOTI limits sound and vibration to one per episode, and two Handler
 * runnables later reset the rate counters and clear the alert keys.
 */
package tech.rallerel.phonecooler;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.NotificationCompat;
import android.widget.RemoteViews;

import java.text.DecimalFormat;

public class Service_Noti extends Service {

    private NotificationManager notificationManager;
    NotificationCompat.Builder mBuilder;
    /**
     * Arms the full-charge alert. It is set when charge is below 100 or power is connected, and
     * cleared once the alert plays, so the alert fires once per charge.
     */
    private boolean checkNoti;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    Vibrator vibrator;
    Vibrator vibrator_Pin;
    /**
     * Wall-clock seconds at which the first and second one-percent rises were seen.
     */
    long time1;
    long time2;
    int total_time;
    Handler mHandler = new Handler();
    /**
     * Broadcast counter; only its first value, 1, is used, to capture the starting percentage in
     * pinlv1.
     */
    int dem = 0;
    /**
     * dem1 and dem2 count broadcasts after the first and second rise, so each timestamp is taken
     * only on the first of them.
     */
    int dem1 = 0;
    int dem2 = 0;
    int pinlv1 = 0;
    int pinlv2 = 0;
    int pinlv3 = 0;
    int pinlv4 = 0;

    BroadcastReceiver batteryChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            /** lấy giá trị  shared */
            sharedPreferences = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
            vibrator_Pin = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // A new player is created on every broadcast. It is released at the end of onReceive
            // unless it is playing, in which case the completion listener releases it.
            final MediaPlayer mp = MediaPlayer.create(context, R.raw.amthanh);
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) { //pin thay đổi
                /** lay ra giá trị hiện tại của pin */
                int level = intent.getIntExtra("level", 0);

                int scale = intent.getIntExtra("scale", 100);
                /** Lưu lại giá trị mCurrentPower */
                int mCurrentPower = level * 100 / scale;
                // The extra is in tenths of a degree, and 0 is used when the extra is absent.
                int temp = intent.getIntExtra("temperature", 0);

                dem++;
                /** Lưu pin  lần 1**/

                if (dem == 1) {
                    pinlv1 = level * 100 / scale;
                }
                /** Lưu pin  lần 2 */
                pinlv2 = level * 100 / scale;
                /** Kiểm tra bước nhảy pin có bằng 1 ko */
                if (pinlv2 - pinlv1 == 1) {
                    dem1++;
                    if (dem1 == 1) {
                        pinlv3 = level * 100 / scale;
                        /** Thời gian bắt đầu đo */
                        time1 = System.currentTimeMillis() / 1000;
                    }
                }
                /** Lưu pin  lần 3*/
                pinlv4 = level * 100 / scale;
                /** Kiểm tra bước nhảy pin tiếp theo có bằng 1 ko */
                if (pinlv4 - pinlv3 == 1) {
                    dem2++;
                    if (dem2 == 1) {
                        /**  Thời gian hết bài đo */
                        time2 = System.currentTimeMillis() / 1000;
                        /** Số giây cho mỗi phần trăm pin, nhân 100 */
                        total_time = (int) (time2 - time1) * 100;
                        /** Cai dat tong so phan  lưu lại */
                        editor.putInt("TOTAL_TIME", total_time);
                        editor.commit();
                        /**  sau 10s quay lai đếm pin từ đầu */
                        mHandler.postDelayed(resetChargeRate, 10 * 1000);
                    }
                }
                /** khi sac day */
                if (mCurrentPower == 100 && checkNoti) {
                    vibrator_Pin.vibrate(1000);
                    // The playing sound's player is released when it ends.
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            player.release();
                        }
                    });
                    mp.start();
                    checkNoti = false;
                }
                /** Pin chưa đầy */
                if (mCurrentPower != 100) {
                    vibrator_Pin.cancel();
                    mp.stop();
                    checkNoti = true;
                }
                /** chia ra 10do1 */
                DecimalFormat df = new DecimalFormat("0.0");

                // Example: temp 372 is stored as "37.2℃".
                editor.putString("NHIET_DO", df.format(temp * 0.1) + "℃");
                editor.commit();


                // Kiểm tra ngày thông báo
                if (sharedPreferences.getString("HIEN_THONG_BAO", "").equalsIgnoreCase("")) {
                    // Kiểm tra nhiệt độ hiện tại
                    if (temp > sharedPreferences.getInt("CAI_DAT_NHIET_DO", 350)) {
                        // Thông báo thanh nhiệt độ trên thanh trạng thái
                        notification(df.format(temp * 0.1) + "℃");
                        // checkSoundVibrate uses this vibrator and the mBuilder set by
                        // notification(), so both steps must come before it.
                        vibrator = (Vibrator) context.getSystemService(VIBRATOR_SERVICE);
                        checkSoundVibrate();

                    } else {
                        // Once the reading is back at or under the limit, the notification posted
                        // under the same id is removed.
                        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        notificationManager.cancel(12121212);
                    }
                } else {
                    // A non-empty HIEN_THONG_BAO suppresses the temperature notification. Each
                    // such broadcast posts another delayed clearAlertKeys.
                    notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    notificationManager.cancel(12121212);
                    // After 15 minutes, clearAlertKeys lets alerts show again.
                    mHandler.postDelayed(clearAlertKeys, 15 * 60 * 1000);
                }
            } else if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
                checkNoti = true;
            }
            // Each broadcast creates a player, so one that is not playing is released here.
            if (!mp.isPlaying()) {
                mp.release();
            }

        }
    };
    /**
     * Zeroes all rate-tracking state so dem counts from 1 again, and drops any other queued copies
     * of itself.
     */
    Runnable resetChargeRate = new Runnable() {
        @Override
        public void run() {
            dem = 0;
            dem2 = 0;
            dem1 = 0;
            time1 = 0;
            time2 = 0;
            pinlv1 = 0;
            pinlv2 = 0;
            pinlv3 = 0;
            pinlv4 = 0;
            mHandler.removeCallbacks(resetChargeRate);
        }
    };
    /**
     * Resets the alert keys: the strings become empty, RANDOM becomes 0 and CHECK_NOTI becomes
     * true, which re-enables temperature notifications and the one-time sound and vibration. The
     * final removeCallbacks drops runs queued by later broadcasts, so the first one to fire clears
     * them all.
     */
    Runnable clearAlertKeys = new Runnable() {
        @Override
        public void run() {
            editor.putString("LAM_MAT_LUON_VA_NGAY", "");
            editor.commit();
            editor.putString("HIEN_THONG_BAO", "");
            editor.commit();
            editor.putInt("RANDOM", 0);
            editor.commit();
            editor.putString("XIN_THONG_BAO_DA_GIAM_NHIET_ROI_NHA", "");
            editor.commit();
            editor.putBoolean("CHECK_NOTI", true);
            editor.commit();
            mHandler.removeCallbacks(clearAlertKeys);
        }
    };

    /**
     * Plays the one-time alert for a high reading. It re-posts the notification with blue lights,
     * then rings the default tone and vibrates if the user settings allow. It then sets CHECK_NOTI
     * false so later broadcasts only refresh the notification. When the flag is already false, it
     * stops any vibration instead.
     */
    private void checkSoundVibrate() {
        if (sharedPreferences.getBoolean("CHECK_NOTI", true)) {
            mBuilder.setLights(Color.BLUE, 500, 500);
            notificationManager.notify(12121212, mBuilder.build());
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
            if (sharedPreferences.getBoolean("CHECK_SOUND_NOTI", false)) {
                ringtone.play();
            }
            if (sharedPreferences.getBoolean("CHECK_VIBRATE_NOTI", false)) {

                // But for any vibration to work, we need the VIBRATE permission
                vibrator.vibrate(1000);
            }

            editor.putBoolean("CHECK_NOTI", false);
            editor.commit();
        } else {

            vibrator.cancel();

        }
    }

    @Override
    public void onCreate() {
        // Power-connected re-arms the full-charge alert. Battery-changed is a sticky broadcast, so
        // registering for it delivers the current state right away.
        IntentFilter filterRefreshUpdate = new IntentFilter();
        filterRefreshUpdate.addAction(Intent.ACTION_POWER_CONNECTED);
        filterRefreshUpdate.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryChangedReceiver, filterRefreshUpdate);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(batteryChangedReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, which registers
        // the receiver again in onCreate.
        return START_STICKY;
    }

    /**
     * Builds a custom-layout notification that shows the formatted temperature; tapping its title
     * opens CleanCache with its parent stack. It is posted under the shared id 12121212, so later
     * calls replace it rather than add more, and the builder is kept in mBuilder for
     * checkSoundVibrate.
     */
    public void notification(String temp) {
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_layout);
        mBuilder = (NotificationCompat.Builder) new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon_phonecooler)
                .setContent(remoteViews);
        Intent resultIntent = new Intent(this, CleanCache.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(CleanCache.class);
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent across calls and
        // updates it each time.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.txtTitle, resultPendingIntent);

        remoteViews.setTextViewText(R.id.txtTmp, temp);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(12121212, mBuilder.build());

    }


}
