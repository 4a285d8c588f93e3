/*
 * Stand-in for the Treemap Java Library (package treemap), which no
 * registry serves. Written from this project's calls only; see README.md.
 */
package treemap;

import java.util.Enumeration;

/**
 * A node of the tree that a {@link TreeMap} draws.
 */
public interface TMNode {

	/**
	 * @return the children of this node, each a TMNode
	 */
	public Enumeration children();

	/**
	 * @return true if this node has no children
	 */
	public boolean isLeaf();

	/**
	 * Hands the node the updater of the treemap that shows it.
	 */
	public void setUpdater(TMUpdater updater);
}
