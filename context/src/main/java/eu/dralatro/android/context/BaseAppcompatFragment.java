/*
 * Contract through which BaseActivity drives its content fragments without depending on a concrete
 * Fragment class. putFragment calls attachActivity and setTopLevelFragment, and get supplies the
 * real Fragment for the transaction. On back navigation the activity calls onFinish, then reads
 * getRequestCode, getResultCode and getData from the outgoing fragment. It then calls
 * onFragmentResult, getTitle and getSubtitle on the fragment revealed.
 */
package eu.dralatro.android.context;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.View;

public interface BaseAppcompatFragment {
    /**
     * Returns the fragment class, required for displaying purpose.
     * @return The fragment class instance.
     */
    public Fragment get();

    public boolean isStartedFromOutside();

    public String getName();

    public void setTopLevelFragment(boolean topLevelFragment);

    /**
     * Attach the hosting activity to this fragment.
     *
     * @param activityInstance The hosting activity.
     */
    public void attachActivity(BaseActivity activityInstance);

    public View getExtraViewForAppBar(final Context context);

    public void onFinish();

    /**
     * BaseActivity treats -1 as no result requested and then skips onFragmentResult.
     */
    public int getRequestCode();

    public Bundle getData();

    public int getResultCode();

    public void onFragmentResult(int requestCode, int resultCode, Bundle data);

    public CharSequence getTitle();

    public CharSequence getSubtitle();

    /**
     * The fab arrives with no listener and no image; return false to have the activity hide it.
     */
    public boolean setupFab(FloatingActionButton fab);

    public void startFragmentForResult(BaseAppcompatFragment fragment, int requestCode, Bundle extras);

    public void startFragmentForResult(BaseAppcompatFragment fragment, int requestCode);

    public void startFragment(BaseAppcompatFragment fragment);

    public void startFragment(BaseAppcompatFragment fragment, Bundle extras);

    public void startFragment(BaseAppcompatFragment fragment, boolean addToBackstack);

    public void startFragment(BaseAppcompatFragment fragment, boolean addToBackstack, Bundle extras);

    public void setExtras(Bundle extras);

    public void setRequestCode(int requestCode);
}
