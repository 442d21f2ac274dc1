package eu.dralatro.android.material.stepper.vertical;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import eu.dralatro.android.material.stepper.R;
import eu.dralatro.android.material.stepper.Step;
import eu.dralatro.android.material.stepper.StepView;

/**
 * A composite step containing all possible states of the step.
 */
public class VerticalStep extends StepView implements View.OnClickListener {
    private final ViewGroup mVerticalStep;
    private final View mActiveStep;
    private final View mEditingStep;
    private final View mCompletedStep;
    private final View mCompletedFutureStep;
    private final View mFutureStep;
    private final View mErrorStep;
    private final View mContentContainer;
    private final ViewGroup mContent;
    private final Button mPositiveButton;
    private final Button mNeutralButton;

    private int mCurrentState = 0;
    private Step mStep;

    public VerticalStep(Context context) {
        this(context, null);
    }

    public VerticalStep(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        mVerticalStep = (ViewGroup) layoutInflater.inflate(R.layout.vertical_step, null);
        addView(mVerticalStep);
        mActiveStep = mVerticalStep.findViewById(R.id.vstep_active);
        mEditingStep = mVerticalStep.findViewById(R.id.vstep_editing);
        mCompletedStep = mVerticalStep.findViewById(R.id.vstep_completed);
        mCompletedFutureStep = mVerticalStep.findViewById(R.id.vstep_completed_future);
        mFutureStep = mVerticalStep.findViewById(R.id.vstep_future);
        mErrorStep = mVerticalStep.findViewById(R.id.vstep_error);
        mContentContainer = mVerticalStep.findViewById(R.id.content_container);
        mContent = mVerticalStep.findViewById(R.id.content);
        mPositiveButton = mVerticalStep.findViewById(R.id.positive);
        mNeutralButton = mVerticalStep.findViewById(R.id.neutral);
        mPositiveButton.setOnClickListener(this);
        mNeutralButton.setOnClickListener(this);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Step, 0, 0);
        // Without attrs, no Step is built here and init() must be called before the view is used.
        // The TypedArray is recycled on both paths.
        if (attrs != null) {
            boolean editableAfterCompletion;
            boolean submittableWithError;

            // We always expect a title
            String title = typedArray.getString(R.styleable.Step_stepTitle);
            // Inflation fails if the title is missing or empty.
            if (TextUtils.isEmpty(title)) {
                throw new IllegalArgumentException("For every step a title should be defined!");
            }

            Step.Builder builder = new Step.Builder(context, title);

            editableAfterCompletion = typedArray.getBoolean(R.styleable.Step_stepEditableAfterCompletion, false);
            submittableWithError = typedArray.getBoolean(R.styleable.Step_stepSubmittableWithError, false);
            builder.setEditableAfterCompletion(editableAfterCompletion);
            builder.setSubmittableWithError(submittableWithError);

            boolean optional = typedArray.getBoolean(R.styleable.Step_stepOptional, false);
            if (optional) {
                String optionalLabel = typedArray.getString(R.styleable.Step_stepOptionalLabel);
                if (!TextUtils.isEmpty(optionalLabel)) {
                    builder.setOptional(optional, optionalLabel);
                } else {
                    builder.setOptional(optional, context.getString(R.string.stepper_optional));
                }
            }

            Step step = builder.build();
            init(step);
        }
        typedArray.recycle();
    }

    @Override
    public void onViewAdded(View child) {
        int childId = child.getId();
        // Every child other than step_container is moved into the content area. The root inflated
        // in the constructor must therefore carry that id, or it would be moved into its own
        // content.
        if (R.id.step_container != childId) {
            removeView(child);

            // Only one content view is allowed. A second one throws, even though it has already
            // been detached from this view.
            if (mContent.getChildCount() == 1) {
                throw new IllegalArgumentException("This view can only have one content view");
            } else {
                mContent.addView(child);
            }
        }
    }

    @Override
    public final View getContentView() {
        // Returns null while no content view has been added.
        if (mContent.getChildCount() > 0) {
            return mContent.getChildAt(0);
        } else {
            return null;
        }
    }

    private void hideAll() {
        mActiveStep.setVisibility(GONE);
        mEditingStep.setVisibility(GONE);
        mCompletedStep.setVisibility(GONE);
        mCompletedFutureStep.setVisibility(GONE);
        mFutureStep.setVisibility(GONE);
        mErrorStep.setVisibility(GONE);
        mContentContainer.setVisibility(GONE);
    }

    private void setupStep(View stepView) {
        stepView.setVisibility(VISIBLE);
        View bullet = stepView.findViewById(R.id.bullet);
        TextView title = stepView.findViewById(R.id.title);
        TextView optional = stepView.findViewById(R.id.optional);

        // The bullet is numbered from 1, so step number 0 shows "1". Bullets that are not text
        // views are left as they are.
        if (bullet instanceof TextView) {
            ((TextView) bullet).setText(""+(mStep.getStepNumber()+1));
        }

        title.setText(mStep.getTitle());
        optional.setVisibility(mStep.isOptional() ? VISIBLE : GONE);
        optional.setText(mStep.getOptionalLabel());
    }

    private void setError() {
        mErrorStep.setVisibility(VISIBLE);
        TextView title = mErrorStep.findViewById(R.id.title);
        TextView errorMessage = mErrorStep.findViewById(R.id.error_message);

        title.setText(mStep.getTitle());
        // A literal message takes precedence over a resource id, and an id of 0 hides the message
        // line.
        if (!TextUtils.isEmpty(mStep.getErrorMessage())) {
            errorMessage.setVisibility(VISIBLE);
            errorMessage.setText(mStep.getErrorMessage());
        } else if (mStep.getErrorMessageResId() > 0) {
            errorMessage.setVisibility(VISIBLE);
            errorMessage.setText(mStep.getErrorMessageResId());
        } else {
            errorMessage.setVisibility(GONE);
        }

        // setError() only runs while the step is in error, so the content stays open for
        // correcting input only when the step cannot be submitted with an error.
        boolean showContent = mStep.isError() && !mStep.isSubmittableWithError();
        mContentContainer.setVisibility(showContent ? VISIBLE : GONE);
    }

    @Override
    protected final void init(Step step) {
        mStep = step;
        update(mStep, 0);
    }

    /**
     * Updates this step with the given data, keeping the current step-state. An error in the data is shown.
     *
     * @param step The updated data of this view.
     */
    public final void setError(Step step) {
        update(step, mCurrentState);
    }

    /**
     * Updates this step using the same step-state as before the update was requested. Use this method if only the title
     * needs to be updated.
     *
     * @param step The updated data of this view.
     */
    public final void update(Step step) {
        update(step, mCurrentState);
    }

    /**
     * Updates the {@link eu.dralatro.android.material.stepper.Step} data and sets the new state of the step view.
     *
     * @param step The updated {@link eu.dralatro.android.material.stepper.Step} data and metadata.
     * @param state The new state of the view.
     */
    @Override
    public final void update(Step step, int state) {
        mStep = step;
        mCurrentState = state;
        boolean enableClickListeners = false;

        hideAll();
        if (mStep.isError()) {
            setError();
        } else {
            switch (mCurrentState) {
                case 0:
                    // Only the current step shows its content and buttons. hideAll() collapses
                    // them for every other state and for errors unless setError() reopens them.
                    mContentContainer.setVisibility(VISIBLE);
                    if (mStep.isCompleted()) {
                        setupStep(mEditingStep);
                    } else {
                        setupStep(mActiveStep);
                    }
                    break;
                case 1:
                    // Clickability follows the same rules as the horizontal step. Future
                    // unfinished steps are always clickable, and completed ones only if editable
                    // after completion.
                    if (mStep.isCompleted()) {
                        setupStep(mCompletedFutureStep);
                        enableClickListeners = mStep.isEditableAfterCompletion();
                    } else {
                        setupStep(mFutureStep);
                        enableClickListeners = true;
                    }
                    break;
                case 2:
                    setupStep(mCompletedStep);
                    enableClickListeners = mStep.isEditableAfterCompletion();
                    break;
            }
        }

        setClickable(enableClickListeners);
    }

    /**
     * Get back the step-view's step-data and metadata.
     *
     * @return The step-data and metadata of this view.
     */
    @Override
    public Step getStep() {
        return mStep;
    }

    @Override
    protected void updateContentView(View newContentView) {
        // The previous content is always removed, and passing null leaves the step with no
        // content.
        mContent.removeAllViews();
        if (newContentView != null) {
            mContent.addView(newContentView);
        }
    }

    /**
     * Enable or disable the neutral button.
     *
     * @param enabled Value indicating the enabled-state of the neutral button.
     */
    public final void setNeutralButtonEnabled(boolean enabled) {
        mNeutralButton.setEnabled(enabled);
    }

    /**
     * Set the positive button text. This needs to be called after this instance has been initiated!
     *
     * @param text The text to update the positive button with.
     */
    public final void setPositiveButtonText(String text) {
        // VerticalStepper sets the texts on every layout, and setting even the same text lays the
        // stepper out again, so only a changed text is set.
        if (!TextUtils.equals(text, mPositiveButton.getText())) {
            mPositiveButton.setText(text);
        }
    }

    /**
     * Set the neutral button text. This needs to be called after this instance has been initiated!
     *
     * @param text The text to update the neutral button with.
     */
    public final void setNeutralButtonText(String text) {
        // Only a changed text is set, as in setPositiveButtonText.
        if (!TextUtils.equals(text, mNeutralButton.getText())) {
            mNeutralButton.setText(text);
        }
    }

    private VerticalStepper getStepper() {
        View parent = (View) getParent();
        // The walk stops at the first VerticalStepper ancestor. The top of the hierarchy is not a
        // View, so the cast there can throw, and the catch turns that into "no stepper".
        while (parent != null && !(parent instanceof VerticalStepper)) {
            try {
                parent = (View) parent.getParent();
            } catch (Exception e) {
                parent = null;
            }
        }

        if (parent != null) return (VerticalStepper) parent;
        else return null;
    }

    @Override
    public void onClick(View v) {
        // Clicks on the positive and neutral buttons are forwarded to the enclosing stepper. They
        // are dropped while this step is not inside one.
        VerticalStepper stepper = getStepper();
        if (stepper != null) {
            stepper.onClick(v);
        }
    }
}
