/*
 * Sets a toolbar container's height from a dimension resource, the landscape height when
 * hasSecondaryToolbar is true and the portrait height otherwise, then reapplies the layout params
 * so the view lays out again.
 */
package com.zentalin.ilark.sbook2.activity.imageadd;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zentalin.ccfoto.R;

public class ToolbarResizer {
    public static void resizeToolbar(Activity activity, View toolbarContainerView, boolean hasSecondaryToolbar) {
        if (toolbarContainerView == null || toolbarContainerView == null) {
            return;
        }

        int height = activity.getResources().getDimensionPixelSize(hasSecondaryToolbar ?
                R.dimen.toolbar_landscape_height :R.dimen.toolbar_portrait_height);

        ViewGroup.LayoutParams lparam = toolbarContainerView.getLayoutParams();
        // Without existing layout params the height is not applied.
        if (lparam != null) {
            lparam.height = height;
        }

        toolbarContainerView.setLayoutParams(lparam);
    }
}
