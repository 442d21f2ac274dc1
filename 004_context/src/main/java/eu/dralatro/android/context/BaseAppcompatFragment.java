package eu.dralatro.android.context;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Contract for fragments hosted by a BaseActivity. Results move as a request code, a result code
 * and a Bundle, the same shape as Activity results.
 */
public interface BaseAppcompatFragment {
    /**
     * An interface cannot extend the Fragment class, so this is how callers reach the
     * support-library Fragment behind an implementation.
     */
    Fragment get();

    boolean isStartedFromOutside();

    /**
     * Get the name of this object
     *
     * @return String
     */
    String getName();

    /**
     * Define if this object is a top-level fragment.
     *
     * @param topLevelFragment boolean top level value
     */
    void setTopLevelFragment(boolean topLevelFragment);

    /**
     * Attach the hosting activity to this fragment.
     *
     * @param activityInstance The hosting activity.
     */
    void attachActivity(BaseActivity activityInstance);

    /**
     * Get an extra view for the appbar.
     *
     * @param context Context
     * @return View
     */
    View getExtraViewForAppBar(Context context);

    /**
     * Called when the fragment is finished
     */
    void onFinish();

    /**
     * Return the requestCode that's passed when starting this fragment
     */
    int getRequestCode();

    /**
     * Return the data of this fragment
     */
    Bundle getData();


    /**
     * Returns the result code
     */
    int getResultCode();


    /**
     * Handle a fragment result
     */
    void onFragmentResult(int requestCode, int resultCode, Bundle data);

    /**
     * Get the title to be shown in the toolbar of the activity
     */
    CharSequence getTitle();

    /**
     * Get the subtitle to be shown in the toolbar of the activity
     */
    CharSequence getSubtitle();
}
