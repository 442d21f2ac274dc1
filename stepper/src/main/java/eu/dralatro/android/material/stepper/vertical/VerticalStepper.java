package eu.dralatro.android.material.stepper.vertical;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import eu.dralatro.android.material.stepper.R;
import eu.dralatro.android.material.stepper.Step;
import eu.dralatro.android.material.stepper.StepView;
import eu.dralatro.android.material.stepper.Stepper;

public class VerticalStepper extends Stepper implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Instance variable for the scrollview which acts as the main view that is added to this view group.
     */
    private ScrollView mScrollView;

    /**
     * When the step has changed this flag is set to true to try to perform a scroll to the newly selected step.
     */
    private boolean mTryToScroll = false;

    /**
     * A general rectangle used for scrolling to steps.
     */
    private Rect mRect = new Rect();

    /**
     * Instance variable for the container that the steps are added to.
     */
    private ViewGroup mStepsContainer;

    /**
     * Text for the neutral button on all the steps of the stepper.
     */
    private String mNeutralButtonText;

    /**
     * Text for the positive buttons on all the steps but the last one.
     */
    private String mPositiveButtonText;

    /**
     * Text for the positive button on the last step of the stepper.
     */
    private String mConfirmationButtonText;

    public VerticalStepper(Context context) {
        this(context, null);
    }

    public VerticalStepper(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // In edit mode no listener is registered, so neither scrolling nor the button text updates
        // run.
        if (isInEditMode()) return;
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    protected View inflateLayout(LayoutInflater layoutInflater) {
        mScrollView = (ScrollView) layoutInflater.inflate(R.layout.vertical_stepper, null);
        addView(mScrollView);//Adding our inflated layout to the VerticalStepper
        mStepsContainer = mScrollView.findViewById(R.id.steps);

        return mScrollView;
    }

    @Override
    protected ViewGroup getStepsContainer() {
        return mStepsContainer;
    }

    @Override
    protected StepView createNewStepView() {
        return new VerticalStep(getContext());
    }

    @Override
    protected void initStepNumber(Step step, int viewChildCountBeforeStep) {
        step.setStepNumber(viewChildCountBeforeStep);
    }

    @Override
    protected void removeAllSteps() {
        mStepsContainer.removeAllViews();
    }

    @Override
    protected int getChildIndexForStep(int stepNumber) {
        return stepNumber;
    }

    @Override
    protected void setNeutralButtonEnabled(StepView stepView, boolean enabled) {
        ((VerticalStep) stepView).setNeutralButtonEnabled(enabled);
    }

    @Override
    protected void setNeutralButtonText(String neutralButtonText) {
        this.mNeutralButtonText = neutralButtonText;
        int steps = mStepsContainer.getChildCount();
        // The cast requires every child of the container to be a VerticalStep.
        for (int i = 0; i < steps; i++) {
            VerticalStep stepView = (VerticalStep) mStepsContainer.getChildAt(i);
            stepView.setNeutralButtonText(neutralButtonText);
        }
    }

    @Override
    protected void setPositiveButtonText(String positiveButtonText) {
        this.mPositiveButtonText = positiveButtonText;
        int steps = mStepsContainer.getChildCount();
        for (int i = 0; i < steps; i++) {
            VerticalStep stepView = (VerticalStep) mStepsContainer.getChildAt(i);
            stepView.setPositiveButtonText(positiveButtonText);
        }
    }


    @Override
    protected void setConfirmationButtonText(String confirmationButtonText) {
        this.mConfirmationButtonText = confirmationButtonText;
        int steps = mStepsContainer.getChildCount();
        // With no steps yet, the text is only stored and is applied on the next layout pass.
        if (steps > 0) {
            VerticalStep stepView = (VerticalStep) mStepsContainer.getChildAt(steps - 1);
            stepView.setPositiveButtonText(confirmationButtonText);
        }
    }

    @Override
    protected void postProcessContentChange(View contentView) {
        // The scroll waits until the next global layout so that the step's hit rect reflects its
        // new size.
        mTryToScroll = true;
    }

    @Override
    protected void onAddingView(View child) {
        //Unused in the vertical stepper.
    }

    @Override
    protected int getContainerViewId() {
        return mScrollView.getId();
    }

    public void onGlobalLayout() {
        //If we have a need to make sure that we try to make the current selected step visible, make sure we do this.
        if (mTryToScroll) {
            // The flag is cleared before scrolling so that later layout passes, including those
            // caused by the smooth scroll, do not scroll again.
            mTryToScroll = false;
            int height = mScrollView.getMeasuredHeight();
            int offset = mScrollView.getScrollY();
            int top = offset;
            int bottom = top + height;

            // The child index equals the step number because the steps are the only children of
            // the container.
            int childIndex = getChildIndexForStep(getStepNumber());
            VerticalStep step = (VerticalStep) mStepsContainer.getChildAt(childIndex);

            step.getHitRect(mRect);
            // The step's offsets relative to the visible window: a negative top means it starts
            // above the view, and a positive bottom means it ends below it. With a height of 800,
            // a scrollY of 200 and a step spanning 900 to 1100, top is 700 and bottom is 1100 -
            // 1000 = 100, so the view scrolls down by 100.
            top = mRect.top - offset;
            bottom = mRect.bottom - bottom;

            /*
             * Is the step out of the visible range? If so, make it be in.
             * top is smaller then 0, this means that the step is out of the visible range at the top
             * bottom is greater than 0, this means that the step is out of the visible range at the bottom
             */
            if (bottom > 0 || top < 0) {
                int scrollAmount = 0;
                // Bottom is checked first, so a step taller than the view is scrolled until its
                // bottom edge is visible, even if its top then leaves the view.
                if (bottom > 0) {
                    scrollAmount = bottom;
                } else if (top < 0) {
                    scrollAmount = top;
                }
                mScrollView.smoothScrollBy(0, scrollAmount);
            }
        }

        // Determine texts we should use for the buttons, falling back to the defaults for those not set.
        if (hasCustomButtonTexts()) {
            String neutralButtonText = TextUtils.isEmpty(mNeutralButtonText) ? getContext().getString(R.string.stepper_back) : mNeutralButtonText;
            String positiveButtonText = TextUtils.isEmpty(mPositiveButtonText) ? getContext().getString(R.string.stepper_continue) : mPositiveButtonText;
            String confirmationButtonText = TextUtils.isEmpty(mConfirmationButtonText) ? positiveButtonText : mConfirmationButtonText;

            // Update the texts for the different buttons.
            int steps = mStepsContainer.getChildCount();
            for (int i = 0; i < steps; i++) {
                VerticalStep stepView = (VerticalStep) mStepsContainer.getChildAt(i);
                stepView.setNeutralButtonText(neutralButtonText);

                if (i == steps-1) {
                    stepView.setPositiveButtonText(confirmationButtonText);
                } else {
                    stepView.setPositiveButtonText(positiveButtonText);
                }
            }
        }
    }

    /**
     * Checks if any of the button texts is set.
     *
     * @return <code>true</code> if at least one button text is set, <code>false</code> otherwise.
     */
    private boolean hasCustomButtonTexts() {
        return !TextUtils.isEmpty(mNeutralButtonText) || !TextUtils.isEmpty(mPositiveButtonText) || !TextUtils.isEmpty(mConfirmationButtonText);
    }
}
