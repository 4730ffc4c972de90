package com.daldato.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.xxoxx.play.flashlight.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import miterio.UserIdManager;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsAndShowsTheFiveLights() {
        // Robolectric creates the manifest's application: BaseApplication's chain has run.
        assertSame(RuntimeEnvironment.getApplication(), FlashlightApp.getInstance());
        assertTrue(UserIdManager.getInstance(FlashlightApp.getInstance()).getUserId() != null);

        FlashLightActivity activity = Robolectric.buildActivity(FlashLightActivity.class).setup().get();
        int[] lights = {R.id.dengpao, R.id.sun, R.id.light, R.id.help, R.id.plice};
        for (int id : lights) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }
}
