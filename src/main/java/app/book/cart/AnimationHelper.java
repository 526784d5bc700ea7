/*
 * Fades a view in or out using a loaded animation resource whose duration is overridden. The
 * animation start and the visibility change are posted together to the view's message queue.
 */
package app.book.cart;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zentalin.ccfoto.R;

public class AnimationHelper {

    public static void fadeAnimation(View v, boolean isAnimateOut, int duration) {
        int resId = isAnimateOut ? R.anim.fadeout : R.anim.fadein;
        final Animation a = AnimationUtils.loadAnimation(v.getContext(), resId);
        a.setDuration(duration);
        
        // Posting defers both steps until the view's queue runs them on its thread, so a caller
        // off that thread can still use this.
        v.post(new Runnable(){
            @Override
            public void run() {
                v.startAnimation(a);
                v.setVisibility(isAnimateOut ? View.INVISIBLE : View.VISIBLE);
            }
        });
        
    }
    
}
