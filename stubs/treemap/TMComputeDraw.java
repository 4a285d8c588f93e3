/*
 * Stand-in for the Treemap Java Library (package treemap), which no
 * registry serves. Written from this project's calls only; see README.md.
 */
package treemap;

import java.awt.Paint;

/**
 * Gives how a node is drawn in the treemap.
 */
public interface TMComputeDraw {

	public boolean isCompatibleWith(TMNode node);

	public Paint getFilling(TMNodeAdapter node) throws TMExceptionBadTMNodeKind;

	public String getTooltip(TMNodeAdapter node) throws TMExceptionBadTMNodeKind;

	public String getTitle(TMNodeAdapter node) throws TMExceptionBadTMNodeKind;

	public Paint getTitleColor(TMNodeAdapter node) throws TMExceptionBadTMNodeKind;
}
