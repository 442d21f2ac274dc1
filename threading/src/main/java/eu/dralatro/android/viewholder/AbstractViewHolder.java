/*
 * Each instance holds one inflated copy of its layout, added as a child of this FrameLayout rather
 * than taking its place.
 */
package eu.dralatro.android.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * A view that holds the views of one layout. The layout is inflated into this view by the
 * constructor, so subclasses can look up its views with findViewById straight after super().
 */
public abstract class AbstractViewHolder extends FrameLayout {
    public AbstractViewHolder(Context context, int layoutResId) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResId, this);
    }
}
