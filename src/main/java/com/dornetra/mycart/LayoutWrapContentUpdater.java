package com.dornetra.mycart;

import android.view.View;
import android.view.ViewGroup;

/**
 * A list with a fixed size keeps its height when rows are removed. This makes such a wrap_content
 * view take the height of its current content again.
 */
public class LayoutWrapContentUpdater {

    /**
     * Setting the layout params asks the view and its parents for a new layout, in which the view
     * is measured to its content.
     */
    public static void wrapContentAgain(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(params);
    }
}
