/*
 * A TextView that styles itself as a small "AD" badge from every constructor when the
 * ad_label_enabled boolean resource is true; otherwise it keeps the text and style the layout gave
 * it.
 */
package com.renlefen.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import miterio.ResourceIds;

/**
 * AdLabel for ads.
 */
public class AdLabel extends TextView {
    public AdLabel(Context context) {
        super(context);
        applyLabelStyle();
    }

    public AdLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyLabelStyle();
    }

    public AdLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyLabelStyle();
    }

    private void applyLabelStyle() {
        if (getResources().getBoolean(ResourceIds.BoolRes.ad_label_enabled)) {
  	      setText("AD");
  	      // Padding is 5 dp by 3 dp scaled by density; at density 2.0 that gives 10 and 6 px, and
  	      // the int cast truncates fractions.
  	      float scale = getResources().getDisplayMetrics().density;
  	      setPadding((int)(5*scale), (int)(3*scale), (int)(5*scale), (int)(3*scale));
  	      // In ARGB, the leading 0x88 sets alpha to 136 of 255 over a mid grey.
  	      setBackgroundColor(0x88888888);
  	      setTextColor(Color.WHITE);
  	      setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        }
    }
}
