/*
 * Robolectric tests of BaseActivity, run through TestActivity and TestFragment. Each test opens an
 * activity with open and adds fragments with put, which drains the main looper so the fragment
 * work has run before anything is asserted. The tests then check the screen layouts, the back
 * stack and content fragment, how results are handed on at a pop, the FAB, the app-bar extra view,
 * the back arrow, the language and recreation. The helpers read state straight from the activity's
 * views and from its action bar display options.
 */
package eu.dralatro.android.context;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /**
     * Drives the activity through Robolectric's setup lifecycle before returning it, so its views
     * and action bar already exist.
     */
    private static <T extends BaseActivity> T open(Class<T> activityClass) {
        return Robolectric.buildActivity(activityClass).setup().get();
    }

    /**
     * Idles the main looper after putFragment so that any work it posted, such as a fragment
     * transaction, has run before the caller asserts.
     */
    private static void put(BaseActivity activity, BaseAppcompatFragment fragment, boolean addToBackstack) {
        activity.putFragment(fragment, addToBackstack);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static FloatingActionButton fab(BaseActivity activity) {
        return activity.findViewById(R.id.fab);
    }

    /**
     * The back arrow counts as shown when the home-as-up bit is set in the action bar's display
     * options.
     */
    private static boolean backArrowShown(BaseActivity activity) {
        return (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    /**
     * The standard screen routes setTitle to its toolbar, makes the view from doCreateView the
     * first child of R.id.content, keeps the FAB hidden while no fragment has set it up, and has a
     * theme that resolves colorPrimary.
     */
    @Test
    public void standardScreenWrapsTheViewWithToolbarAndHiddenFab() {
        TestActivity activity = open(TestActivity.class);

        assertSame(activity.findViewById(R.id.toolbar), activity.getToolbar());
        activity.setTitle("Screen");
        assertEquals("Screen", activity.getToolbar().getTitle());
        assertSame(activity.mContentView, ((ViewGroup) activity.findViewById(R.id.content)).getChildAt(0));
        assertNotEquals(View.VISIBLE, fab(activity).getVisibility());
        assertTrue(activity.getTheme().resolveAttribute(R.attr.colorPrimary, new TypedValue(), true));
    }

    /**
     * hasToolbar returning false leaves out the app bar and the support action bar, but the
     * content view still goes into R.id.content.
     */
    @Test
    public void screenWithoutToolbarHasNoAppBar() {
        TestActivity activity = open(TestActivity.NoToolbarActivity.class);

        assertNull(activity.findViewById(R.id.appbar));
        assertNull(activity.getSupportActionBar());
        assertSame(activity.mContentView, ((ViewGroup) activity.findViewById(R.id.content)).getChildAt(0));
    }

    /**
     * With BaseMenuActivity, the view from doCreateView sits directly under android.R.id.content,
     * with no app bar around it.
     */
    @Test
    public void menuScreenIsItsOwnViewOnly() {
        TestActivity.MenuActivity activity = open(TestActivity.MenuActivity.class);

        ViewGroup root = activity.findViewById(android.R.id.content);
        assertSame(activity.mContentView, root.getChildAt(0));
        assertNull(activity.findViewById(R.id.appbar));
    }

    @Test
    public void putFragmentStacksNestedAndClearsForTopLevel() {
        TestActivity activity = open(TestActivity.class);
        TestFragment top = TestFragment.create("Top", false);
        TestFragment nested = TestFragment.create("Nested", true);

        // A null fragment is expected to change nothing. Top is then put without the back stack
        // and marked top level; nested goes on the back stack and is not. That leaves one entry,
        // nested as content, and a visible FAB from its setupFab.
        put(activity, null, false);
        put(activity, top, false);
        put(activity, nested, true);
        assertSame(activity, top.mActivity);
        assertSame(activity, nested.mActivity);
        assertTrue(top.mTopLevel);
        assertFalse(nested.mTopLevel);
        assertSame(nested, activity.getContentFragment());
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(1, activity.mContentSetCount);
        assertEquals(View.VISIBLE, fab(activity).getVisibility());

        // A top-level put clears the back stack, so the count drops from 1 to 0, and the new
        // fragment becomes the content.
        TestFragment other = TestFragment.create("Other", false);
        put(activity, other, false);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertSame(other, activity.getContentFragment());
        assertEquals(1, activity.mContentSetCount);
    }

    /**
     * Home pops the top of the back stack. With request code 4 and result code 7 on second, first
     * receives {4, 7} and second's data bundle. second's onFinish runs once, and the action bar
     * takes first's title and subtitle.
     */
    @Test
    public void homePopsTheStackedFragmentAndHandsOnItsResult() {
        TestActivity activity = open(TestActivity.class);
        TestFragment first = TestFragment.create("First", false);
        TestFragment second = TestFragment.create("Second", false);
        put(activity, TestFragment.create("Top", false), false);
        put(activity, first, true);
        put(activity, second, true);
        // A request code on the fragment being popped is what asks for its result to go to the
        // fragment below it.
        second.setRequestCode(4);
        second.mResultCode = 7;
        second.mData = new Bundle();
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first so that the assertion after the home press shows it was
        // hidden.
        keyboard.showSoftInput(activity.mContentView, 0);

        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));

        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        assertSame(first, activity.getContentFragment());
        assertArrayEquals(new int[] {4, 7}, first.mResult);
        assertSame(second.mData, first.mResultData);
        assertEquals(1, second.mFinishCount);
        assertEquals("First", activity.getSupportActionBar().getTitle());
        assertEquals("Sub First", activity.getSupportActionBar().getSubtitle());
        assertFalse(activity.isFinishing());
    }

    /**
     * With only a top-level fragment and an empty back stack, back has nothing to pop and finishes
     * the activity.
     */
    @Test
    public void backWithNothingToPopLeavesTheActivity() {
        TestActivity activity = open(TestActivity.class);
        put(activity, TestFragment.create("Top", false), false);

        activity.onBackPressed();

        assertTrue(activity.isFinishing());
    }

    /**
     * Second keeps the default request code -1, so popping it gives first no result. first then
     * gets code 2, and popping it gives top a result whose first element is 2.
     */
    @Test
    public void resultIsHandedOnOnlyWhenRequested() {
        TestActivity activity = open(TestActivity.class);
        TestFragment top = TestFragment.create("Top", false);
        TestFragment first = TestFragment.create("First", false);
        put(activity, top, false);
        put(activity, first, true);
        put(activity, TestFragment.create("Second", false), true);

        activity.onBackPressed();

        assertSame(first, activity.getContentFragment());
        assertNull(first.mResult);

        first.setRequestCode(2);
        activity.onBackPressed();
        assertSame(top, activity.getContentFragment());
        assertEquals(2, top.mResult[0]);
        assertFalse(activity.isFinishing());
    }

    /**
     * Three entries are stacked. After one pop two remain and the arrow stays; after the next pop
     * one remains and the arrow goes.
     */
    @Test
    public void backArrowStaysWhileMoreThanOneFragmentRemainsStacked() {
        TestActivity activity = open(TestActivity.class);
        put(activity, TestFragment.create("Top", false), false);
        put(activity, TestFragment.create("First", false), true);
        put(activity, TestFragment.create("Second", false), true);
        put(activity, TestFragment.create("Third", false), true);
        // The arrow is switched on explicitly here, so the pops alone decide when it disappears.
        activity.setBackNavigation();

        activity.onBackPressed();
        assertTrue(backArrowShown(activity));
        activity.onBackPressed();
        assertFalse(backArrowShown(activity));
    }

    /**
     * Top's setupFab gives the FAB a listener, a drawable and show(). Next returns false from
     * setupFab, so the activity is expected to remove all three.
     */
    @Test
    public void fabIsClearedAndHiddenWhenTheNextFragmentDoesNotSetItUp() {
        TestActivity activity = open(TestActivity.class);
        put(activity, TestFragment.create("Top", true), false);
        FloatingActionButton fab = fab(activity);
        assertTrue(fab.hasOnClickListeners());

        put(activity, TestFragment.create("Next", false), false);

        assertFalse(fab.hasOnClickListeners());
        assertNull(fab.getDrawable());
        assertNotEquals(View.VISIBLE, fab.getVisibility());
    }

    /**
     * The view from getExtraViewForAppBar starts inside the app bar. removeExtraAppBarView
     * detaches it, and the same view can then be attached again.
     */
    @Test
    public void removedExtraViewCanBeAddedAgain() {
        TestActivity activity = open(TestActivity.class);
        View extra = activity.mExtraView;
        View appbar = activity.findViewById(R.id.appbar);
        assertSame(appbar, extra.getParent());

        activity.removeExtraAppBarView();
        assertNull(extra.getParent());

        activity.addExtraViewToAppBar(extra);
        assertSame(appbar, extra.getParent());
    }

    /**
     * Passing null keeps the current extra view, and passing the same view again leaves the child
     * count at 2. A different view replaces the old one, which is detached.
     */
    @Test
    public void extraViewIsKeptOnNullAndOnItselfAndReplacedByAnother() {
        TestActivity activity = open(TestActivity.class);
        View extra = activity.mExtraView;
        ViewGroup appbar = activity.findViewById(R.id.appbar);

        activity.addExtraViewToAppBar(null);
        activity.addExtraViewToAppBar(extra);
        assertSame(appbar, extra.getParent());
        assertEquals(2, appbar.getChildCount());

        View other = new TextView(activity);
        activity.addExtraViewToAppBar(other);
        assertNull(extra.getParent());
        assertSame(appbar, other.getParent());
    }

    /**
     * setBackNavigation sets the home-as-up bit and resetNavigation clears it.
     */
    @Test
    public void backArrowOnDemand() {
        TestActivity activity = open(TestActivity.class);

        activity.setBackNavigation();
        assertTrue(backArrowShown(activity));
        activity.resetNavigation();
        assertFalse(backArrowShown(activity));
    }

    /**
     * The default locale is restored in finally, so tests that run afterwards start with the
     * locale they had, whatever applyLanguage did to it.
     */
    @Test
    public void applyLanguageSwitchesTheResourcesLocale() {
        TestActivity activity = open(TestActivity.class);
        Locale before = Locale.getDefault();
        try {
            activity.applyLanguage("nl");
            assertEquals("nl", activity.getResources().getConfiguration().locale.getLanguage());
        } finally {
            Locale.setDefault(before);
        }
    }

    /**
     * After the second recreate, the content fragment is the restored one, identified by the title
     * in its arguments. The FAB is visible again because that fragment's setupFab asks for it.
     */
    @Test
    public void recreatedActivityTakesTheLastFragmentAsContent() {
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        controller.recreate();
        put(controller.get(), TestFragment.create("Top", true), false);

        TestActivity activity = controller.recreate().get();

        assertEquals("Top", ((TestFragment) activity.getContentFragment()).getName());
        assertEquals(View.VISIBLE, fab(activity).getVisibility());
    }
}
