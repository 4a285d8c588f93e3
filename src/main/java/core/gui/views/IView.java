package core.gui.views;

import core.structures.ITask;
import core.structures.TodoList;

import javax.swing.JComponent;

public interface IView {

    /**
     * setview configures the view by setting the todolist and updating the View on the todolist
     * @param todolist todolist to be displayed
     */
    public void setTodolist(TodoList todolist);
    
    /**
     * getView generates for each view a new JComponent that will be added to the container
     * @return the component displaying the view
     */
    JComponent getView();
    
    /**
     * UpdateView should update the given JComponent on data that have changed.  
     */
    void updateView();
 /**
  * showTask selects the given task from the component.
  * @param task that will be shown 
  */
    void showTask(ITask task);
}
