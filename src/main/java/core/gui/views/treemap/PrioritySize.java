package core.gui.views.treemap;

import core.structures.ITask;
import core.structures.TodoList;

import treemap.TMComputeSize;
import treemap.TMExceptionBadTMNodeKind;
import treemap.TMNode;

public class PrioritySize implements TMComputeSize {
    
    public PrioritySize() {
        
    }

    /**
     * Adding one keeps priority-0 tasks visible: priority 0 gives 1, and priority 3 gives 4. Any
     * exception, not only a failed cast, leads to the fallback.
     */
    public float getSize(TMNode node) throws TMExceptionBadTMNodeKind {
        try {
            return ((ITask)node).getPriority() + 1;
            } catch (Exception e) {
                if (node instanceof TodoList) {
                    return 1;
                } else {
                    throw new TMExceptionBadTMNodeKind(this, node);
                }
            }
    }

    public boolean isCompatibleWith(TMNode node) {
        if (!(node instanceof ITask) && !(node instanceof TodoList)) {
            return false;
        }
        return true;
    }


}
