package tech.rallerel.phonecooler;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Home screen: starts the battery watch, shows the last temperature it stored, opens the charging
 * and cool-down screens, and saves the alert settings that Service_Noti reads.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    SharedPreferences preferences;
    TextView txtTemp;
    EditText edtLimit;
    CheckBox chkSound, chkVibrate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        preferences = getSharedPreferences("MyPreferences", MODE_PRIVATE);
        startService(new Intent(this, Service_Noti.class));
        txtTemp = (TextView) findViewById(R.id.txtTemp);
        edtLimit = (EditText) findViewById(R.id.edtLimit);
        chkSound = (CheckBox) findViewById(R.id.chkSound);
        chkVibrate = (CheckBox) findViewById(R.id.chkVibrate);
        // The limit is stored in tenths of a degree, like the battery's temperature extra, and
        // shown in whole degrees.
        edtLimit.setText(String.valueOf(preferences.getInt("CAI_DAT_NHIET_DO", 350) / 10));
        chkSound.setChecked(preferences.getBoolean("CHECK_SOUND_NOTI", false));
        chkVibrate.setChecked(preferences.getBoolean("CHECK_VIBRATE_NOTI", false));
        findViewById(R.id.btnCharging).setOnClickListener(this);
        findViewById(R.id.btnCool).setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        txtTemp.setText(preferences.getString("NHIET_DO", "--"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCharging:
                startActivity(new Intent(this, PowerCharging.class));
                break;
            case R.id.btnCool:
                startActivity(new Intent(this, CleanCache.class));
                break;
            case R.id.btnSave:
                saveSettings();
                break;
        }
    }

    private void saveSettings() {
        SharedPreferences.Editor editor = preferences.edit();
        String limit = edtLimit.getText().toString();
        // An empty field leaves the stored limit as it was.
        if (!limit.isEmpty()) {
            editor.putInt("CAI_DAT_NHIET_DO", Integer.parseInt(limit) * 10);
        }
        editor.putBoolean("CHECK_SOUND_NOTI", chkSound.isChecked());
        editor.putBoolean("CHECK_VIBRATE_NOTI", chkVibrate.isChecked());
        editor.commit();
    }
}
