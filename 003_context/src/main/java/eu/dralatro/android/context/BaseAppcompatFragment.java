package eu.dralatro.android.context;

import android.support.v4.app.Fragment;

/**
 * Definition of a base Fragment that exposes some utility methods.
 *
 */
public interface BaseAppcompatFragment {
    /**
     * An interface cannot extend the Fragment class, so the Fragment is reached through this.
     */
    Fragment get();
    boolean isStartedFromOutside();
    String getName();
    void setTopLevelFragment(boolean topLevelFragment);
    void attachActivity(BaseActivity baseActivity);
}
