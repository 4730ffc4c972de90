/*
 * Shows and edits three flashlight preferences and opens the caller settings screen. Each checkbox
 * writes its preference through FlashlightPrefs as soon as it is toggled. The light mode is picked
 * from a list dialog and saved only when it differs from the stored one. The result sent back
 * stays unset unless the mode changes (RESULT_RESTART) or the exit button is pressed
 * (RESULT_EXIT); the last setResult before finishing is the one delivered.
 */
package com.daldato.flashlight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renlefen.ads.bd.settings.CallerSettingsActivity;
import com.xxoxx.play.flashlight.R;

import miterio.ClickListener;
import miterio.FlashlightPrefs;
import miterio.IntPair;
import miterio.ListDialog;
import miterio.TitleBarHelper;

/**
 * Settings of the flashlight screen: light on start, sound and the default light mode. Its result
 * to FlashLightActivity: 1 when the light mode changed (the main screen restarts with the light
 * off), 2 from the exit button (the main screen closes too).
 */
public class SettingsActivity extends Activity {
    /**
     * 1 and 2 differ from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell them from
     * the default result.
     */
    static final int RESULT_RESTART = 1;
    static final int RESULT_EXIT = 2;
    /** Names and icons of the light modes 0 to 4, in mode order. */
    private static final int[] MODE_NAMES = { R.string.flash_mode_lamp, R.string.flash_mode_white_screen,
            R.string.flash_mode_blinking, R.string.flash_mode_warning, R.string.flash_mode_police };
    /**
     * Must be as long as MODE_NAMES, since showLightModeDialog reads both with the same index; a
     * shorter array throws ArrayIndexOutOfBoundsException there.
     */
    private static final int[] MODE_ICONS = { R.drawable.dengpao, R.drawable.sun, R.drawable.light,
            R.drawable.help, R.drawable.plice };
    private TextView lightModeValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_settings);
        // The ClickListener given here only finishes, with no result of its own; the returned
        // button gets its own listener below.
        ImageButton exitButton = TitleBarHelper.setupTextTitle(getWindow().getDecorView(), R.id.settings_title_bar,
                R.string.flash_settings_title, new ClickListener() {
                    @Override
                    public void onClick() {
                        finish();
                    }
                });
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result has to be set before finish so that it reaches the caller.
                setResult(RESULT_EXIT);
                finish();
            }
        });

        CheckBox lightOnStart = (CheckBox) findViewById(R.id.settings_light_on_start);
        lightOnStart.setChecked(FlashlightPrefs.isLightOnStart(this));
        lightOnStart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FlashlightPrefs.setLightOnStart(SettingsActivity.this, isChecked);
            }
        });
        CheckBox sound = (CheckBox) findViewById(R.id.settings_sound);
        sound.setChecked(FlashlightPrefs.isSoundEnabled(this));
        sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FlashlightPrefs.setSoundEnabled(SettingsActivity.this, isChecked);
            }
        });

        lightModeValue = (TextView) findViewById(R.id.settings_light_mode_value);
        // The stored mode is used directly as an index, so it must lie in 0 to 4; any other value
        // throws here.
        lightModeValue.setText(MODE_NAMES[FlashlightPrefs.getLightMode(this)]);
        findViewById(R.id.settings_light_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLightModeDialog();
            }
        });
        findViewById(R.id.settings_caller).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, CallerSettingsActivity.class));
            }
        });
    }

    private void showLightModeDialog() {
        // Entry i pairs the icon and name of mode i, so the index the dialog reports is the light
        // mode to store.
        IntPair[] items = new IntPair[MODE_NAMES.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = new IntPair(MODE_ICONS[i], MODE_NAMES[i]);
        }
        ListDialog dialog = new ListDialog(this).setItems(items)
                .setSelectedIndex(FlashlightPrefs.getLightMode(this))
                .setOnItemSelectedListener(new ListDialog.ItemSelectedListener() {
                    @Override
                    public void onItemSelected(int item) {
                        // Picking the mode already stored changes nothing and leaves the result as
                        // it was, so the main screen is not restarted.
                        if (item != FlashlightPrefs.getLightMode(SettingsActivity.this)) {
                            FlashlightPrefs.setLightMode(SettingsActivity.this, item);
                            lightModeValue.setText(MODE_NAMES[item]);
                            // Picking mode 2 and then mode 0 again still returns 1, because each
                            // pick differed from the mode stored at that moment.
                            setResult(RESULT_RESTART);
                        }
                    }
                });
        dialog.setTitle(R.string.flash_settings_light_mode);
        dialog.show();
    }
}
