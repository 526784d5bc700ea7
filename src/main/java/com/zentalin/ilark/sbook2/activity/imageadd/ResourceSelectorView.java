/*
 * Contract for a view that gives a resource group container and an item container and accepts a
 * selected resource object.
 */
package com.zentalin.ilark.sbook2.activity.imageadd;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

public interface ResourceSelectorView {

    /***
     * ViewGroup 을 반환 하시기 바랍니다.
     */
    public LinearLayout getmResourceGroupContainer();
    
    public FrameLayout getmResourceItemContainer();
    
    public void selectResource(Object object);
}
