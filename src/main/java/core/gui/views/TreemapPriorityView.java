/*
 * Shows a to-do list as a treemap, with cell sizes and drawing supplied by the priority
 * strategies. setTodolist should come first, because getView builds a new TreeMap from the stored
 * list on every call.
 */
package core.gui.views;

import core.gui.views.treemap.PriorityDraw;
import core.gui.views.treemap.PrioritySize;
import core.structures.ITask;
import core.structures.TodoList;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

import treemap.TMComputeDraw;
import treemap.TMComputeSize;
import treemap.TreeMap;

public class TreemapPriorityView implements IView {

        static Logger logger = Logger.getLogger(TreemapPriorityView.class);
        
        private TodoList tdl = null;
        
	public TreemapPriorityView() {
		
	}

	public void setTodolist(TodoList tdl) {
	    logger.trace("Set todolist to: " + tdl);
	    this.tdl = tdl;
	}

	public JComponent getView() {
         // A fresh TreeMap is built on each call, so changes to the list appear only in components
         // created afterwards.
         TreeMap tm = new TreeMap(tdl);

         TMComputeDraw cd = new PriorityDraw();
         TMComputeSize cs = new PrioritySize();
         
         return tm.getView(cs, cd);
    }

	public void updateView() {
		
	}

	public void showTask(ITask task) {
	}

}
