/*
 * An AbsoluteLayout with only the standard constructors, so children are placed by the x/y values
 * in their layout params.
 */
package com.zentalin.ilark.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;

public class IlarkPageBreedView extends AbsoluteLayout
{

    public IlarkPageBreedView(Context context)
    {
        super(context);
    }

    public IlarkPageBreedView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

}
