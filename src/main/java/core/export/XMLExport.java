package core.export;

import core.structures.ITask;
import core.structures.TodoList;
import core.utils.XMLTools;

import org.jdom.Element;

/**
 * Class for exporting the {@link TodoList} as XML.
 */
public class XMLExport extends AbstractExport {

	/**
	 * LASTMODIFIED is always present, as an empty string when there is no date, whereas
	 * PROJECTNAME and CUSTOMCOMMENTSTYPE are left out when null.
	 */
	@Override
	protected String prepareString(TodoList tdl) {

		Element root = new Element("TODOLIST");

		if (tdl.getProjectName() != null)
			root.setAttribute("PROJECTNAME", tdl.getProjectName());
		// int values become plain decimal strings, so a file format of 9 is written as "9".
		root.setAttribute("FILEFORMAT", new Integer(tdl.getFileformat()).toString());
		root.setAttribute("FILEVERSION", new Integer(tdl.getFileversion()).toString());
		root.setAttribute("NEXTUNIQUEID", new Integer(tdl.getNextuniqeid()).toString());
		if (tdl.getLastModified() != null)
			root.setAttribute("LASTMODIFIED", tdl.getLastModified().toString());
		else
			root.setAttribute("LASTMODIFIED", "");
		if (tdl.getCustomCommentsType() != null)
			root.setAttribute("CUSTOMCOMMENTSTYPE", tdl.getCustomCommentsType());

		// Tasks are added in index order, so document order follows list order.
		for (int i = 0; i < tdl.numTasks(); i++)
			root.addContent(prepareXML(tdl.getTask(i)));

		return XMLTools.xmlToString(root);
	}

	/**
	 * Several values are written under two attribute names with the same Date.toString text: the
	 * start, due, done, creation and last-modified dates each appear in a plain and a ...STRING
	 * attribute, with LASTMOD and LASTMODSTRING for the last of these. Each pair is guarded by the
	 * same null condition, so both names appear or neither does.
	 */
	private Element prepareXML(ITask t) {

		Element node = new Element("TASK");

		node.setAttribute("PRIORITYCOLOR", new Integer(t.getPriorityColor()).toString());

		if (t.getStartDate() != null)
			node.setAttribute("STARTDATESTRING", t.getStartDate().toString());

		node.setAttribute("RISK", new Integer(t.getRisk()).toString());
		if (t.getLastModifiedDate() != null)
			node.setAttribute("LASTMODSTRING", t.getLastModifiedDate().toString());
		node.setAttribute("PRIORITY", new Integer(t.getPriority()).toString());
		if (t.getStatus() != null)
			node.setAttribute("STATUS", t.getStatus());
		if (t.getDueDate() != null)
			node.setAttribute("DUEDATESTRING", t.getDueDate().toString());
		if (t.getAllocatedBy() != null)
			node.setAttribute("ALLOCATEDBY", t.getAllocatedBy());
		if (t.getLastModifiedDate() != null)
			node.setAttribute("LASTMOD", t.getLastModifiedDate().toString());
		if (t.getCreationDate() != null)
			node.setAttribute("CREATIONDATESTRING", t.getCreationDate().toString());
		if (t.getTitle() != null)
			node.setAttribute("TITLE", t.getTitle());
		if (t.getCreationDate() != null)
			node.setAttribute("CREATIONDATE", t.getCreationDate().toString());
		if (t.getTimeSpentUnits() != null)
			node.setAttribute("TIMESPENTUNITS", t.getTimeSpentUnits());
		if (t.getExternalId() != null)
			node.setAttribute("EXTERNALID", t.getExternalId());
		if (t.getTimeEstimatedUnits() != null)
			node.setAttribute("TIMEESTUNITS", t.getTimeEstimatedUnits());
		if (t.getPerson() != null)
			node.setAttribute("PERSON", t.getPerson());
		// Double.toString always writes a decimal point, so a time estimate of 3 becomes "3.0".
		// TIMESPENT and COST follow the same rule.
		node.setAttribute("TIMEESTIMATE", new Double(t.getTimeEstimated()).toString());
		node.setAttribute("NUMCATEGORY", new Integer(t.getNumCategory()).toString());
		if (t.getCategory() != null)
			node.setAttribute("CATEGORY", t.getCategory());
		if (t.getComments() != null)
			node.setAttribute("COMMENTS", t.getComments());
		node.setAttribute("PRIORITYWEBCOLOR", t.getPriorityWebColor());
		node.setAttribute("TIMESPENT", new Double(t.getTimeSpent()).toString());
		if (t.getFileReferingPath() != null)
			node.setAttribute("FILEREFPATH", t.getFileReferingPath());
		node.setAttribute("ID", new Integer(t.getId()).toString());
		if (t.getDueDate() != null)
			node.setAttribute("DUEDATE", t.getDueDate().toString());
		node.setAttribute("COST", new Double(t.getCost()).toString());
		node.setAttribute("PERCENTDONE", new Integer(t.getPercentdone()).toString());
		if (t.getDepends() != null)
			node.setAttribute("DEPENDS", t.getDepends());
		if (t.getStartDate() != null)
			node.setAttribute("STARTDATE", t.getStartDate().toString());
		if (t.getDoneDate() != null)
			node.setAttribute("DONEDATE", t.getDoneDate().toString());
		if (t.getDoneDate() != null)
			node.setAttribute("DONEDATESTRING", t.getDoneDate().toString());
		node.setAttribute("POS", new Integer(t.getPos()).toString());

		// Recursion depth equals the nesting depth of the subtasks. Each child element is appended
		// only after all of the parent's attributes have been set, and children keep their index
		// order.
		for (int i = 0; i < t.numTasks(); i++)
			node.addContent(prepareXML(t.getTask(i)));

		return node;
	}

}
