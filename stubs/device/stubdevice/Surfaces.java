/*
 * The stand-in device's display, for the start command and the tests: each SurfaceView shown in a
 * window gets its surface once it is laid out (surfaceCreated, then surfaceChanged at its size), as
 * a device's compositor gives it. Nothing is shown of what is drawn on it.
 */
package stubdevice;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import org.robolectric.shadows.ShadowSurfaceView;

import static org.robolectric.Shadows.shadowOf;

public class Surfaces {

    private static final Set<SurfaceView> given = Collections.newSetFromMap(new WeakHashMap<>());

    /** Gives each laid-out SurfaceView under the root view its surface; true if one got it now. */
    public static boolean give(View view) {
        boolean gave = false;
        if (view instanceof SurfaceView && view.isShown() && view.getWidth() > 0 && given.add((SurfaceView) view)) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
            }
            holder.emitSurfaceChanged(holder.getRequestedFormat(), view.getWidth(), view.getHeight());
            gave = true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            gave |= give(((ViewGroup) view).getChildAt(i));
        }
        return gave;
    }
}
