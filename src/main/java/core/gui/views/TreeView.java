/*
 * Placeholder view whose methods do nothing; getView returns null instead of a component.
 */
package core.gui.views;

import core.structures.ITask;
import core.structures.TodoList;

import javax.swing.JComponent;

public class TreeView implements IView {

	public TreeView() {
	}

	public JComponent getView() {
		return null;
	}

	public void setTodolist(TodoList tdl) {
	}

	public void updateView() {
	}

	public void showTask(ITask task) {
	}

}
