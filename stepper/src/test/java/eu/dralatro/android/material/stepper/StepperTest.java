/*
 * Robolectric tests drive vertical and horizontal steppers, built from layout XML or in code,
 * inside an attached activity, and check what each step shows after clicks. Helpers take the
 * stepper as the root of the content view and reach a step as a child of its R.id.steps container.
 * Each helper click is followed by draining the main looper, so work posted by a handler has run
 * before assertions read the views. A one-slot string array lets a test change, between clicks,
 * the error its listener sets, and mConfirmations counts confirmations for the current test
 * instance.
 */
package eu.dralatro.android.material.stepper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import eu.dralatro.android.material.stepper.horizontal.HorizontalStep;
import eu.dralatro.android.material.stepper.horizontal.HorizontalStepper;
import eu.dralatro.android.material.stepper.vertical.VerticalStep;
import eu.dralatro.android.material.stepper.vertical.VerticalStepper;

@RunWith(RobolectricTestRunner.class)
public class StepperTest {
    private Activity mActivity;
    /**
     * Counts onStepperConfirmed calls from listeners installed by checkWith; JUnit builds a new
     * instance for each test method, so it starts at zero in every test.
     */
    private int mConfirmations;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so views set as its content
        // are attached to a visible window and get laid out.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs every task queued on the main looper, so layout passes and work posted by view code are
     * done before the caller reads sizes, scroll offsets or state.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private <T extends Stepper> T show(int layoutResId) {
        mActivity.setContentView(layoutResId);
        idle();
        return (T) ((ViewGroup) mActivity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * The index is the child position in R.id.steps, not the step number; the horizontal header
     * puts non-step children between steps, so its steps sit at 0, 2 and 4, and an odd index fails
     * the cast.
     */
    private static StepView step(Stepper stepper, int index) {
        return (StepView) ((ViewGroup) stepper.findViewById(R.id.steps)).getChildAt(index);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * isShown is true only when the view and every ancestor are visible, so it also catches a part
     * hidden inside a collapsed parent.
     */
    private static boolean shown(View parent, int id) {
        return parent.findViewById(id).isShown();
    }

    /**
     * Idles after the click, unlike the bare performClick calls on whole step views below, whose
     * step change is read without idling.
     */
    private static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        idle();
    }

    /**
     * Sets the given error on each step when Continue is pressed, or clears it when null.
     */
    private void checkWith(Stepper stepper, final String[] error) {
        stepper.setStepperListener(new Stepper.StepperListener() {
            @Override
            public void onStepContinue(Step step) {
                // error[0] is read on every Continue rather than captured once, so a test can
                // change it between clicks.
                if (error[0] == null) {
                    step.clearError();
                } else {
                    step.setError(error[0]);
                }
            }

            @Override
            public void onStepperConfirmed() {
                mConfirmations++;
            }
        });
    }

    @Test
    public void verticalStepperFromXmlWalksItsSteps() {
        VerticalStepper stepper = show(R.layout.test_vertical_stepper);
        StepView name = step(stepper, 0);
        StepView mail = step(stepper, 1);
        StepView check = step(stepper, 2);

        // Name is the first and current step: its active header shows bullet 1, its content is
        // open, and Back is disabled because there is no earlier step.
        View active = name.findViewById(R.id.vstep_active);
        assertTrue(active.isShown());
        assertEquals("1", text(active, R.id.bullet));
        assertEquals("Name", text(active, R.id.title));
        assertTrue(name.getContentView().isShown());
        assertFalse(name.findViewById(R.id.neutral).isEnabled());
        // The mail step lies ahead, so only its future header shows; its optional label has the
        // default text, while the check step uses its own label.
        View future = mail.findViewById(R.id.vstep_future);
        assertTrue(future.isShown());
        assertEquals("2", text(future, R.id.bullet));
        assertEquals("Optional", text(future, R.id.optional));
        assertTrue(shown(future, R.id.optional));
        assertFalse(mail.getContentView().isShown());
        assertEquals("If you like", text(check.findViewById(R.id.vstep_future), R.id.optional));
        assertEquals("Continue", text(name, R.id.positive));
        assertEquals("Back", text(name, R.id.neutral));
        // In this layout only the last step's positive button reads Done; in
        // buttonTextsFallBackToTheDefaults a code-built last step keeps Continue.
        assertEquals("Done", text(check, R.id.positive));

        // Continue completes the name step, moves to step 1, opens the mail content and enables
        // Back there.
        click(name, R.id.positive);
        assertEquals(1, stepper.getStepNumber());
        assertTrue(shown(name, R.id.vstep_completed));
        assertTrue(mail.getContentView().isShown());
        assertTrue(mail.findViewById(R.id.neutral).isEnabled());

        // Back returns to step 0, and the name step, already completed, shows its editing header
        // instead of the active one.
        click(mail, R.id.neutral);
        assertEquals(0, stepper.getStepNumber());
        assertTrue(shown(name, R.id.vstep_editing));

        // Clicking a future step's view jumps straight to it.
        check.performClick();
        assertEquals(2, stepper.getStepNumber());
    }

    @Test
    public void verticalStepperScrollsTheCurrentStepIntoView() {
        VerticalStepper stepper = show(R.layout.test_vertical_stepper);
        View scrollView = stepper.findViewById(R.id.vertical_stepper);
        StepView mail = step(stepper, 1);
        // Before any move, the mail step's bottom lies below the scroll view's visible height.
        assertTrue(mail.getBottom() > scrollView.getHeight());

        click(step(stepper, 0), R.id.positive);

        // After Continue the view scrolls just far enough for the mail step's bottom to meet its
        // bottom edge: with height 400 and mail bottom 650, scrollY becomes 250, and 650 - 250 =
        // 400.
        assertTrue(scrollView.getScrollY() > 0);
        assertEquals(scrollView.getHeight(), mail.getBottom() - scrollView.getScrollY());
    }

    @Test
    public void horizontalStepperFromXmlShowsHeaderAndCurrentContent() {
        HorizontalStepper stepper = show(R.layout.test_horizontal_stepper);
        ViewGroup header = stepper.findViewById(R.id.steps);
        ViewGroup content = stepper.findViewById(R.id.content);

        // Three steps with a separator between each pair make five header children; child 1 is a
        // separator.
        assertEquals(5, header.getChildCount());
        assertFalse(header.getChildAt(1) instanceof StepView);
        StepView plan = step(stepper, 0);
        StepView build = step(stepper, 2);
        assertEquals("1", text(plan.findViewById(R.id.hstep_active), R.id.bullet));
        assertEquals("2", text(build.findViewById(R.id.hstep_future), R.id.bullet));
        assertEquals("Ship", text(step(stepper, 4).findViewById(R.id.hstep_future), R.id.title));
        // Only the current step's content is attached, as a direct child of R.id.content, and it
        // fills that container in both dimensions.
        View planContent = plan.getContentView();
        assertSame(content, planContent.getParent());
        assertTrue(planContent.getHeight() > 0);
        assertEquals(content.getWidth(), planContent.getWidth());
        assertEquals(content.getHeight(), planContent.getHeight());
        // This layout shows Skip on its first step, while the code-built stepper in
        // stepsAddedAndRemovedInCode hides it.
        assertTrue(shown(stepper, R.id.negative));
        assertEquals("Skip", text(stepper, R.id.negative));
        assertFalse(stepper.findViewById(R.id.neutral).isEnabled());

        click(stepper, R.id.positive);
        assertEquals(1, stepper.getStepNumber());
        // Moving on swaps the content: the build step's view replaces the plan step's view instead
        // of being added next to it, and it is laid out with a height above zero.
        assertSame(build.getContentView(), content.getChildAt(0));
        assertEquals(1, content.getChildCount());
        assertTrue(build.getContentView().getHeight() > 0);
        assertTrue(shown(plan, R.id.hstep_completed));
        assertTrue(stepper.findViewById(R.id.neutral).isEnabled());

        click(stepper, R.id.neutral);
        assertEquals(0, stepper.getStepNumber());
    }

    @Test
    public void horizontalContinueOnTheLastStepConfirmsAndStays() {
        HorizontalStepper stepper = show(R.layout.test_horizontal_stepper);
        // A fresh one-slot array holds null, so the listener clears the error and every Continue
        // is accepted.
        checkWith(stepper, new String[1]);
        // Header child 4 is the third step, whose step number is 2.
        step(stepper, 4).performClick();

        click(stepper, R.id.positive);

        // Continue on the last step confirms once and leaves the stepper on step 2; Skip there
        // doesn't move it either.
        assertEquals(2, stepper.getStepNumber());
        assertEquals(1, mConfirmations);
        click(stepper, R.id.negative);
        assertEquals(2, stepper.getStepNumber());
    }

    @Test
    public void stepsAddedAndRemovedInCode() {
        VerticalStepper vertical = new VerticalStepper(mActivity);
        mActivity.setContentView(vertical);
        TextView first = new TextView(mActivity);
        // Each step added in code takes a content view; the first step becomes current, and its
        // content shows once the looper has run.
        vertical.addStep(new Step.Builder(mActivity, "First").build(), first);
        vertical.addStep(new Step.Builder(mActivity, "Second").setOptional(true, "Maybe").build(), new TextView(mActivity));
        idle();

        assertSame(first, step(vertical, 0).getContentView());
        assertTrue(first.isShown());
        View second = step(vertical, 1).findViewById(R.id.vstep_future);
        assertEquals("2", text(second, R.id.bullet));
        // The label passed to setOptional, Maybe, replaces the default optional text.
        assertEquals("Maybe", text(second, R.id.optional));

        vertical.removeSteps();
        assertEquals(0, ((ViewGroup) vertical.findViewById(R.id.steps)).getChildCount());

        HorizontalStepper horizontal = new HorizontalStepper(mActivity);
        mActivity.setContentView(horizontal);
        TextView one = new TextView(mActivity);
        horizontal.addStep(new Step.Builder(mActivity, "One").build(), one);
        horizontal.addStep(new Step.Builder(mActivity, "Two").build(), new TextView(mActivity));
        horizontal.addStep(new Step.Builder(mActivity, "Three").build(), new TextView(mActivity));
        idle();

        ViewGroup header = horizontal.findViewById(R.id.steps);
        // Three added steps again make five header children; header child 4 holds step number 2,
        // shown as bullet 3 because bullets count from one.
        assertEquals(5, header.getChildCount());
        assertEquals(2, step(horizontal, 4).getStep().getStepNumber());
        assertEquals("3", text(step(horizontal, 4).findViewById(R.id.hstep_future), R.id.bullet));
        assertTrue(one.isShown());
        // Unlike in the XML layout, Skip stays hidden for these steps, which are built without
        // setOptional.
        assertFalse(shown(horizontal, R.id.negative));

        // removeSteps empties the header and also detaches the current content view from the
        // stepper.
        horizontal.removeSteps();
        assertEquals(0, header.getChildCount());
        assertNull(one.getParent());
    }

    @Test
    public void stepErrorHoldsTheStepUnlessSubmittableWithError() {
        VerticalStepper stepper = show(R.layout.test_vertical_stepper);
        // The listener sets this error on every Continue until the test changes error[0].
        String[] error = {"Required"};
        checkWith(stepper, error);
        StepView name = step(stepper, 0);

        // An error keeps the stepper on step 0, shows the error header with its message and leaves
        // the content open.
        click(name, R.id.positive);
        assertEquals(0, stepper.getStepNumber());
        View errorView = name.findViewById(R.id.vstep_error);
        assertTrue(errorView.isShown());
        assertEquals("Required", text(errorView, R.id.error_message));
        assertTrue(name.getContentView().isShown());

        // With the slot cleared, the listener clears the error, so the step advances and its error
        // view hides.
        error[0] = null;
        click(name, R.id.positive);
        assertEquals(1, stepper.getStepNumber());
        assertFalse(errorView.isShown());
        click(step(stepper, 1), R.id.positive);

        // On the last step an error doesn't stop confirmation: the listener is called once, the
        // step is marked completed, its error header shows and its content closes.
        StepView check = step(stepper, 2);
        error[0] = "Looks odd";
        click(check, R.id.positive);
        assertEquals(1, mConfirmations);
        assertTrue(check.getStep().isCompleted());
        assertTrue(shown(check, R.id.vstep_error));
        assertFalse(check.getContentView().isShown());

        // The error is set on the Step from a string resource and then passed to the view through
        // setError; after clearError, update redraws the step with the editing header instead of
        // the error header.
        Step step = check.getStep();
        step.setError(R.string.stepper_optional);
        ((VerticalStep) check).setError(step);
        assertEquals("Optional", text(check.findViewById(R.id.vstep_error), R.id.error_message));
        step.clearError();
        ((VerticalStep) check).update(step);
        assertFalse(shown(check, R.id.vstep_error));
        assertTrue(shown(check, R.id.vstep_editing));
    }

    @Test
    public void updateChangesTheTitleAndKeepsTheState() {
        VerticalStepper stepper = show(R.layout.test_vertical_stepper);
        VerticalStep name = (VerticalStep) step(stepper, 0);
        // The name step is completed first, so the rename is checked against the completed header.
        click(name, R.id.positive);

        Step renamed = new Step.Builder(mActivity, "Full name").build();
        // update takes a new Step that carries only a new title; the view keeps its completed
        // state and shows the new title.
        name.update(renamed);

        View completed = name.findViewById(R.id.vstep_completed);
        assertTrue(completed.isShown());
        assertEquals("Full name", text(completed, R.id.title));
    }

    @Test
    public void onlyStepsAheadOrEditableAfterCompletionAreClickable() {
        VerticalStepper stepper = show(R.layout.test_vertical_stepper);
        StepView name = step(stepper, 0);
        StepView mail = step(stepper, 1);
        StepView check = step(stepper, 2);
        // The current step isn't clickable; a step ahead of it is.
        assertFalse(name.isClickable());
        assertTrue(mail.isClickable());

        // Completing all three steps confirms and leaves the stepper on step 2; after that the
        // name step still isn't clickable, while the mail step is.
        click(name, R.id.positive);
        click(mail, R.id.positive);
        click(check, R.id.positive);
        assertFalse(name.isClickable());
        assertTrue(mail.isClickable());

        // Clicking the name step, which isn't clickable, leaves step 2 current; clicking mail
        // reopens it for editing and puts the completed step after it into its completed-future
        // state, which isn't clickable.
        name.performClick();
        assertEquals(2, stepper.getStepNumber());
        mail.performClick();
        assertEquals(1, stepper.getStepNumber());
        assertTrue(shown(mail, R.id.vstep_editing));
        assertTrue(shown(check, R.id.vstep_completed_future));
        assertFalse(check.isClickable());
    }

    @Test
    public void buttonTextsFallBackToTheDefaults() {
        // One stepper keeps the default button texts; the other sets its positive text to Next
        // through an attribute set.
        VerticalStepper plain = new VerticalStepper(mActivity);
        VerticalStepper next = new VerticalStepper(mActivity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.stepperPositiveButton, "Next").build());
        for (VerticalStepper stepper : new VerticalStepper[] {plain, next}) {
            // Each stepper is attached before its steps are added and the looper drained, so its
            // posted layout work runs while it is in the window; addStep accepts null content.
            mActivity.setContentView(stepper);
            stepper.addStep(new Step.Builder(mActivity, "First").build(), null);
            stepper.addStep(new Step.Builder(mActivity, "Last").build(), null);
            idle();
        }

        // Without the attribute even the last step keeps Continue; with it every step, the last
        // included, shows Next, while Back keeps its default.
        assertEquals("Continue", text(step(plain, 1), R.id.positive));
        assertEquals("Next", text(step(next, 0), R.id.positive));
        assertEquals("Next", text(step(next, 1), R.id.positive));
        assertEquals("Back", text(step(next, 1), R.id.neutral));

        // A detached stepper leaves the window's layout passes until it is attached again.
        mActivity.setContentView(plain);
        ((VerticalStep) step(next, 0)).setPositiveButtonText("Old");
        mActivity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals("Old", text(step(next, 0), R.id.positive));
        // Once reattached and idled, the stepper's own Next text replaces the Old text set on the
        // step while it was detached.
        mActivity.setContentView(next);
        idle();
        assertEquals("Next", text(step(next, 0), R.id.positive));
    }
}
