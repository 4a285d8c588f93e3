package core.gui.views.treemap;

import core.structures.ITask;
import core.structures.TodoList;

import java.awt.Color;
import java.awt.Paint;

import org.apache.log4j.Logger;

import treemap.TMComputeDraw;
import treemap.TMExceptionBadTMNodeKind;
import treemap.TMNode;
import treemap.TMNodeAdapter;

public class RiskDraw implements TMComputeDraw {
	
	static Logger logger = Logger.getLogger(RiskDraw.class);
	
	public RiskDraw() {
		
	}

	/**
	 * Thresholds are checked from highest to lowest, so priority 9 maps to red, 8 or 7 to orange,
	 * 6 or 5 to yellow, and anything lower to green. Non-task nodes fail the cast and are filled
	 * gray.
	 */
	public Paint getFilling(TMNodeAdapter adapter) throws TMExceptionBadTMNodeKind {           
         try {
            if (((ITask)adapter.getNode()).getPriority() > 8) {
                return Color.red;    
            } else if (((ITask)adapter.getNode()).getPriority() > 6) {
                return Color.orange;    
            } else if (((ITask)adapter.getNode()).getPriority() > 4) {
                return Color.yellow;    
            }
            return Color.green;
         } catch (ClassCastException e) {
             return Color.gray;
         }          
    }

    public String getTitle(TMNodeAdapter adapter) throws TMExceptionBadTMNodeKind {
        TMNode node = adapter.getNode();
        
        if (node instanceof ITask) {
            ITask tNode = (ITask)node;
            logger.trace("Returning Task Title: " + tNode.getTitle() + " |");
            return tNode.getTitle();
        } else if (node instanceof TodoList) {
            TodoList tNode = (TodoList)node;
            logger.trace("Returning TodoList Project Name: " + tNode.toString() + " |");
            return tNode.toString();
        }
        logger.trace("Throwing Exception, neither TDL nor Task");
        throw new TMExceptionBadTMNodeKind(this, node);
    }

    public Paint getTitleColor(TMNodeAdapter adapter) throws TMExceptionBadTMNodeKind {
        return Color.black;
    }
    
    public String getTooltip(TMNodeAdapter adapter) throws TMExceptionBadTMNodeKind {
        try {
            ITask t = (ITask)adapter.getNode();
            StringBuilder sb = new StringBuilder();
            sb.append(t.getTitle());
            sb.append("\nPercent done:\n");
            sb.append(t.getPercentdone());
            sb.append("\nRisk:\n");
            sb.append(t.getRisk());
            sb.append("\nPriority:\n");
            sb.append(t.getPriority());
            return sb.toString();
        } catch (ClassCastException e) {
            return ((TodoList)adapter.getNode()).getProjectName() + " ";
        }
    }

    public boolean isCompatibleWith(TMNode node) {
        if (!(node instanceof ITask) && !(node instanceof TodoList)) {
            return false;
        }
        return true;
    }

}
