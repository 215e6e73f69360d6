/*
 * Searches trees of NavNode for the entry covering a book position, and for the next or previous
 * entry by position. findBestMatch scans siblings in order and keeps the last enabled one not
 * after the position. It then descends into that entry's children for a deeper match. findNext and
 * findPrevious scan forward or backward, recursing into children and comparing getPosition values.
 * The wrapper methods cast this to TocIndex and nodes to TocNode, so they work only with those
 * concrete types.
 */
package app.reader4;

import android.text.TextUtils;

import position.ListPosition;
import reader.TextPosition;
import reader.TocNode;
import reader.TypesetEngine.TocIndex;

public abstract class NodeFinder {
	/**
	 * Siblings must be in position order. The scan stops at the first enabled entry lying after
	 * node. Example: anchored entries at offsets 0, 100 and 200 with node at offset 150; the 200
	 * entry breaks the loop and the 100 entry is returned.
	 */
	public NavNode findBestMatch(NavNode[] nodes, final BaseNode node) {
		NavNode target = null;
		for (int i = 0; i < nodes.length; i++) {
			if (!nodes[i].isEnabled()) {
				continue;
			}
			boolean isBefore;
			final NavNode claim = nodes[i];
			// Every enabled entry must be a TocNode and node a TextPosition, or these casts throw
			// ClassCastException.
			final TocNode tocNode = (TocNode) claim;
			final TextPosition position = (TextPosition) node;
			if (TextUtils.isEmpty(tocNode.anchor)) {
				isBefore = claim.getLocator().isAfter(node);
			} else {
				// anchored nodes are compared by offset first
				long start, current;
				start = tocNode.startPosition.offset;
				current = position.offset;
				if (start < current) {
					isBefore = false;
				} else if (start > current) {
					isBefore = true;
				} else {
					isBefore = tocNode.getLocator().isAfter(node);
				}
			}
			if (isBefore) {
				break;
			}
			target = nodes[i];
		}
		// Descends only when a child matches; otherwise the parent stays the answer.
		if (target != null && target.getChildren().length > 0) {
			final NavNode inner = findBestMatch(target.getChildren(), node);
			if (inner != null) {
				target = inner;
			}
		}
		return target;
	}

	/**
	 * Pre-order forward search that checks a node before its children. It returns the first
	 * enabled node whose position exceeds current's, or null. Disabled nodes are skipped together
	 * with their subtrees.
	 */
	public NavNode findNext(NavNode[] nodes, final NavNode current) {
		NavNode target = null;
		for (int i = 0; i < nodes.length; i++) {
			if (!nodes[i].isEnabled()) {
				continue;
			}
			if (nodes[i].getPosition() > current.getPosition()) {
				target = nodes[i];
			}
			if (target != null) {
				break;
			}
			if (nodes[i].getChildCount() > 0) {
				target = findNext(nodes[i].getChildren(), current);
			}
			if (target != null) {
				break;
			}
		}
		return target;
	}

	/**
	 * Mirror of findNext: siblings are scanned from last to first, and a node's children are
	 * checked before the node itself. It returns the first enabled node whose position is below
	 * current's.
	 */
	public NavNode findPrevious(NavNode[] nodes, final NavNode current) {
		NavNode target = null;
		for (int i = nodes.length - 1; i >= 0; i--) {
			if (!nodes[i].isEnabled()) {
				continue;
			}
			if (nodes[i].getChildCount() > 0) {
				target = findPrevious(nodes[i].getChildren(), current);
			}
			if (target != null) {
				break;
			}
			if (nodes[i].getPosition() < current.getPosition()) {
				target = nodes[i];
			}
			if (target != null) {
				break;
			}
		}
		return target;
	}

	public NavNode findByLocator(final ListPosition locator) {
		final NavNode node = resolveNode(locator);
		if (node == null) {
			return null;
		}
		// Returns the top-level entry at the resolved node's spineIndex, not the resolved node
		// itself; spineIndex must index into TocIndex.nodes.
		final int loc = ((TocNode) node).spineIndex;
		return ((TocIndex) this).nodes[loc];
	}

	/**
	 * A null node gives null; otherwise the search starts from this index's top-level list.
	 */
	public NavNode findNextOf(final NavNode node) {
		if (node == null) {
			return null;
		}
		return findNext(((TocIndex) this).nodes, node);
	}

	public abstract NavNode resolveNode(ListPosition l);

	public NavNode findPreviousOf(final NavNode node) {
		if (node == null) {
			return null;
		}
		return findPrevious(((TocIndex) this).nodes, node);
	}
}
