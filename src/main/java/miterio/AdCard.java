package miterio;

import android.content.Context;

/**
 * An ad card built by AdCardFactory from one loaded ad.
 */
public abstract class AdCard {
    protected final Context context;
    protected final AdData adData;

    public AdCard(Context context, AdData adData) {
        this.context = context;
        this.adData = adData;
    }

    /**
     * @return true when the card is shown, false when it could not be
     */
    public abstract boolean show();
}
