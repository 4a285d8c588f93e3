/*
 * Shows a to-do list as a treemap, with cell sizes and drawing supplied by the risk strategies.
 * getView builds a new TreeMap from the list stored by setTodolist.
 */
package core.gui.views;

import core.gui.views.treemap.RiskDraw;
import core.gui.views.treemap.RiskSize;
import core.structures.ITask;
import core.structures.TodoList;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

import treemap.TMComputeDraw;
import treemap.TMComputeSize;
import treemap.TreeMap;

public class TreemapRiskView implements IView {

	static Logger logger = Logger.getLogger(TreemapRiskView.class);

	private TodoList tdl = null;

	public TreemapRiskView() {

	}

	public void setTodolist(TodoList tdl) {
		logger.trace("Set todolist to: " + tdl);
		this.tdl = tdl;
	}

	public JComponent getView() {
		TreeMap tm = new TreeMap(tdl);

		TMComputeDraw cd = new RiskDraw();
		TMComputeSize cs = new RiskSize();

		return tm.getView(cs, cd);
	}

	/**
	 * Does nothing, so the view refreshes only when getView is called again.
	 */
	public void updateView() {

	}

	public void showTask(ITask task) {
	}

}
