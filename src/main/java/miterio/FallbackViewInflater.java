package miterio;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

abstract class FallbackViewInflater extends RequestCodeActivity{

    // Falls back to the platform's view creation on API 11+ when no view was created
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = dispatchOnCreateView(parent, name, context, attrs);
        // A view from dispatchOnCreateView always wins. Below API 11 a null result is returned as
        // is.
        return view == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB?super.onCreateView(parent, name, context, attrs):view;
    }
}
