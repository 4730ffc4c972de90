/*
 * Shows a toolbar and one switch that turns the SdkContext feature on or off. The listener writes
 * each change through SdkContext, and onResume reads the state back into the switch.
 */
package com.renlefen.ads.bd.settings;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CompoundButton;

import com.xxoxx.play.flashlight.R;
import miterio.ToolbarActivity;
import miterio.SdkContext;

public class CallerSettingsActivity extends ToolbarActivity{

	private SwitchCompat callerSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_caller_settings);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setupToolbar(toolbar);

		callerSwitch = (SwitchCompat) findViewById(R.id.caller_func_status);
		// This also fires when the setChecked call in onResume changes the switch, which just
		// re-applies the stored state.
		callerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					SdkContext.enableSdk();
				} else {
					SdkContext.disableSdk();
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The toolbar's up arrow acts like the back button.
				onBackPressed();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The switch is synced here rather than in onCreate, so a change made elsewhere shows when
		// the screen returns.
		callerSwitch.setChecked(SdkContext.isSdkEnabled());
	}
}
