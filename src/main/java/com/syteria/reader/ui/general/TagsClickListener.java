/*
 * Forwards the clicked TagView's text to the container's click listener if one is set; with no
 * listener, a click does nothing.
 */
package com.syteria.reader.ui.general;

import android.view.View;

public class TagsClickListener implements View.OnClickListener {
    public final TagsView tagsView;

    public TagsClickListener(TagsView container) {
        this.tagsView = container;
    }

    @Override
    public void onClick(View v) {
        TagsView.TagsViewClickListener listener = tagsView.clickListener;
        if (listener != null) {
            TagView tag = (TagView) v;
            listener.onTagClick(tag.getText().toString());
        }
    }
}
