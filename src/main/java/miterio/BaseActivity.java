package miterio;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Activity base of the app's screens: hands out a FragmentHost over the platform fragment manager.
 */
public class BaseActivity extends Activity {
    private FragmentHost fragmentHost;

    public FragmentHost getFragmentHost() {
        if (fragmentHost == null) {
            fragmentHost = new FragmentHost(getFragmentManager());
        }
        return fragmentHost;
    }

    /**
     * The BACK press that no fragment took: the platform's (closes the screen).
     */
    void handleBackPressed() {
        super.onBackPressed();
    }

    /**
     * A &lt;fragment&gt; tag goes to the fragment manager; any other tag returns null, so the
     * inflater creates the view itself.
     */
    View dispatchOnCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if ("fragment".equals(name)) {
            return super.onCreateView(parent, name, context, attrs);
        }
        return null;
    }
}
