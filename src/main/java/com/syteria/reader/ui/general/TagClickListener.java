/*
 * Forwards a tag click to the container's listener, if set, with the tag and its index; the view's
 * tag must hold an Integer index.
 */
package com.syteria.reader.ui.general;

import android.view.View;

public class TagClickListener implements View.OnClickListener {
    public final SingleLineTagsView tagsView;

    public TagClickListener(SingleLineTagsView container) {
        this.tagsView = container;
    }

    @Override
    public void onClick(View v) {
        int idx = (Integer) ((TagView) v).getTag();
        if (tagsView.clickListener != null) tagsView.clickListener.onTagClick(tagsView.tags.get(idx), idx);
    }
}
