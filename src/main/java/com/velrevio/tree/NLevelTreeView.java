package com.velrevio.tree;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;

import app.model2.ReferencedText;
import app.reader.scroll.ReaderController;
import app.tree.TreeListAdapter;

/**
 * A list of table-of-contents entries shown as a tree: tapping an entry with children opens or
 * closes it, tapping any other entry tells the click listener.
 */
public class NLevelTreeView extends ListView implements AdapterView.OnItemClickListener {
	public a_2 clickListener;
	public c_2 expandListener;

	public NLevelTreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(this);
	}

	public void setOnTreeNodeClickListener(a_2 listener) {
		clickListener = listener;
	}

	public void setOnTreeNodeExpandListener(c_2 listener) {
		expandListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ReferencedText node = ((d_2) getAdapter()).getItem(position);
		if (node.hasChildren()) {
			node.setIsExpanded(!node.getIsExpanded());
			if (expandListener != null) {
				expandListener.a(node, node.getIsExpanded());
			}
			((d_2) getAdapter()).a();
		} else if (clickListener != null) {
			clickListener.a(node);
		}
	}

	/**
	 * Told when an entry without children is tapped: by default the reader goes to where the
	 * entry starts and the side menu closes.
	 */
	public interface a_2 {
		default void a(ReferencedText node) {
			ReaderController controller = (ReaderController) ReaderController.instance;
			if (node.getReference() == null || controller == null) {
				return;
			}
			controller.textView.gotoPosition(node.getReference().count, 0, 0);
			controller.setView(controller.textView);
			controller.refreshView();
			if (FBReader.m0 != null) {
				FBReader.m0.e();
			}
		}
	}

	/**
	 * Told when an entry opens or closes.
	 */
	public interface c_2 {
		default void a(ReferencedText node, boolean expanded) {
		}
	}

	/**
	 * Rows of the tree: each top entry, and under an open entry its children. b binds a row.
	 */
	public abstract static class d_2 extends BaseAdapter {
		public final Context context;
		public final int layoutId;
		public final List<ReferencedText> roots;
		public final List<ReferencedText> rows = new ArrayList<>();

		public d_2(Context context, int layoutId, List<ReferencedText> roots) {
			this.context = context;
			this.layoutId = layoutId;
			this.roots = roots;
			a();
		}

		/** Lists the rows again. */
		public void a() {
			rows.clear();
			for (ReferencedText root : roots) {
				add(root);
			}
			notifyDataSetChanged();
		}

		private void add(ReferencedText node) {
			rows.add(node);
			if (node.getIsExpanded()) {
				for (ReferencedText child : node.subtrees()) {
					add(child);
				}
			}
		}

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public ReferencedText getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutId, parent, false);
			b(new TreeListAdapter.ViewHolder(view), rows.get(position));
			return view;
		}

		public abstract void b(TreeListAdapter.ViewHolder holder, ReferencedText node);
	}
}
