/*
 * Stand-in for the Treemap Java Library (package treemap), which no
 * registry serves. Written from this project's calls only; see README.md.
 */
package treemap;

/**
 * Gives the size of a leaf, from which its area in the treemap follows.
 */
public interface TMComputeSize {

	public boolean isCompatibleWith(TMNode node);

	public float getSize(TMNode node) throws TMExceptionBadTMNodeKind;
}
