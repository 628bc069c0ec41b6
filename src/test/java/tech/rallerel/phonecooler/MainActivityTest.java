/*
 * Runs MainActivity under Robolectric against the same MyPreferences file the app uses: one test
 * checks start-up, the shown temperature and the two navigation buttons, the other checks how Save
 * stores the limit and the check boxes.
 */
package tech.rallerel.phonecooler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Same Application and file name as the activity, so values written here are the ones it
     * reads.
     */
    private final SharedPreferences preferences =
            RuntimeEnvironment.getApplication().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);

    /**
     * Each call removes the oldest queued intent, so calls must follow the clicks in order.
     */
    private String nextStarted(ShadowActivity shadow) {
        return shadow.getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startsTheServiceShowsTheStoredTemperatureAndOpensBothScreens() {
        // Written before the build because setup() runs onResume, which reads NHIET_DO.
        preferences.edit().putString("NHIET_DO", "36.5℃").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Service_Noti.class.getName(),
                shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertEquals("36.5℃", ((TextView) main.findViewById(R.id.txtTemp)).getText().toString());

        main.findViewById(R.id.btnCharging).performClick();
        assertEquals(PowerCharging.class.getName(), nextStarted(shadowOf(main)));
        main.findViewById(R.id.btnCool).performClick();
        assertEquals(CleanCache.class.getName(), nextStarted(shadowOf(main)));
    }

    @Test
    public void savesTheLimitInTenthsAndKeepsItWhenTheFieldIsEmpty() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText limit = (EditText) main.findViewById(R.id.edtLimit);
        // The default 350 tenths divided by 10 gives 35.
        assertEquals("35", limit.getText().toString());
        limit.setText("40");
        ((CheckBox) main.findViewById(R.id.chkSound)).setChecked(true);
        main.findViewById(R.id.btnSave).performClick();
        // 40 typed is stored as 40 × 10 = 400 tenths.
        assertEquals(400, preferences.getInt("CAI_DAT_NHIET_DO", 0));
        assertTrue(preferences.getBoolean("CHECK_SOUND_NOTI", false));
        // The default true makes this fail if the key was never written.
        assertFalse(preferences.getBoolean("CHECK_VIBRATE_NOTI", true));

        limit.setText("");
        ((CheckBox) main.findViewById(R.id.chkVibrate)).setChecked(true);
        main.findViewById(R.id.btnSave).performClick();
        // With the field empty the limit stays 400 while the check box change is still saved.
        assertEquals(400, preferences.getInt("CAI_DAT_NHIET_DO", 0));
        assertTrue(preferences.getBoolean("CHECK_VIBRATE_NOTI", false));
    }
}
