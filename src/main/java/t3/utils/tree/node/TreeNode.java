/*
 * Base for grouping nodes under one server column: subclasses supply a key and a load that refills
 * children, and this class keeps the child list and a set of ids given out to those children.
 * Equality, hash and colour all depend on server plus key alone.
 */
package t3.utils.tree.node;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.eclipse.swt.graphics.Color;

import t3.utils.tree.BaseTreeItem;
import t3.utils.tree.ChildItem;
import t3.utils.tree.ColumnId;
import t3.utils.tree.TreeItem;

public abstract class TreeNode extends BaseTreeItem {
	protected final ColumnId server;
	protected final List children = new ArrayList<>();
	private final Set usedIds = new HashSet<>();

	public TreeNode(ColumnId server) {
		this.server = server;
	}

	/**
	 * Name-based UUIDs repeat for the same input, so a second 'orders' in this node gets a random
	 * id instead; clear or removeChild frees ids for reuse.
	 */
	public UUID uniqueId(String input) {
		UUID uuid = UUID.nameUUIDFromBytes(input.getBytes(StandardCharsets.UTF_8));
		// Fall back to a random id when the name-based one is already taken
		boolean dup = !usedIds.add(uuid);
		if (dup) {
			uuid = UUID.randomUUID();
			usedIds.add(uuid);
		}
		return uuid;
	}

	public String getServerName() {
		if (server == null) return "";
		else return server.getName();
	}

	public synchronized void addChild(ChildItem child) {
		children.add(child);
	}

	public synchronized void removeChild(ChildItem child) {
		children.remove(child);
		// Frees the child's id so a later child with the same name gets its name-based id again.
		usedIds.remove(child.getUniqueId());
	}

	public synchronized void clear() {
		children.clear();
		usedIds.clear();
	}

	public synchronized List getChildren() {
		// A copy, so callers can iterate while loads change the list.
		return new ArrayList<>(children);
	}

	public synchronized int getChildCount() {
		return children.size();
	}

	public synchronized boolean isExpandable() {
		// A lone placeholder child means the content is still loading
		if (children.size() == 1 && ((ChildItem)children.get(0)).isPlaceholder()) return false;
		// An empty node, or one with real children, counts as expandable.
		return true;
	}

	public synchronized boolean hasChild(String name) {
		for (ChildItem child : (List<ChildItem>)children) {
			if (child.getName().equals(name)) return true;
		}
		return false;
	}

	/**
	 * First child whose name matches, or null when none does.
	 */
	public synchronized ChildItem findChild(String name) {
		for (ChildItem child : (List<ChildItem>)children) {
			if (child.getName().equals(name)) return child;
		}
		return null;
	}

	@Override
	public ColumnId getOwner() {
		return server;
	}

	public abstract String getKey();

	@Override
	public Color getColor() {
		if (getSession() == null) {
			return super.getColor();
		}
		// Colours are stored per server name and key in the session.
		return getSession().getColors().getColor(getServerName(), getKey());
	}

	@Override
	public void setColor(Color color) {
		var session = getSession();
		if (session == null) {
			return;
		}
		session.getColors().setColor(color, getServerName(), getKey());
	}

	public abstract void load();

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		final TreeNode other = (TreeNode) o;
		return Objects.equals(this.server, other.server) &&
				Objects.equals(this.getKey(), other.getKey());
	}

	@Override
	public int hashCode() {
		return Objects.hash(server, getKey());
	}

	@Override
	public TreeItem getDataSource() {
		return getOwner();
	}
}
