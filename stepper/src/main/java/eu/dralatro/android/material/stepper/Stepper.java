/*
 * Turns a set of step views into a walk-through. Steps come either from XML children, which
 * onViewAdded moves into the subclass's container, or from addStep. Each addition numbers the step
 * from the container's child count and redraws every step. mStepNumber is the only state: onClick
 * changes it on button or step clicks, and updateSteps then gives each view its state code and
 * enables Back only past the first step. The subclass's inflateLayout runs inside this
 * constructor, before the button texts from the attributes are applied.
 */
package eu.dralatro.android.material.stepper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The base of the steppers. It keeps the current step, moves between the steps on the button and
 * step clicks and has every step view drawn in its state; the subclasses give the layout.
 */
public abstract class Stepper extends FrameLayout implements View.OnClickListener {
    /**
     * Lets an app check a step when its Continue button is pressed and learn when the last step
     * is confirmed.
     */
    public interface StepperListener {
        /**
         * Called before the step is completed: an error set or cleared here decides whether the
         * stepper moves on.
         */
        void onStepContinue(Step step);

        void onStepperConfirmed();
    }

    /**
     * The current step's number; it is compared with each Step's own number to choose that step's
     * state.
     */
    private int mStepNumber;
    private StepperListener mStepperListener;

    public Stepper(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(LayoutInflater.from(context));

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Stepper, 0, 0);
        // Only the texts that are set are handed on, so the subclasses keep their defaults.
        if (typedArray.hasValue(R.styleable.Stepper_stepperNeutralButton)) {
            setNeutralButtonText(typedArray.getString(R.styleable.Stepper_stepperNeutralButton));
        }
        if (typedArray.hasValue(R.styleable.Stepper_stepperPositiveButton)) {
            setPositiveButtonText(typedArray.getString(R.styleable.Stepper_stepperPositiveButton));
        }
        if (typedArray.hasValue(R.styleable.Stepper_stepperConfirmationButton)) {
            setConfirmationButtonText(typedArray.getString(R.styleable.Stepper_stepperConfirmationButton));
        }
        typedArray.recycle();
    }

    protected abstract View inflateLayout(LayoutInflater layoutInflater);

    protected abstract ViewGroup getStepsContainer();

    protected abstract StepView createNewStepView();

    protected abstract void initStepNumber(Step step, int viewChildCountBeforeStep);

    protected abstract void removeAllSteps();

    /**
     * Returns the index of the step's view in the steps container, or -1 when there is none.
     */
    protected abstract int getChildIndexForStep(int stepNumber);

    protected abstract void setNeutralButtonEnabled(StepView stepView, boolean enabled);

    protected abstract void setNeutralButtonText(String text);

    protected abstract void setPositiveButtonText(String text);

    protected abstract void setConfirmationButtonText(String text);

    /**
     * Called with the current step's content view after every change of the steps.
     */
    protected abstract void postProcessContentChange(View contentView);

    /**
     * Called before a step view goes into the steps container.
     */
    protected abstract void onAddingView(View view);

    protected abstract int getContainerViewId();

    /**
     * The step views declared inside this stepper in XML are moved into the steps container.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // The child with the container's id stays where it is. Every other child is cast to
        // StepView and moved into the container.
        if (child.getId() != getContainerViewId()) {
            removeView(child);
            addStepView((StepView) child);
        }
    }

    /**
     * Adds a step after the others, with the given content view.
     */
    public void addStep(Step step, View contentView) {
        StepView stepView = createNewStepView();
        stepView.init(step);
        stepView.updateContentView(contentView);
        addStepView(stepView);
    }

    private void addStepView(StepView stepView) {
        ViewGroup stepsContainer = getStepsContainer();
        // The subclass numbers the step from the child count before this view is added, so it sees
        // 2 when two views are already there.
        initStepNumber(stepView.getStep(), stepsContainer.getChildCount());
        onAddingView(stepView);
        // Clicks on the step view itself come back to onClick, which moves to that step only if
        // the view is clickable.
        stepView.setOnClickListener(this);
        stepsContainer.addView(stepView);
        // Every addition redraws all the steps. Since mStepNumber starts at 0, the first step
        // added becomes current.
        updateSteps();
    }

    /**
     * Removes all steps; the next step added is the current one.
     */
    public void removeSteps() {
        removeAllSteps();
        // Reset so that the next step added, numbered from an empty container, is current.
        mStepNumber = 0;
    }

    /**
     * Returns the number of the current step.
     */
    public int getStepNumber() {
        return mStepNumber;
    }

    public void setStepperListener(StepperListener stepperListener) {
        mStepperListener = stepperListener;
    }

    private StepView getStepView(int stepNumber) {
        // A step with no view gives index -1, for which getChildAt returns null; the callers check
        // for that.
        return (StepView) getStepsContainer().getChildAt(getChildIndexForStep(stepNumber));
    }

    private void updateSteps() {
        ViewGroup stepsContainer = getStepsContainer();
        for (int i = 0; i < stepsContainer.getChildCount(); i++) {
            View child = stepsContainer.getChildAt(i);
            // Children of the container that are not step views are skipped.
            if (child instanceof StepView) {
                Step step = ((StepView) child).getStep();
                // For example, with mStepNumber 1, step 0 gets 2, step 1 gets 0 and step 2 gets 1.
                int number = step.getStepNumber();
                ((StepView) child).update(step, number == mStepNumber ? 0 : number > mStepNumber ? 1 : 2);
            }
        }

        StepView current = getStepView(mStepNumber);
        if (current != null) {
            // Back is enabled on every step except the first.
            setNeutralButtonEnabled(current, mStepNumber > 0);
            postProcessContentChange(current.getContentView());
        }
    }

    /**
     * Continue completes the current step and goes to the next one, unless the step is in error
     * and not submittable with an error; on the last step it confirms the stepper. Back goes to
     * the step before, and a click on a clickable step goes to that step.
     */
    @Override
    public void onClick(View v) {
        StepView current = getStepView(mStepNumber);
        if (v.getId() == R.id.positive && current != null) {
            Step step = current.getStep();
            if (mStepperListener != null) {
                mStepperListener.onStepContinue(step);
            }
            // A step in error moves on only if it was built submittable with an error; otherwise
            // it stays current and uncompleted.
            if (!step.isError() || step.isSubmittableWithError()) {
                step.setCompleted(true);
                // Moving on needs a view for the next number. On the last step the number stays
                // the same and the listener is told of the confirmation instead.
                if (getStepView(mStepNumber + 1) != null) {
                    mStepNumber++;
                } else if (mStepperListener != null) {
                    mStepperListener.onStepperConfirmed();
                }
            }
        } else if (v.getId() == R.id.neutral && mStepNumber > 0) {
            // Guarded by mStepNumber > 0, so Back never goes below the first step.
            mStepNumber--;
        } else if (v instanceof StepView && v.isClickable()) {
            // Clicking a step jumps straight to its number, forwards or back, with no completion
            // check.
            mStepNumber = ((StepView) v).getStep().getStepNumber();
        }
        // Runs on every click, even one that changed nothing.
        updateSteps();
    }
}
