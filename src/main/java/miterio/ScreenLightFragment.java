package miterio;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A full-screen light that steps through its colours, one step per interval,
 * while it is resumed. The view takes every touch, so the buttons below stay untouched.
 */
abstract class ScreenLightFragment extends Fragment {
    private final long interval;
    private final int[] colors;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View lightView;
    private int index;

    ScreenLightFragment(long interval, int... colors) {
        this.interval = interval;
        this.colors = colors;
    }

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            index = (index + 1) % colors.length;
            lightView.setBackgroundColor(colors[index]);
            handler.postDelayed(this, interval);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        lightView = new View(inflater.getContext());
        lightView.setBackgroundColor(colors[index]);
        lightView.setClickable(true);
        return lightView;
    }

    /**
     * Platform fragments take animator resources only; the exit animation that the screen passes
     * (android.R.anim.fade_out) is a view animation, so leaving runs as a fade-out animator here.
     */
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        if (!enter && nextAnim != 0) {
            return ObjectAnimator.ofFloat(null, View.ALPHA, 1f, 0f).setDuration(200);
        }
        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (colors.length > 1) {
            handler.postDelayed(step, interval);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(step);
    }
}
