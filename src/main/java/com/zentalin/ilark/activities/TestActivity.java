/*
 * Test screen that loads two drawable bitmaps into the layout's Renderer view, one through
 * setmMask and one through setPicture, and then redraws it.
 */
package com.zentalin.ilark.activities;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zentalin.ccfoto.R;

public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_response_test);

        Renderer renderer = (Renderer) findViewById(R.id.maskRenderer);
        // Switches this one view to a software layer before the bitmaps are assigned.
        renderer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        renderer.setmMask(BitmapFactory.decodeResource(this.getResources(), R.drawable.mask13));
        renderer.setPicture(BitmapFactory.decodeResource(this.getResources(), R.drawable.ppp));
        // Requests a redraw once both bitmaps are set.
        renderer.invalidate();

    }
}
