/*
 * Test activities that keep the views they hand to BaseActivity, so that tests can find them in
 * the hierarchy by identity. The main one builds a standard screen with an app-bar extra view.
 * NoToolbarActivity only turns the toolbar off, and MenuActivity builds on BaseMenuActivity
 * instead.
 */
package eu.dralatro.android.context;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

/**
 * A screen as an app writes one: its own view and an extra view for the app bar.
 */
public class TestActivity extends BaseActivity {
    View mContentView;
    View mExtraView;
    /**
     * Counts the onContentSet calls, which the tests compare with the number of fragments put.
     */
    int mContentSetCount;

    @Override
    public int getThemeResId() {
        return R.style.Theme_AppCompat_Light_NoActionBar;
    }

    @Override
    public View getExtraViewForAppBar() {
        // Each call builds a new view, and mExtraView keeps the latest one for the tests.
        mExtraView = new TextView(this);
        return mExtraView;
    }

    @Override
    protected View doCreateView() {
        mContentView = new TextView(this);
        return mContentView;
    }

    @Override
    protected void doCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void onContentSet(Fragment fragment) {
        mContentSetCount++;
    }

    public static class NoToolbarActivity extends TestActivity {
        @Override
        public boolean hasToolbar() {
            return false;
        }
    }

    public static class MenuActivity extends BaseMenuActivity {
        View mContentView;

        @Override
        public int getThemeResId() {
            return R.style.Theme_AppCompat_Light_NoActionBar;
        }

        @Override
        protected View doCreateView() {
            mContentView = new TextView(this);
            return mContentView;
        }

        @Override
        protected void doCreate(Bundle savedInstanceState) {
        }
    }
}
