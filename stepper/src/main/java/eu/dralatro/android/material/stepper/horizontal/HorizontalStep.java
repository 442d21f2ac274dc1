/*
 * Shows one step of a horizontal stepper header by holding six inflated state layouts and making
 * at most one of them visible at a time. The Step data comes from XML attributes, which the
 * constructor builds and passes to init, or from later update calls. Those calls store the step
 * and a state number, hide every layout and pick one: an error step always gets the error layout,
 * and otherwise state 0, 1 or 2 chooses the active, future or completed variants.
 */
package eu.dralatro.android.material.stepper.horizontal;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eu.dralatro.android.material.stepper.R;
import eu.dralatro.android.material.stepper.Step;
import eu.dralatro.android.material.stepper.StepView;

/**
 * <p/>
 * This view represents a step within the horizontal stepper header (the linear progress). The view is kept as lightweight
 * as possible providing only the UI. It does not contain any logic with respect to whether or not it's the active step
 * or what next, previous, negative or positive buttons to display.
 */
public class HorizontalStep extends StepView {
	/**
	 * With this view passed as parent, inflate returns this view itself, so the state layouts
	 * below are looked up in its own hierarchy.
	 */
	private final ViewGroup mHorizontalStep;
	private final View mActiveStep;
	private final View mEditingStep;
	private final View mCompletedStep;
	private final View mCompletedFutureStep;
	private final View mFutureStep;
	private final View mErrorStep;

	/**
	 * State chosen by update: 0 shows the active or editing layout, 1 the future or
	 * completed-future layout, and 2 the completed layout; kept so update(Step) and setError(Step)
	 * can reuse it.
	 */
	private int mCurrentState = 0;
    private Step mStep;
	/**
	 * The single extra child captured by onViewAdded or set by updateContentView; null until then.
	 */
	private View mContent;

    public HorizontalStep(Context context) {
		this(context, null);
	}

	public HorizontalStep(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater layoutInflater = LayoutInflater.from(context);

		mHorizontalStep = (ViewGroup) layoutInflater.inflate(R.layout.horizontal_step, this);

        setBackground(context);

		mActiveStep = mHorizontalStep.findViewById(R.id.hstep_active);
		mEditingStep = mHorizontalStep.findViewById(R.id.hstep_editing);
		mCompletedStep = mHorizontalStep.findViewById(R.id.hstep_completed);
		mCompletedFutureStep = mHorizontalStep.findViewById(R.id.hstep_completed_future);
		mFutureStep = mHorizontalStep.findViewById(R.id.hstep_future);
		mErrorStep = mHorizontalStep.findViewById(R.id.hstep_error);

		// The array is recycled after the if in both cases. Without attrs no Step is built, so
		// mStep stays null until init or update supplies one.
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Step, 0, 0);
		if (attrs != null) {
			boolean editableAfterCompletion;
			boolean submittableWithError;

			// We always expect a title
			String title = typedArray.getString(R.styleable.Step_stepTitle);
			if (TextUtils.isEmpty(title)) {
				throw new IllegalArgumentException("For every step a title should be defined!");
			}

			Step.Builder builder = new Step.Builder(context, title);

			editableAfterCompletion = typedArray.getBoolean(R.styleable.Step_stepEditableAfterCompletion, false);
			submittableWithError = typedArray.getBoolean(R.styleable.Step_stepSubmittableWithError, false);
			builder.setEditableAfterCompletion(editableAfterCompletion);
			builder.setSubmittableWithError(submittableWithError);

			boolean optional = typedArray.getBoolean(R.styleable.Step_stepOptional, false);
			// An optional step without its own label falls back to the stepper_optional string.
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
        if (childId != R.id.hstep_active && childId != R.id.hstep_editing && childId != R.id.hstep_completed
                && childId != R.id.hstep_completed_future && childId != R.id.hstep_future && childId != R.id.hstep_error) {
            removeView(child);

            if (mContent == null) {
                mContent = child;
            } else {
                throw new IllegalArgumentException("A step can only have child view");
			}
		}
	}

	@Override
	public final View getContentView() {
        return mContent;
	}

    /**
     * If the theme lacks the attribute, getResourceId yields 0 and setBackgroundResource(0) leaves
     * the view without a background.
     */
    private void setBackground(Context context) {
        int[] attrs = new int[] {
                R.attr.selectableItemBackground
        };

        TypedArray typedArray = context.obtainStyledAttributes(attrs);
        int backgroundResource = typedArray.getResourceId(0, 0);

        setBackgroundResource(backgroundResource);

        typedArray.recycle();
    }

    private void hideAll() {
        mActiveStep.setVisibility(GONE);
        mEditingStep.setVisibility(GONE);
        mCompletedStep.setVisibility(GONE);
        mCompletedFutureStep.setVisibility(GONE);
        mFutureStep.setVisibility(GONE);
        mErrorStep.setVisibility(GONE);
    }

    /**
     * The bullet shows the zero-based step number plus one, so step 0 reads "1", and is set only
     * when that layout's bullet is a TextView.
     */
    private void setupStep(View stepView) {
        stepView.setVisibility(VISIBLE);
        View bullet = stepView.findViewById(R.id.bullet);
        TextView title = stepView.findViewById(R.id.title);
        TextView optional = stepView.findViewById(R.id.optional);

        if (bullet instanceof TextView) {
            ((TextView) bullet).setText(""+(mStep.getStepNumber()+1));
        }

        title.setText(mStep.getTitle());
        optional.setVisibility(mStep.isOptional() ? VISIBLE : GONE);
        optional.setText(mStep.getOptionalLabel());
    }

    /**
     * A literal message wins over a resource id, and an id of 0 or less counts as none; with
     * neither, the message line is hidden.
     */
    private void setError() {
        mErrorStep.setVisibility(VISIBLE);
        TextView title = mErrorStep.findViewById(R.id.title);
        TextView errorMessage = mErrorStep.findViewById(R.id.error_message);

        title.setText(mStep.getTitle());
        if (!TextUtils.isEmpty(mStep.getErrorMessage())) {
            errorMessage.setVisibility(VISIBLE);
            errorMessage.setText(mStep.getErrorMessage());
        } else if (mStep.getErrorMessageResId() > 0) {
            errorMessage.setVisibility(VISIBLE);
            errorMessage.setText(mStep.getErrorMessageResId());
        } else {
            errorMessage.setVisibility(GONE);
        }
    }

    @Override
    protected final void init(Step step) {
        mStep = step;
        update(mStep, 0);
	}

    /**
     * Marks nothing by itself: it redraws with the current state, and the error layout appears
     * only if step.isError() is true.
     */
    public final void setError(Step step) {
        update(step, mCurrentState);
	}

    public final void update(Step step) {
        update(step, mCurrentState);
	}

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
                    if (mStep.isCompleted()) {
                        setupStep(mEditingStep);
                    } else {
                        setupStep(mActiveStep);
                    }
                    break;
                case 1:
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

        invalidate();
        requestLayout();
	}

	@Override
    public Step getStep() {
        return mStep;
	}

    @Override
    protected final void updateContentView(View contentView) {
        mContent = contentView;
    }
}
