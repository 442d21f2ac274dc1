/*
 * Hosts one content fragment inside a shared screen layout with an optional toolbar, an extra app
 * bar view and a floating action button. The final onCreate applies the subclass theme and
 * inflates the standard layout unless the activity is a BaseMenuActivity. It nests the view from
 * doCreateView into that layout's content container and wires the toolbar, then calls doCreate and
 * onViewCreated in that order. putFragment and onBackPressed keep mContentFragment pointing at the
 * fragment in R.id.content, and each change resets the fab so the new fragment can set it up. On
 * back navigation, the outgoing fragment's request code, result code and data are handed to the
 * fragment that is revealed.
 */
package eu.dralatro.android.context;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import eu.dralatro.android.general.KeyboardHelper;

import java.util.List;
import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Root view of the screen: after onCreate it is the inflated standard layout when one was
     * inflated, otherwise whatever doCreateView returned.
     */
    private View mView;
    /**
     * The view this class placed in the app bar, kept so removeExtraAppBarView can find it and
     * take it out again.
     */
    private View mExtraAppbarView;
    private Toolbar mToolbar;
    private boolean mHomeAsUpEnabled;
    /**
     * Fragment currently shown in R.id.content; null until putFragment or a state restore sets it,
     * and null again after putFragment(null, ...).
     */
    protected BaseAppcompatFragment mContentFragment;
    private FloatingActionButton mFab;
    /**
     * Becomes true once restoreFabState has run with a fab present; onCreate skips its own fab
     * reset when it is already set.
     */
    private boolean mFabStateRestored = false;

    /**
     * Override to return a theme resource; -1 keeps the theme from the manifest.
     */
    public int getThemeResId() {
        return -1;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and before any inflation so that every view
        // inflated below picks it up.
        int theme = getThemeResId();
        if (theme != -1) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        Log.d("jamie", "doCreateView");

        View view = null;
        // BaseMenuActivity subclasses skip the standard layout and rely on doCreateView alone for
        // their root view.
        if (!(this instanceof BaseMenuActivity)) {
            Log.d("jamie", "This activity is not a BaseMenuActivity");
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            view = layoutInflater.inflate(R.layout.activity_normal, null);

            // getExtraViewForAppBar is asked once here; a null result adds nothing.
            if (hasToolbar()) {
                addExtraViewToAppBar(view, getExtraViewForAppBar());
            }
        }

        // Example: with the standard layout and a non-null doCreateView result, the subclass view
        // replaces everything inside R.id.content and mView becomes the outer layout. With a null
        // result the standard layout is used unchanged.
        if (mView == null) {
            mView = doCreateView();
            if (view == null) {
                view = mView;
            } else {
                if (mView != null) {
                    ViewGroup viewGroup = view.findViewById(R.id.content);
                    viewGroup.removeAllViews();
                    viewGroup.addView(mView);
                }
                mView = view;
            }
        }

        // The fab is looked up in the final root view, so a layout without R.id.fab leaves mFab
        // null and every later fab reset does nothing.
        mFab = view.findViewById(R.id.fab);
        if (!mFabStateRestored) {
            restoreFabState(mContentFragment);
        }

        // The toolbar is wired only once; when hasToolbar is false the app bar is removed from the
        // root view.
        if (hasToolbar() && mToolbar == null) {
            initToolbar(view);
        } else if (!hasToolbar() && view instanceof ViewGroup) {
            removeToolbar((ViewGroup)view);
        }
        // setContentView runs before doCreate, so subclasses can find views and call putFragment
        // from doCreate.
        setContentView(view);
        doCreate(savedInstanceState);
        onViewCreated();
    }

    private final void removeToolbar(ViewGroup view) {
        View appbar = mView.findViewById(R.id.appbar);
        if (appbar != null) {
            view.removeView(appbar);
        }
    }

    public boolean hasToolbar() {
        return true;
    }

    /**
     * Works on mView, so it only has effect after onCreate has set it.
     */
    public final void addExtraViewToAppBar(View extraAppbarView) {
        addExtraViewToAppBar(mView, extraAppbarView);
    }

    public final void addExtraViewToAppBar(View screenView, View extraAppbarView) {
        // Returns early when this exact view is already shown, or when null is passed while a view
        // is shown, so a null argument never removes the current view; removeExtraAppBarView does
        // that.
        if ((mExtraAppbarView != null && extraAppbarView == null) ||
                (extraAppbarView != null && mExtraAppbarView != null) &&
                        extraAppbarView == mExtraAppbarView) {
            return;
        }

        removeExtraAppBarView();

        // Searches screenView rather than mView because during onCreate the freshly inflated
        // layout is not yet stored in mView.
        AppBarLayout appbar = screenView.findViewById(R.id.appbar);
        if (appbar != null && extraAppbarView != null) {
            appbar.addView(extraAppbarView);
            mExtraAppbarView = extraAppbarView;
        }
    }

    public final void removeExtraAppBarView() {
        if (mExtraAppbarView != null) {
            AppBarLayout appbar = mView.findViewById(R.id.appbar);
            if (appbar != null) {
                // The index check covers the case where the view was already detached from the app
                // bar by other code; the field is cleared either way.
                int childIndex = appbar.indexOfChild(mExtraAppbarView);
                if (childIndex >= 0) {
                    appbar.removeViewAt(childIndex);
                }
            }
            mExtraAppbarView = null;
        }
    }

    public View getExtraViewForAppBar() {
        return null;
    }

    public final void initToolbar(View view) {
        // A layout without R.id.toolbar leaves mToolbar null and sets no support action bar.
        if (view.findViewById(R.id.toolbar) != null) {
            mToolbar = view.findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);
        }
    }

    /**
     * Returns {@code null} if the toolbar is not initialized.
     */
    public Toolbar getToolbar() {
        return mToolbar;
    }

    protected abstract void doCreate(Bundle savedInstanceState);

    protected View doCreateView() {
        return null;
    }

    protected void onViewCreated() {
    }

    /**
     * Replaces the content with fragment, or removes the current content when fragment is null.
     * With addToBackstack the transaction is recorded under getName and the fragment is marked
     * non-top-level. Without it the whole back stack is popped first, so the new fragment becomes
     * the only top-level content. Commits allow state loss, so calls after the state is saved do
     * not throw.
     */
    public final void putFragment(final BaseAppcompatFragment fragment, boolean addToBackstack) {
        Log.d("jamie", "putFragment");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        if (fragment == null && mContentFragment != null) {
            ft.remove(mContentFragment.get()).commitAllowingStateLoss();
        } else if (fragment != null) {
            fragment.attachActivity(this);
            if (addToBackstack) {
                ft.addToBackStack(fragment.getName());
                fragment.setTopLevelFragment(false);
            } else {
                int numberOfFragments = fragmentManager.getFragments() == null ? 0 : fragmentManager.getFragments().size();
                Log.d("jamie", "Putting fragment without backstack, number of fragments found = " + numberOfFragments);
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    Log.d("jamie", "Removing all back stack fragments first");
                    // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, and it happens
                    // at once, before the replace below is committed.
                    fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                fragment.setTopLevelFragment(true);
            }

            ft.replace(R.id.content, fragment.get()).commitAllowingStateLoss();
        }

        // onContentSet fires whenever a non-null fragment is placed while none was tracked, for
        // example on the first call or on the call after a null put.
        boolean isFirstContentFragment = mContentFragment == null;
        // The fab is reset for the incoming fragment; a null fragment hides it.
        restoreFabState(fragment);
        mContentFragment = fragment;
        if (isFirstContentFragment && fragment != null) {
            onContentSet(fragment.get());
        }
    }

    protected void onContentSet(Fragment fragment) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed so it shares the back stack and result handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * <p>
     * Enable the back navigation in the toolbar. The back arrow is shown in the toolbar and when clicked will execute
     * the onBackPressed method.
     * </p>
     * <p>
     * The disable this back navigation in the toolbar use the {@link #resetNavigation()} method.
     * </p>
     */
    public void setBackNavigation() {
        if (hasToolbar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mHomeAsUpEnabled = true;
        }
    }

    /**
     * Removes the back arrow from the toolbar.
     */
    public void resetNavigation() {
        if (hasToolbar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            mHomeAsUpEnabled = false;
        }
    }

    protected Fragment getContentFragment() {
        return mContentFragment.get();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("jamie", "onConfigurationChanged");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.d("jamie", "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        // After a restore, the last fragment in the manager's list is taken as the content
        // fragment and given the fab; every listed fragment must implement BaseAppcompatFragment
        // for the cast to succeed.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            mContentFragment = (BaseAppcompatFragment) fragments.get(fragments.size() - 1);
            restoreFabState(mContentFragment);
        }
    }

    /**
     * Clears the fab's listener and icon so nothing from the previous fragment remains, then lets
     * the fragment set it up. The fab is hidden when there is no fragment or setupFab returns
     * false.
     */
    private void restoreFabState(BaseAppcompatFragment fragment) {
        if (mFab != null) {
            mFab.setOnClickListener(null);
            mFab.setImageDrawable(null);
            if (fragment == null || !fragment.setupFab(mFab)) {
                mFab.hide();
            }
            mFabStateRestored = true;
        }
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before any navigation so it does not stay open over the revealed
        // screen.
        KeyboardHelper.hideKeyboard(getWindow().getDecorView(), this);
        if (mContentFragment != null) {
            Fragment previousFragment = mContentFragment.get();
            // The count is read before popping. Example: with 3 entries the arrow is kept and the
            // pop leaves 2, while with 2 entries the arrow is removed and the pop leaves 1.
            int numberOfBackstackFragments = getBackstackEntryCount();
            boolean popFromStack = numberOfBackstackFragments > 0;

            if (numberOfBackstackFragments > 2) {
                setBackNavigation();
            } else {
                resetNavigation();
            }

            if (popFromStack && previousFragment instanceof BaseAppcompatFragment) {
                BaseAppcompatFragment baseFragment = (BaseAppcompatFragment) previousFragment;
                // onFinish lets the outgoing fragment set its result before it is popped; it is
                // only called when there is something to pop.
                baseFragment.onFinish();
            }
            super.onBackPressed();

            if (popFromStack) {
                // After the pop, the newest added fragment becomes the content and gets the fab. A
                // request code of -1 means no result is delivered.
                mContentFragment = getFragment();
                restoreFabState(mContentFragment);

                if (previousFragment instanceof BaseAppcompatFragment &&
                        mContentFragment instanceof BaseAppcompatFragment) {
                    BaseAppcompatFragment baseFragment = (BaseAppcompatFragment) previousFragment;

                    int requestCode = baseFragment.getRequestCode();
                    if (requestCode != -1) {
                        Bundle data = baseFragment.getData();
                        int resultCode = baseFragment.getResultCode();
                        mContentFragment.onFragmentResult(requestCode, resultCode, data);
                    }

                    if (hasToolbar()) {
                        setTitle(mContentFragment.getTitle());
                        getSupportActionBar().setSubtitle(mContentFragment.getSubtitle());
                    }
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    private int getBackstackEntryCount() {
        return getSupportFragmentManager().getBackStackEntryCount();
    }

    /**
     * Scans the manager's fragments from the end and returns the first one that is non-null and
     * added. If none is added, the loop ends on the first list element, which is returned as is.
     */
    private BaseAppcompatFragment getFragment() {
        final List<Fragment> fragments = getSupportFragmentManager().getFragments();
        Fragment fragment = null;
        for (int i = 0; i < fragments.size(); i++) {
            fragment = fragments.get(fragments.size() - (i + 1));
            if (fragment != null && fragment.isAdded()) {
                break;
            }
        }
        return (BaseAppcompatFragment) fragment;
    }

    /**
     * Set the locale for this app based on the provided language parameter. If this locale should be kept by the user
     * for the whole app the locale should be saved for later runs too. Then when the user starts the app again the
     * locale should also be set to their language of choice. It's the applications responsibility to make sure of this.
     * This method sets the locale in the running application so the user see's the UI in the correct language directly
     * after choosing another locale than the device locale/language.
     *
     * @param language The language identifier for the locale to set.
     */
    public void applyLanguage(String language) {
        // Sets both the default locale for the process and this activity's resource configuration;
        // the new Configuration carries only the locale.
        final Locale locale = new Locale(language);
        Locale.setDefault(locale);
        final Configuration config = new Configuration();
        config.locale = locale;
        Resources resources = getResources();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
