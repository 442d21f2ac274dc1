/*
 * Holds one step's fixed settings, copied from a Builder at build time, together with the state
 * the stepper changes as it runs: the step's number, its completed flag and its error. An error is
 * kept either as text or as a string resource id, never both. Each setError overload clears the
 * other form, and clearError clears both.
 */
package eu.dralatro.android.material.stepper;

import android.content.Context;

/**
 * The data of one step: what a step view shows and the state that the stepper keeps for it.
 * Build one with {@link Builder}.
 */
public class Step {
    private final String mTitle;
    private final boolean mOptional;
    private final String mOptionalLabel;
    private final boolean mEditableAfterCompletion;
    private final boolean mSubmittableWithError;
    /**
     * The builder does not set this; it stays 0 until the stepper assigns a number.
     */
    private int mStepNumber;
    private boolean mCompleted;
    private boolean mError;
    private String mErrorMessage;
    /**
     * 0 means no resource, which is what clearError and the text overload leave.
     */
    private int mErrorMessageResId;

    private Step(Builder builder) {
        mTitle = builder.mTitle;
        mOptional = builder.mOptional;
        mOptionalLabel = builder.mOptionalLabel;
        mEditableAfterCompletion = builder.mEditableAfterCompletion;
        mSubmittableWithError = builder.mSubmittableWithError;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * The zero-based place of this step in its stepper; the step views show it plus one.
     */
    public int getStepNumber() {
        return mStepNumber;
    }

    public void setStepNumber(int stepNumber) {
        mStepNumber = stepNumber;
    }

    public boolean isOptional() {
        return mOptional;
    }

    public String getOptionalLabel() {
        return mOptionalLabel;
    }

    public boolean isEditableAfterCompletion() {
        return mEditableAfterCompletion;
    }

    public boolean isSubmittableWithError() {
        return mSubmittableWithError;
    }

    public boolean isCompleted() {
        return mCompleted;
    }

    public void setCompleted(boolean completed) {
        mCompleted = completed;
    }

    public boolean isError() {
        return mError;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public int getErrorMessageResId() {
        return mErrorMessageResId;
    }

    /**
     * Puts this step in error with the given message, which may be empty.
     */
    public void setError(String errorMessage) {
        mError = true;
        mErrorMessage = errorMessage;
        // Zeroed so that only the text carries the message.
        mErrorMessageResId = 0;
    }

    /**
     * Puts this step in error with the message of the given string resource.
     */
    public void setError(int errorMessageResId) {
        mError = true;
        // Nulled so that only the resource id carries the message.
        mErrorMessage = null;
        mErrorMessageResId = errorMessageResId;
    }

    public void clearError() {
        mError = false;
        mErrorMessage = null;
        mErrorMessageResId = 0;
    }

    public static class Builder {
        private final String mTitle;
        private boolean mOptional;
        private String mOptionalLabel;
        private boolean mEditableAfterCompletion;
        private boolean mSubmittableWithError;

        /**
         * An optional step's label defaults to the library's "Optional" text from the context.
         */
        public Builder(Context context, String title) {
            mTitle = title;
            // The default is read once, here, so a later setOptional with a null label replaces it
            // with null rather than the default.
            mOptionalLabel = context.getString(R.string.stepper_optional);
        }

        public Builder setEditableAfterCompletion(boolean editableAfterCompletion) {
            mEditableAfterCompletion = editableAfterCompletion;
            return this;
        }

        public Builder setSubmittableWithError(boolean submittableWithError) {
            mSubmittableWithError = submittableWithError;
            return this;
        }

        /**
         * Sets the flag and the label together; the label replaces the default even when optional
         * is false.
         */
        public Builder setOptional(boolean optional, String optionalLabel) {
            mOptional = optional;
            mOptionalLabel = optionalLabel;
            return this;
        }

        /**
         * Each call gives a new Step with fresh state, so one builder can make several steps.
         */
        public Step build() {
            return new Step(this);
        }
    }
}
