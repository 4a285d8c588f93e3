/*
 * Stand-in for the Treemap Java Library (package treemap), which no
 * registry serves. Written from this project's calls only; see README.md.
 */
package treemap;

/**
 * What a {@link TMNode} is handed by {@link TMNode#setUpdater(TMUpdater)}.
 */
public interface TMUpdater {
}
