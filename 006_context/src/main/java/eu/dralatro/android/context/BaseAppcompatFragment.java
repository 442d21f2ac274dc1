/*
 * Declares what a fragment must provide to work with a BaseActivity: its support Fragment, title,
 * subtitle, app bar view, and request code, result code and Bundle for results.
 */
package eu.dralatro.android.context;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public interface BaseAppcompatFragment {
    /**
     * Returns the support-library Fragment that backs this implementation.
     */
    Fragment get();

    boolean isStartedFromOutside();

    String getName();

    void setTopLevelFragment(boolean topLevelFragment);

    void attachActivity(BaseActivity baseActivity);

    View getExtraViewForAppBar();

    void onFinish();

    int getRequestCode();

    Bundle getData();

    int getResultCode();

    void onFragmentResult(int requestCode, int resultCode, Bundle data);

    CharSequence getTitle();

    CharSequence getSubtitle();
}
