/*
 * Sorts tasks by descending priority, e.g. priorities 5 and 2 compare as -1, so 5 comes first; a
 * non-ITask argument compares as equal.
 */
package core.utils.comparators;

import core.structures.ITask;

import java.util.Comparator;

public class PriorityComparator implements Comparator {
    public int compare(Object o1, Object o2) {
        if( o1 instanceof ITask && o2 instanceof ITask){
            ITask t1 = (ITask) o1;
            ITask t2 = (ITask) o2;
            
            if( t1.getPriority() < t2.getPriority() ){
                return 1;
            }else if( t1.getPriority() > t2.getPriority() ){
                return -1;
            }else{
                return 0;
            }
            
        }else{
            return 0;
        }
    }

}
