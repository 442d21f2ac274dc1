package eu.dralatro.android.context;

/**
 * A screen that is not wrapped in activity_normal: its doCreateView returns the whole screen.
 */
public abstract class BaseMenuActivity extends BaseActivity {
}
