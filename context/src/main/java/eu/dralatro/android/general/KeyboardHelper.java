/*
 * Asks the input method service to hide the soft keyboard, using the view's window token so the
 * request goes to the window that holds the view.
 */
package eu.dralatro.android.general;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardHelper {
    private KeyboardHelper() {
    }

    /**
     * Hides the soft keyboard from the window that the given view is attached to.
     */
    public static void hideKeyboard(View view, Context context) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
