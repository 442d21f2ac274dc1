/*
 * Builds a horizontal stepper whose header row alternates step views and connector lines, with one
 * content area below and positive, neutral and negative buttons. Steps are created as
 * HorizontalStep. onAddingView inflates a connector into the header whenever it already holds
 * children, and step numbers and child indices are converted with that step, connector, step order
 * in mind. A content change replaces whatever the content area held, and clicks other than on the
 * negative button are passed to the base Stepper.
 */
package eu.dralatro.android.material.stepper.horizontal;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import eu.dralatro.android.material.stepper.R;
import eu.dralatro.android.material.stepper.Step;
import eu.dralatro.android.material.stepper.StepView;
import eu.dralatro.android.material.stepper.Stepper;

public class HorizontalStepper extends Stepper implements View.OnClickListener {
    private ViewGroup mHorizontalStepsContainer;
    private Button mPositiveButton;
    private Button mNeutralButton;
    private Button mNegativeButton;
    private ViewGroup mStepsHeader;
    private ViewGroup mContent;

    public HorizontalStepper(Context context) {
        this(context, null);
    }

    public HorizontalStepper(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Stepper, 0, 0);

        // Relies on inflateLayout having already set mNegativeButton. The negative button is
        // hidden unless stepperNegativeButtonVisible is true.
        if (typedArray.hasValue(R.styleable.Stepper_stepperNegativeButton)) {
            String negativeButtonText = typedArray.getString(R.styleable.Stepper_stepperNegativeButton);
            mNegativeButton.setText(negativeButtonText);
        }

        boolean showNegativeButton = typedArray.getBoolean(R.styleable.Stepper_stepperNegativeButtonVisible, false);
        setNegativeButtonVisible(showNegativeButton);

        typedArray.recycle();
    }

    @Override
    protected void setNeutralButtonText(String text) {
        mNeutralButton.setText(text);
    }

    @Override
    protected void setPositiveButtonText(String text) {
        mPositiveButton.setText(text);
    }

    @Override
    protected void setConfirmationButtonText(String text) {
        // Not used for the horizontal variant
    }

    @Override
    protected View inflateLayout(LayoutInflater layoutInflater) {
        // The layout is inflated without a parent and then added, and only after addView can
        // findViewById on this view reach R.id.steps.
        mHorizontalStepsContainer = (ViewGroup) layoutInflater.inflate(R.layout.horizontal_stepper, null);
        addView(mHorizontalStepsContainer);
        mPositiveButton = mHorizontalStepsContainer.findViewById(R.id.positive);
        mPositiveButton.setOnClickListener(this);
        mNeutralButton = mHorizontalStepsContainer.findViewById(R.id.neutral);
        mNeutralButton.setOnClickListener(this);
        mNegativeButton = mHorizontalStepsContainer.findViewById(R.id.negative);
        mNegativeButton.setOnClickListener(this);
        mStepsHeader = findViewById(R.id.steps);
        mContent = mHorizontalStepsContainer.findViewById(R.id.content);
        return mHorizontalStepsContainer;
    }

    @Override
    protected ViewGroup getStepsContainer() {
        return mStepsHeader;
    }

    @Override
    protected StepView createNewStepView() {
        return new HorizontalStep(getContext());
    }

    private void setNegativeButtonVisible(boolean visible) {
        mNegativeButton.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    protected int getChildIndexForStep(int stepNumber) {
        //If the first step is requested, the view at index 0 must be returned!
        int requestedStepIndex = 0;
        // Step n sits at index 2n. With five children (three steps, two connectors), step 2 maps
        // to index 4, and an index past the last child gives -1.
        if (stepNumber != 0) {
            int numberOfDashes = stepNumber;
            requestedStepIndex = stepNumber + numberOfDashes;
        }

        int maxStepIndex = mStepsHeader.getChildCount() - 1;
        if (requestedStepIndex < 0 || requestedStepIndex > maxStepIndex) {
            return -1;
        } else {
            return requestedStepIndex;
        }
    }

    @Override
    protected void setNeutralButtonEnabled(StepView stepView, boolean enabled) {
        // One neutral button serves every step, so stepView is ignored.
        mNeutralButton.setEnabled(enabled);
    }

    @Override
    protected void postProcessContentChange(View newContent) {
        // Old content is removed first, so the content area holds at most the current step's view,
        // which fills it.
        mContent.removeAllViews();
        if (newContent != null) {
            mContent.addView(newContent, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // Negative button clicks are not handed to Stepper.onClick.
        if (id != R.id.negative) {
            super.onClick(v);
        }
    }

    @Override
    protected void onAddingView(View view) {
        // A connector is added only when the header already has a child, so none comes before the
        // first step.
        int stepCount = mStepsHeader.getChildCount();
        boolean needsSeparator = stepCount > 0;
        if (needsSeparator) {
            LayoutInflater li = LayoutInflater.from(getContext());
            li.inflate(R.layout.horizontal_connector_line, mStepsHeader);
        }
    }

    @Override
    protected int getContainerViewId() {
        return mHorizontalStepsContainer.getId();
    }

    @Override
    protected void initStepNumber(Step step, int stepCountBeforeAddition) {
        // The formula removes (c - 1) / 2 connector slots from the count. With c = 3, as in step,
        // connector, step, the number is 3 - 1 = 2, and with c = 1 it is 1.
        if (stepCountBeforeAddition == 0) {
            step.setStepNumber(0);
        } else {
            int numberOfDashes = (stepCountBeforeAddition - 1) / 2;
            int stepNumber = stepCountBeforeAddition - numberOfDashes;
            step.setStepNumber(stepNumber);
        }
    }

    @Override
    protected void removeAllSteps() {
        // Clears the connectors along with the step views, and empties the content area.
        mStepsHeader.removeAllViews();
        mContent.removeAllViews();
    }
}
