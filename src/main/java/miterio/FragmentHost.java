/*
 * Wraps an activity's platform fragment manager: each beginTransaction call starts a new
 * transaction wrapped in a builder, and lookups go straight to the manager.
 */
package miterio;

import android.app.Fragment;
import android.app.FragmentManager;

/**
 * The activity's fragment manager, as BaseActivity hands it out.
 */
public class FragmentHost {
    private final FragmentManager fragmentManager;

    FragmentHost(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public FragmentTransactionBuilder beginTransaction() {
        return new FragmentTransactionBuilder(fragmentManager.beginTransaction());
    }

    public Fragment findFragmentById(int id) {
        return fragmentManager.findFragmentById(id);
    }
}
