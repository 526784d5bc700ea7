/*
 * Builds a DefaultDialog on a set-up activity, sets its title, content and right-button text and
 * listener, and shows it. It then reads the texts back from the dialog's title, content and
 * rightBtn views and clicks the right button to check that the listener runs.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.activities.OpensourceLicenseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultDialogTest {

    @Test
    public void showsItsTextsAndRunsTheButtons() {
        // Any set-up activity serves as the dialog's context; this one is built with no intent or
        // extras.
        Activity activity = Robolectric.buildActivity(OpensourceLicenseActivity.class).setup().get();
        // A one-element array lets the anonymous listener set a flag the test can read afterwards,
        // because captured locals must be effectively final.
        final boolean[] confirmed = {false};
        DefaultDialog dialog = new DefaultDialog(activity);
        dialog.setTitle("알림");
        dialog.setContent("편집을 종료하시겠습니까?");
        dialog.setRightButtonClickListener("확인", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmed[0] = true;
            }
        });
        dialog.show();

        assertEquals("알림", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("편집을 종료하시겠습니까?", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        TextView right = (TextView) dialog.findViewById(R.id.rightBtn);
        assertEquals("확인", right.getText().toString());
        // performClick runs the listener given to setRightButtonClickListener, so the flag shows
        // the callback reached the test.
        right.performClick();
        assertTrue(confirmed[0]);
    }
}
