package core.gui.views;

import core.structures.ITask;
import core.structures.TodoList;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import org.apache.log4j.Logger;

public class ListView implements IView {
    
    static Logger logger = Logger.getLogger(ListView.class);
    
    private Comparator<ITask> comp = null;
    
    /**
     * Sorting happens only when a list is given; with a null list, currentTaskList stays null
     * until setTodolist supplies one.
     */
    public ListView (Comparator comp, TodoList tdl) {
        this.comp = comp;
        todolist = tdl;
        
        if (todolist != null) {
            currentTaskList = todolist.getAsArray();
            Arrays.sort(currentTaskList, this.comp);
        }
    }
    
    private JSplitPane jSplitPane = null;

    private JScrollPane jScrollPane = null;
    
    private JPanel jTaskDetailPane = null;

    private JScrollPane getJScrollPane() {
        if (jScrollPane == null) {
            logger.trace("getJScrollPane() - Generating new Scroll Pane");
            // Calling getJList here builds the list on first use, so the list and its scroll pane
            // are always created together.
            jScrollPane = new JScrollPane(getJList());
        }
        return jScrollPane;
    }

    private JList jList = null;

    private JList getJList() {
        if (jList == null) {
             // The list is built over the sorted array in its current order, so a row index from a
             // click is also an index into currentTaskList.
             jList = new JList(currentTaskList);

            jList.addMouseListener(new MouseListener(){

                public void mouseClicked(MouseEvent e) {
                   // locationToIndex gives -1 when the list has no rows, which the check below
                   // filters out before indexing the array.
                   int index = jList.locationToIndex(e.getPoint());
                   logger.trace("Clicked on Item " + index);
                   if (index >= 0)
                       showTask(currentTaskList[index]);
                }

                public void mouseEntered(MouseEvent e) { }
                public void mouseExited(MouseEvent e) {  }
                public void mousePressed(MouseEvent e) { }
                public void mouseReleased(MouseEvent e) {  }});
        }
        return jList;
    }



    private JPanel getTaskDetailsPane() {
        if (jTaskDetailPane == null) {
            jTaskDetailPane = new JPanel();
        }
        return jTaskDetailPane;
    }

    private JSplitPane getJSplitPane() {
        if (jSplitPane == null) {
            // The divider starts 200 pixels from the left edge and is drawn as a 5 pixel bar.
            jSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,getJScrollPane(),getTaskDetailsPane());
            jSplitPane.setDividerLocation(200);
            jSplitPane.setDividerSize(5);
            jSplitPane.setDoubleBuffered(true);
        }
        return jSplitPane;
    }
    
    public JComponent getView() {
        return getJSplitPane();
    }
    
    private ITask[] currentTaskList = null;
    
    private TodoList todolist = null;
    
    /**
     * Setting the list triggers a full rebuild, so tdl must not be null or updateView fails on
     * getAsArray.
     */
    public void setTodolist(TodoList tdl) {
        this.todolist = tdl;
        updateView();
    }

    public void updateView() {
        currentTaskList = null;
        
        currentTaskList = todolist.getAsArray();
        
        Arrays.sort(currentTaskList, comp);
        // The divider position is read before the left side is swapped and set again afterwards,
        // so rebuilding the list keeps the divider where it was.
        int size = getJSplitPane().getDividerLocation();
        getJSplitPane().remove(getJScrollPane());
        
        // drop the cached list components so they are rebuilt from the new task array
        jScrollPane = null;
        jList = null;
        
        // Logs each sorted task's title, priority, risk and due date at info level.
        for (int i = 0; i < currentTaskList.length;i++) {
            logger.info(currentTaskList[i].getTitle() + " P:" + currentTaskList[i].getPriority() + " R:" + currentTaskList[i].getRisk() + " DD:" + currentTaskList[i].getDueDate());
        }
        
        
        // Because the cached fields were just cleared, the getter builds a new scroll pane and
        // list over the new array.
        getJSplitPane().setLeftComponent(getJScrollPane());
        getJSplitPane().setDividerLocation(size);
    }

    public void showTask(ITask task) {
    }

}
