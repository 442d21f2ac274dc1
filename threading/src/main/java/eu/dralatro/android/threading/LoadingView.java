/*
 * Wraps the loading layout in a view holder and lets callers replace the text of its message view.
 */
package eu.dralatro.android.threading;

import android.content.Context;
import android.widget.TextView;

import eu.dralatro.android.viewholder.AbstractViewHolder;

public class LoadingView extends AbstractViewHolder {
    /**
     * Field initializers run right after the super constructor call, so this lookup happens once
     * that call has returned.
     */
    private final TextView message = findViewById(R.id.message);

    public LoadingView(Context context) {
        super(context, R.layout.loading);
    }

    public void setMessage(String message) {
        this.message.setText(message);
    }
}
