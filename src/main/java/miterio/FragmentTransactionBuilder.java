/*
 * Wraps one platform FragmentTransaction in chainable calls: each setter forwards to the
 * transaction and returns this builder, and commit ends the chain.
 */
package miterio;

import android.app.Fragment;
import android.app.FragmentTransaction;

/**
 * One fragment transaction. The animations are animator resources (platform fragments).
 */
public class FragmentTransactionBuilder {
    private final FragmentTransaction transaction;

    FragmentTransactionBuilder(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public FragmentTransactionBuilder setAnimations(int enter, int exit) {
        transaction.setCustomAnimations(enter, exit);
        return this;
    }

    public FragmentTransactionBuilder replace(int containerId, Fragment fragment) {
        transaction.replace(containerId, fragment);
        return this;
    }

    public FragmentTransactionBuilder addToBackStack(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    /**
     * Returns the platform's back-stack entry id, which is negative when the transaction was not
     * added to the back stack; committing the same builder twice makes the platform throw.
     */
    public int commit() {
        return transaction.commit();
    }
}
