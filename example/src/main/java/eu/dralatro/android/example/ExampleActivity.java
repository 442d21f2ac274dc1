/*
 * Uses the standard BaseActivity screen and puts a StepsFragment as its top-level content.
 */
package eu.dralatro.android.example;

import android.os.Bundle;

import eu.dralatro.android.context.BaseActivity;

/**
 * The example's only screen: activity_normal with the steps fragment as its content.
 */
public class ExampleActivity extends BaseActivity {
    @Override
    protected void doCreate(Bundle savedInstanceState) {
        // Skipped on recreation, because the fragment manager restores the fragment it already
        // had.
        if (savedInstanceState == null) {
            putFragment(new StepsFragment(), false);
        }
    }
}
