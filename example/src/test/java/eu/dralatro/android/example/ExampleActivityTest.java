/*
 * Opens ExampleActivity and drains the main looper so the steps fragment is in place. It then
 * presses each vertical step's positive button in turn, checking the step's bullet, title,
 * optional marker and button text before each press, and the loading message after the last one.
 */
package eu.dralatro.android.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import eu.dralatro.android.material.stepper.Stepper;

@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void walksTheVerticalStepperToItsConfirmation() {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // Runs the pending fragment work so that the stepper is in the hierarchy before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Steps example", activity.getToolbar().getTitle());
        Stepper stepper = activity.findViewById(R.id.vertical_steps);
        ViewGroup steps = stepper.findViewById(R.id.steps);
        View loading = activity.findViewById(R.id.loading);
        assertFalse(loading.findViewById(R.id.message).isShown());

        String[] titles = {"Name", "Newsletter", "Confirm"};
        for (int i = 0; i < titles.length; i++) {
            View step = steps.getChildAt(i);
            View active = step.findViewById(R.id.vstep_active);
            assertTrue(active.isShown());
            // Bullets are one-based, so the step at index 0 shows "1".
            assertEquals(String.valueOf(i + 1), text(active, R.id.bullet));
            assertEquals(titles[i], text(active, R.id.title));
            assertEquals(i == 1, active.findViewById(R.id.optional).isShown());
            // Only the last step's button reads Send.
            assertEquals(i == 2 ? "Send" : "Continue", text(step, R.id.positive));

            step.findViewById(R.id.positive).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }

        // After confirmation the last step stays current and is drawn as editing, because there is
        // no next step to move to.
        assertTrue(steps.getChildAt(2).findViewById(R.id.vstep_editing).isShown());
        assertTrue(loading.findViewById(R.id.message).isShown());
        assertEquals("Sending your answers…", text(loading, R.id.message));
    }
}
