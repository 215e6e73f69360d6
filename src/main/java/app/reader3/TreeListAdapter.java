/*
 * Abstract list adapter that flattens a TreeNode tree into ListView rows. Rows show only the
 * children of nodes in openNodes; the constructor opens the root, which is never a row itself. Row
 * positions become preorder node indexes by walking subtrees with countVisible and subtree sizes,
 * and nodes fetched by that index are cached. The constructor also registers the adapter as the
 * list's adapter, item-click listener and context-menu listener, and subclasses handle clicks in
 * onTreeSelected.
 */
package app.reader3;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.HashSet;

import org.geometerplus.zlibrary.ui.android.R;

import app.tree.TreeNode;

public abstract class TreeListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, View.OnCreateContextMenuListener {
	public final ListView listView;
	public final TreeNode<?> root;
	/**
	 * One slot per non-root node, indexed by preorder number minus one; getItem fills it lazily.
	 */
	public TreeNode[] cache;
	public final HashSet<TreeNode<?>> openNodes = new HashSet<TreeNode<?>>();

	public TreeListAdapter(ListView listView, TreeNode<?> tree) {
		this.listView = listView;
		root = tree;
		cache = new TreeNode[tree.getSize() - 1];
		openNodes.add(tree);
		listView.setAdapter(this);
		listView.setOnItemClickListener(this);
		listView.setOnCreateContextMenuListener(this);
	}

	/**
	 * Counts the node plus all of its visible descendants when it is open; a closed node counts 1
	 * whatever its size.
	 */
	public final int countVisible(TreeNode<?> tree) {
		if (openNodes.contains(tree)) {
			int count = 1;
			for (TreeNode<?> child : tree.subtrees()) {
				count += countVisible(child);
			}
			return count;
		}
		return 1;
	}

	public abstract boolean onTreeSelected(TreeNode<?> tree);

	@Override
	public final int getCount() {
		// Minus one drops the hidden root row.
		return countVisible(root) - 1;
	}

	/**
	 * Turns a visible position (0 meaning tree itself) into a preorder index within tree. Example:
	 * an open root has children A (open, 3 visible rows) and B. Position 4 skips A's 3 rows,
	 * leaving offset 0 and nodeIndex 1+3=4, then B returns 0, giving 4.
	 */
	public final int findNodeOffset(int position, TreeNode<?> tree) {
		if (position == 0) {
			return 0;
		}
		int offset = position - 1;
		int nodeIndex = 1;
		for (TreeNode<?> subTree : tree.subtrees()) {
			int subTreeSize = countVisible(subTree);
			if (subTreeSize <= offset) {
				offset -= subTreeSize;
				// A closed subtree still advances nodeIndex by its full size, because preorder
				// numbering counts hidden nodes.
				nodeIndex += subTree.getSize();
			} else {
				return nodeIndex + findNodeOffset(offset, subTree);
			}
		}
		// Reached only when position is beyond the visible rows of tree.
		throw new RuntimeException("That's impossible!!!");
	}

	@Override
	public final TreeNode<?> getItem(int position) {
		// The position is shifted by one because row 0 is the first node after the hidden root.
		final int nodeIndex = findNodeOffset(position + 1, root) - 1;
		TreeNode obj = cache[nodeIndex];
		if (obj == null) {
			obj = root.getTreeByParagraphNumber(nodeIndex + 1);
			cache[nodeIndex] = obj;
		}
		return obj;
	} 

	@Override
	public final long getItemId(int position) {
		return findNodeOffset(position + 1, root);
	}

	public final void bindIcon(ImageView imageView, TreeNode<?> tree) {
		if (tree.hasChildren()) {
			imageView.setImageResource(openNodes.contains(tree) ? R.drawable.ic_list_group_open : R.drawable.ic_list_group_closed);
		} else {
			imageView.setImageResource(R.drawable.ic_list_group_empty);
		}
		// Indents 25 pixels per level beyond level 1 and keeps the existing top and bottom
		// padding.
		imageView.setPadding(
			25 * (tree.Level - 1), imageView.getPaddingTop(),
			0, imageView.getPaddingBottom()
		);
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		onTreeSelected(getItem(position));
	}

	@Override
	public final boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public final boolean isEnabled(int position) {
		return true;
	}	
}
