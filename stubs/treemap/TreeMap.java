/*
 * Stand-in for the Treemap Java Library (package treemap), which no
 * registry serves. Written from this project's calls only; see README.md.
 */
package treemap;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComponent;

/**
 * A treemap of a tree of {@link TMNode}s: every node a rectangle, a leaf's
 * area from its size, a branch's from its children, which lie inside it.
 */
public class TreeMap {

	private TMNode root = null;

	public TreeMap(TMNode root) {
		this.root = root;
	}

	/**
	 * @return a component that draws the treemap at its current size
	 */
	public JComponent getView(TMComputeSize cSize, TMComputeDraw cDraw) {
		return new View(root, cSize, cDraw);
	}

	private static class View extends JComponent {

		private static final long serialVersionUID = 1L;

		/** Space between a branch's edge and its children */
		private static final int BORDER = 2;

		private TMNode root = null;
		private TMComputeSize cSize = null;
		private TMComputeDraw cDraw = null;

		/** The nodes as laid out at the last paint, parents before children */
		private List<TMNodeAdapter> nodes = new ArrayList<TMNodeAdapter>();
		private List<Rectangle> rects = new ArrayList<Rectangle>();

		View(TMNode root, TMComputeSize cSize, TMComputeDraw cDraw) {
			this.root = root;
			this.cSize = cSize;
			this.cDraw = cDraw;
			setToolTipText("");
		}

		protected void paintComponent(Graphics g) {
			Graphics2D g2 = (Graphics2D) g;
			FontMetrics fm = g2.getFontMetrics();
			nodes.clear();
			rects.clear();
			place(root, new Rectangle(0, 0, getWidth(), getHeight()), fm.getHeight());

			for (int i = 0; i < nodes.size(); i++) {
				Rectangle r = rects.get(i);
				try {
					g2.setPaint(cDraw.getFilling(nodes.get(i)));
					g2.fill(r);
					g2.setColor(Color.darkGray);
					g2.drawRect(r.x, r.y, r.width - 1, r.height - 1);

					Shape clip = g2.getClip();
					g2.clipRect(r.x, r.y, r.width, r.height);
					g2.setPaint(cDraw.getTitleColor(nodes.get(i)));
					g2.drawString(cDraw.getTitle(nodes.get(i)), r.x + BORDER + 1, r.y + BORDER + fm.getAscent());
					g2.setClip(clip);
				} catch (TMExceptionBadTMNodeKind e) {
					// nothing to draw for this node
				}
			}
		}

		public String getToolTipText(MouseEvent e) {
			for (int i = rects.size() - 1; i >= 0; i--) {
				if (rects.get(i).contains(e.getPoint())) {
					try {
						String tip = cDraw.getTooltip(nodes.get(i));
						// the callers separate lines with \n, which Swing shows only in HTML
						return tip == null ? null : "<html>" + tip.replace("&", "&amp;")
								.replace("<", "&lt;").replace("\n", "<br>");
					} catch (TMExceptionBadTMNodeKind e1) {
						return null;
					}
				}
			}
			return null;
		}

		/**
		 * Lays out node in r, and its children below its title, sliced
		 * along the longer side of what is left
		 */
		private void place(TMNode node, Rectangle r, int titleHeight) {
			if (!cSize.isCompatibleWith(node) || !cDraw.isCompatibleWith(node))
				return;
			nodes.add(new TMNodeAdapter(node));
			rects.add(r);
			if (node.isLeaf())
				return;

			Rectangle inner = new Rectangle(r.x + BORDER, r.y + BORDER + titleHeight,
					r.width - 2 * BORDER, r.height - 2 * BORDER - titleHeight);
			float total = size(node);
			if (inner.width <= 0 || inner.height <= 0 || total <= 0)
				return;

			boolean alongWidth = inner.width >= inner.height;
			int length = alongWidth ? inner.width : inner.height;
			float done = 0;
			for (Enumeration e = node.children(); e.hasMoreElements();) {
				TMNode child = (TMNode) e.nextElement();
				int start = Math.round(done / total * length);
				done += size(child);
				int end = Math.round(done / total * length);
				if (alongWidth)
					place(child, new Rectangle(inner.x + start, inner.y, end - start, inner.height), titleHeight);
				else
					place(child, new Rectangle(inner.x, inner.y + start, inner.width, end - start), titleHeight);
			}
		}

		/**
		 * @return a leaf's size, or the sum of a branch's children's sizes
		 */
		private float size(TMNode node) {
			if (!cSize.isCompatibleWith(node))
				return 0;
			if (node.isLeaf()) {
				try {
					return Math.max(0, cSize.getSize(node));
				} catch (TMExceptionBadTMNodeKind e) {
					return 0;
				}
			}
			float sum = 0;
			for (Enumeration e = node.children(); e.hasMoreElements();)
				sum += size((TMNode) e.nextElement());
			return sum;
		}
	}
}
