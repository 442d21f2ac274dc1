/*
 * Abstract frame that a stepper fills with a single step. It is initialised with a Step, given a
 * content view, and redrawn through update with the step and its state code.
 */
package eu.dralatro.android.material.stepper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The base of the step views. The stepper draws each step by its state: 0 the current step, 1 a
 * step after it, 2 a step before it.
 */
public abstract class StepView extends FrameLayout {
    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the content view of this step, or null when it has none.
     */
    public abstract View getContentView();

    /**
     * Stepper.addStep calls this before it sets the content view.
     */
    protected abstract void init(Step step);

    public abstract void update(Step step, int state);

    public abstract Step getStep();

    protected abstract void updateContentView(View contentView);
}
