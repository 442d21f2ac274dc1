/*
 * Inflates a layout with two steppers and a loading area, places a hidden LoadingView in that
 * area, and listens to the vertical stepper so that confirming its last step shows that view with
 * the sending message. As a BaseAppcompatFragment, it gives the activity its title from app_name
 * and no FAB, subtitle or extra view. Its start methods all lead into one that sets the extras and
 * puts the fragment through the attached activity.
 */
package eu.dralatro.android.example;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.dralatro.android.context.BaseActivity;
import eu.dralatro.android.context.BaseAppcompatFragment;
import eu.dralatro.android.material.stepper.Step;
import eu.dralatro.android.material.stepper.Stepper;
import eu.dralatro.android.threading.LoadingView;

/**
 * A vertical and a horizontal stepper; confirming the last vertical step shows the loading view.
 */
public class StepsFragment extends Fragment implements BaseAppcompatFragment {
    private BaseActivity mActivity;
    /**
     * Stays -1 until a caller asks for a result through setRequestCode.
     */
    private int mRequestCode = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_steps, container, false);
        // Built in code and hidden until the stepper is confirmed; the listener below captures it,
        // which is why it is final.
        final LoadingView loadingView = new LoadingView(inflater.getContext());
        loadingView.setVisibility(View.GONE);
        ((ViewGroup) view.findViewById(R.id.loading)).addView(loadingView);

        Stepper stepper = view.findViewById(R.id.vertical_steps);
        // onStepContinue sets no error, so pressing Continue always completes the step.
        stepper.setStepperListener(new Stepper.StepperListener() {
            @Override
            public void onStepContinue(Step step) {
            }

            @Override
            public void onStepperConfirmed() {
                loadingView.setMessage(getString(R.string.sending));
                loadingView.setVisibility(View.VISIBLE);
            }
        });
        return view;
    }

    @Override
    public Fragment get() {
        return this;
    }

    @Override
    public boolean isStartedFromOutside() {
        return false;
    }

    @Override
    public String getName() {
        return "steps";
    }

    @Override
    public void setTopLevelFragment(boolean topLevelFragment) {
    }

    @Override
    public void attachActivity(BaseActivity activityInstance) {
        mActivity = activityInstance;
    }

    @Override
    public View getExtraViewForAppBar(Context context) {
        return null;
    }

    @Override
    public void onFinish() {
    }

    @Override
    public int getRequestCode() {
        return mRequestCode;
    }

    @Override
    public Bundle getData() {
        return null;
    }

    @Override
    public int getResultCode() {
        return 0;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    @Override
    public CharSequence getTitle() {
        return getString(R.string.app_name);
    }

    @Override
    public CharSequence getSubtitle() {
        return null;
    }

    @Override
    public boolean setupFab(FloatingActionButton fab) {
        // Returning false leaves the FAB to the activity, which clears and hides it.
        return false;
    }

    @Override
    public void startFragmentForResult(BaseAppcompatFragment fragment, int requestCode, Bundle extras) {
        // The request code is stored on the target before it is started, so it is in place when
        // that fragment is later popped and its result is handed on.
        fragment.setRequestCode(requestCode);
        startFragment(fragment, true, extras);
    }

    @Override
    public void startFragmentForResult(BaseAppcompatFragment fragment, int requestCode) {
        startFragmentForResult(fragment, requestCode, null);
    }

    @Override
    public void startFragment(BaseAppcompatFragment fragment) {
        startFragment(fragment, true, null);
    }

    @Override
    public void startFragment(BaseAppcompatFragment fragment, Bundle extras) {
        startFragment(fragment, true, extras);
    }

    @Override
    public void startFragment(BaseAppcompatFragment fragment, boolean addToBackstack) {
        startFragment(fragment, addToBackstack, null);
    }

    /**
     * Needs attachActivity to have run first, because mActivity is only set there.
     */
    @Override
    public void startFragment(BaseAppcompatFragment fragment, boolean addToBackstack, Bundle extras) {
        fragment.setExtras(extras);
        mActivity.putFragment(fragment, addToBackstack);
    }

    @Override
    public void setExtras(Bundle extras) {
        // The extras replace any arguments set before; null clears them.
        setArguments(extras);
    }

    @Override
    public void setRequestCode(int requestCode) {
        mRequestCode = requestCode;
    }
}
