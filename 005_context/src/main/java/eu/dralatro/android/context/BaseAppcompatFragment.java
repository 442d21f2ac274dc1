package eu.dralatro.android.context;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Because Fragment is a class, this interface cannot extend it. Implementers extend Fragment
 * themselves and return that same object from get(), so code holding this type can still reach the
 * Fragment API. Results follow the same pattern as activity results: when a fragment finishes, its
 * request code, result code and data are read back and passed to onFragmentResult on the fragment
 * it returns to, if any.
 */
public interface BaseAppcompatFragment {
    /**
     * Returns the title of the fragment.
     * @return The title of the fragment.
     */
    CharSequence getTitle();

    /**
     * Returns the subtitle of the fragment.
     * @return The subtitle of the fragment.
     */
    CharSequence getSubtitle();

    /**
     * Called whenever the user presses the home button in the action bar.
     */
    void onFinish();

    /**
     * Get the fragment instance (it's this instance itself as it's a Fragment interface :)).
     * @return The fragment instance.
     */
    Fragment get();

    /**
     * Returns the {@link Bundle} of data of this fragment if any, or {@code null} if not defined.
     * @return The data or {@code null} if not defined.
     */
    Bundle getData();

    /**
     * Is this fragment a top level fragment?
     * @param topLevelFragment {@code true} if this fragment is a top level fragment.
     */
    void setTopLevelFragment(boolean topLevelFragment);

    /**
     * Returns the request code so we know which fragment sent this fragment out.
     *
     * @return The request code.
     */
    int getRequestCode();

    /**
     * Returns the result code. To be used so other application parts can use {@link #getResultCode()}
     * and {@link #getData()} to handle results.
     * You should only set the result code when finishing the fragment (preparing to pop the stack)
     * and call the {@link #onFragmentResult(int requestCode, int resultCode, Bundle data)} so the
     * fragment it should return to (if any) can handle this result appropriately.
     *
     * @return The result code.
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    int getResultCode();

    /**
     * Callback method which is called when a result should be sent to this fragment.
     *
     * @param requestCode The request code that was previously set through {@link #getRequestCode()}
     *                    when this fragment was created.
     * @param resultCode The result.
     * @param data The data that should be sent to this fragment as result.
     * @see #getResultCode()
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    void onFragmentResult(int requestCode, int resultCode, Bundle data);

    /**
     * Access the name of the fragment.
     * @return The name of this fragment.
     */
    String getName();

    /**
     * Each fragment can specify an extra view that will be positioned in the app bar. To be used if
     * a fragment needs the high visibility of the app bar (e.g. a progress bar for loading).
     *
     * @param context A {@link Context} which you can use to create your view.
     * @return The extra view to be added in the app bar.
     */
    abstract View getExtraViewForAppBar(final Context context);

    /**
     * @return Return true if the fragment was started by an intent from outside the app. With
     * outside we mean: app A starts an activity in app B. If app B is based on this base library,
     * this fragment inside an activity from B could return true.
     */
    boolean isStartedFromOutside();
}
