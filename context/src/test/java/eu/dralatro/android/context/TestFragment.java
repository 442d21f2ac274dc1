/*
 * A fragment for the BaseActivity tests that stores, in package-visible fields, each call the
 * activity makes on it: the activity, the top-level flag, the finish count and the result. It also
 * returns a request code, result code and data that a test sets before a pop. The title and FAB
 * choice come from the arguments built by create, so a fragment restored after recreation answers
 * the same way.
 */
package eu.dralatro.android.context;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * A content fragment that records what BaseActivity hands it. Its title and whether it sets up
 * the FAB are in its arguments, so that they survive a recreated activity.
 */
public class TestFragment extends Fragment implements BaseAppcompatFragment {
    BaseActivity mActivity;
    boolean mTopLevel;
    int mFinishCount;
    /**
     * -1 means no result is asked for. The result test relies on this default when it pops a
     * fragment that never had a code set.
     */
    int mRequestCode = -1;
    int mResultCode;
    Bundle mData;
    /**
     * Null until onFragmentResult runs; it then holds the request code and the result code, in
     * that order.
     */
    int[] mResult;
    Bundle mResultData;

    /**
     * For example, create("Top", true) gives a fragment titled Top whose setupFab shows a red FAB.
     */
    static TestFragment create(String title, boolean fab) {
        TestFragment fragment = new TestFragment();
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putBoolean("fab", fab);
        fragment.setArguments(arguments);
        return fragment;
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
        return getArguments().getString("title");
    }

    @Override
    public void setTopLevelFragment(boolean topLevelFragment) {
        mTopLevel = topLevelFragment;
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
        mFinishCount++;
    }

    @Override
    public int getRequestCode() {
        return mRequestCode;
    }

    @Override
    public Bundle getData() {
        return mData;
    }

    @Override
    public int getResultCode() {
        return mResultCode;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        mResult = new int[] {requestCode, resultCode};
        mResultData = data;
    }

    @Override
    public CharSequence getTitle() {
        return getName();
    }

    @Override
    public CharSequence getSubtitle() {
        // For a fragment named First this gives "Sub First", which the home test reads back from
        // the action bar.
        return "Sub " + getName();
    }

    @Override
    public boolean setupFab(FloatingActionButton fab) {
        // Returning false tells the activity that this fragment did not set up the FAB, and the
        // FAB test expects it to be cleared and hidden then.
        if (!getArguments().getBoolean("fab")) {
            return false;
        }
        fab.setImageDrawable(new ColorDrawable(Color.RED));
        fab.setOnClickListener(v -> { });
        fab.show();
        return true;
    }

    /**
     * The start methods do nothing here, because the tests put fragments through the activity
     * directly.
     */
    @Override
    public void startFragmentForResult(BaseAppcompatFragment fragment, int requestCode, Bundle extras) {
    }

    @Override
    public void startFragmentForResult(BaseAppcompatFragment fragment, int requestCode) {
    }

    @Override
    public void startFragment(BaseAppcompatFragment fragment) {
    }

    @Override
    public void startFragment(BaseAppcompatFragment fragment, Bundle extras) {
    }

    @Override
    public void startFragment(BaseAppcompatFragment fragment, boolean addToBackstack) {
    }

    @Override
    public void startFragment(BaseAppcompatFragment fragment, boolean addToBackstack, Bundle extras) {
    }

    @Override
    public void setExtras(Bundle extras) {
    }

    @Override
    public void setRequestCode(int requestCode) {
        mRequestCode = requestCode;
    }
}
