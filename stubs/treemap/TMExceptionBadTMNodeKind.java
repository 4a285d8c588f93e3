/*
 * Stand-in for the Treemap Java Library (package treemap), which no
 * registry serves. Written from this project's calls only; see README.md.
 */
package treemap;

/**
 * Thrown by a {@link TMComputeSize} or {@link TMComputeDraw} for a node
 * it can't handle.
 */
public class TMExceptionBadTMNodeKind extends Exception {

	private static final long serialVersionUID = 1L;

	public TMExceptionBadTMNodeKind(Object computer, TMNode node) {
		super(computer + " can't handle the node " + node);
	}
}
