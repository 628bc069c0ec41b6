package tech.rallerel.phonecooler;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.gelitenight.waveview.library.WaveView;

/**
 * Moves the splash screen's wave sideways, one wave length a second, for as long as it shows.
 */
public class WaveHelper {
    private final WaveView mWaveView;

    public WaveHelper(WaveView waveView) {
        mWaveView = waveView;
    }

    public void start() {
        ObjectAnimator waveShiftAnim = ObjectAnimator.ofFloat(mWaveView, "waveShiftRatio", 0f, 1f);
        waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnim.setDuration(1000);
        waveShiftAnim.setInterpolator(new LinearInterpolator());
        waveShiftAnim.start();
    }
}
