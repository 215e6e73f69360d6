package app.tree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A node of a tree that knows its parent, its level (the root is 0) and the size of its subtree.
 * Iterating walks the subtree in order, the node itself first.
 */
public abstract class TreeNode<T extends TreeNode<T>> implements Iterable<T> {
	public final int Level;
	public final T Parent;
	private final List<T> children = new ArrayList<>();
	private int size = 1;

	protected TreeNode() {
		this(null);
	}

	@SuppressWarnings("unchecked")
	protected TreeNode(T parent) {
		Parent = parent;
		Level = parent == null ? 0 : parent.Level + 1;
		if (parent != null) {
			((TreeNode<T>) parent).children.add((T) this);
			for (TreeNode<T> node = parent; node != null; node = node.Parent) {
				node.size++;
			}
		}
	}

	public int getLevel() {
		return Level;
	}

	public int getSize() {
		return size;
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	public List<T> subtrees() {
		return children;
	}

	/** The node at this place in the walk of the subtree; 0 is the node itself. */
	@SuppressWarnings("unchecked")
	public T getTreeByParagraphNumber(int index) {
		if (index == 0) {
			return (T) this;
		}
		index--;
		for (T child : children) {
			if (index < child.getSize()) {
				return child.getTreeByParagraphNumber(index);
			}
			index -= child.getSize();
		}
		return null;
	}

	@Override
	public Iterator<T> iterator() {
		List<T> all = new ArrayList<>(size);
		collect(all);
		return all.iterator();
	}

	@SuppressWarnings("unchecked")
	private void collect(List<T> all) {
		all.add((T) this);
		for (T child : children) {
			((TreeNode<T>) child).collect(all);
		}
	}
}
