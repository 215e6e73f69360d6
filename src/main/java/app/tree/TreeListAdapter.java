package app.tree;

import android.view.View;

/**
 * Lists of tree nodes.
 */
public abstract class TreeListAdapter {
	/**
	 * The row view of one node.
	 */
	public static class ViewHolder {
		public final View itemView;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}
	}
}
