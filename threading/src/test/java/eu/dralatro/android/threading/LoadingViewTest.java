/*
 * Attaches a LoadingView to a started activity and checks three things: its message text is
 * visible, a ProgressBar comes first in the same parent, and the text follows setMessage.
 */
package eu.dralatro.android.threading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingViewTest {
    @Test
    public void showsTheLoadingLayoutAndItsMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingView loadingView = new LoadingView(activity);
        activity.setContentView(loadingView);

        TextView message = activity.findViewById(R.id.message);
        assertTrue(message.isShown());
        // The ProgressBar is found as child 0 of the message's parent, so reordering that layout
        // breaks this check.
        assertTrue(((ViewGroup) message.getParent()).getChildAt(0) instanceof ProgressBar);

        loadingView.setMessage("Loading steps");
        assertEquals("Loading steps", message.getText().toString());
    }
}
