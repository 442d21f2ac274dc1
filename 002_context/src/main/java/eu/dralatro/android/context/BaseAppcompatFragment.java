/*
 * Interface exposing a support-library Fragment, plus a top-level flag setter, an outside-start
 * query and a name.
 */
package eu.dralatro.android.context;

import android.support.v4.app.Fragment;

public interface BaseAppcompatFragment {
    Fragment get();
    void setTopLevelFragment(boolean topLevelFragment);
    boolean isStartedFromOutside();
    String getName();
}
