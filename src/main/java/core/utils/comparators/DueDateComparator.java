package core.utils.comparators;

import core.structures.ITask;

import java.util.Comparator;

public class DueDateComparator implements Comparator {

    /**
     * Orders two tasks by due date, earliest first, so sorting with it gives ascending deadlines.
     */
    public int compare(Object o1, Object o2) {
        if( o1 instanceof ITask && o2 instanceof ITask){
            ITask t1 = (ITask) o1;
            ITask t2 = (ITask) o2;
            
            if( t1.getDueDate().before( t2.getDueDate() ) ){
                return -1;
            }else if( t1.getDueDate().after( t2.getDueDate() ) ){
                return 1;
            }else{
                // Neither before nor after means the two due dates match.
                return 0;
            }
            
        }else{
            // If either object is not a task, the pair is treated as equal.
            return 0;
        }
    }

}
