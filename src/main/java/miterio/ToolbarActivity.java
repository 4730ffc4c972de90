package miterio;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * An AppCompat activity whose layout holds its own Toolbar (the theme has no action bar).
 */
public class ToolbarActivity extends AppCompatActivity {

    /**
     * Makes the toolbar the action bar, with the home arrow shown; a tap on it arrives in
     * onOptionsItemSelected as android.R.id.home.
     */
    protected void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
