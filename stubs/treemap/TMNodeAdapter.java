/*
 * Stand-in for the Treemap Java Library (package treemap), which no
 * registry serves. Written from this project's calls only; see README.md.
 */
package treemap;

/**
 * Wraps a {@link TMNode} as it is handed to a {@link TMComputeDraw}.
 */
public class TMNodeAdapter {

	private TMNode node = null;

	TMNodeAdapter(TMNode node) {
		this.node = node;
	}

	/**
	 * @return the wrapped node
	 */
	public TMNode getNode() {
		return node;
	}
}
