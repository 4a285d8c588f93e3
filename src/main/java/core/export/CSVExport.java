package core.export;

import core.structures.ITask;
import core.structures.TodoList;

/**
 * A class for exporting a TodoList to a CSV-File.
 */
public class CSVExport extends AbstractExport {
	/**
	 * Uses the platform line separator, so line endings differ by operating system.
	 */
	private String nl = System.getProperty("line.separator");
	private String sep = ";";

	
	/** {@inheritDoc} */
	String prepareString(TodoList tdl) {
		StringBuilder sb = new StringBuilder();
		sb.append( quote(tdl.getProjectName()) + sep );
		sb.append( tdl.getLastModified() + sep );
		sb.append( tdl.getFileformat() + sep );
		sb.append( tdl.getFileversion() + sep );
		sb.append( tdl.getNextuniqeid() + sep );
		sb.append( quote(tdl.getCustomCommentsType()) + nl );
		
		// The column order here must match the field order written per task in
		// prepareString(ITask).
		sb.append( fieldNames() );
		for (int i = 0; i < tdl.numTasks(); i++) {
			sb.append( prepareString(tdl.getTask(i)) );
		}
		return sb.toString();
	}
	
	private String fieldNames() {
		StringBuilder sb = new StringBuilder();
		// Every name, including the last, is followed by sep, so each row ends with a semicolon
		// before the line break.
		sb.append("id" + sep );
		sb.append("title" + sep );
		sb.append("priority" + sep );
		sb.append("percent_done" + sep );
		sb.append("risk" + sep );
		sb.append("start_date" + sep );
		sb.append("done_date" + sep );
		sb.append("last_modification" + sep );
		sb.append("due_date" + sep );
		sb.append("status" + sep );
		sb.append("allocated_by" + sep );
		sb.append("person" + sep );
		sb.append("depends" + sep );
		sb.append("creation_date" + sep );
		sb.append("time_spent" + sep );
		sb.append("time_spent_units" + sep );
		sb.append("external_id" + sep );
		sb.append("time_estimated" + sep );
		sb.append("time_estimated_units" + sep );
		sb.append("category" + sep );
		sb.append("cost" + sep );
		sb.append("comments" + sep );
		sb.append(nl);
		return sb.toString();
	}
		
	/**
	 * Writes the task's row, then recurses into its subtasks, so a task with two subtasks yields
	 * three lines, parent first.
	 */
	private String prepareString(ITask t) {
		StringBuilder sb = new StringBuilder();
		// Non-text values are concatenated directly, so a null value appears as the text null.
		sb.append( t.getId() + sep );
		sb.append( quote(t.getTitle()) + sep );
		sb.append( t.getPriority() + sep );
		sb.append( t.getPercentdone() + sep );
		sb.append( t.getRisk() + sep );
		sb.append( t.getStartDate() + sep );
		sb.append( t.getDoneDate() + sep );
		sb.append( t.getLastModifiedDate() + sep );
		sb.append( t.getDueDate() + sep );
		sb.append( quote(t.getStatus()) + sep );
		sb.append( quote(t.getAllocatedBy()) + sep );
		sb.append( quote(t.getPerson()) + sep );
		sb.append( quote(t.getDepends()) + sep );
		sb.append( t.getCreationDate() + sep );
		sb.append( t.getTimeSpent() + sep );
		sb.append( quote(t.getTimeSpentUnits()) + sep );
		sb.append( quote(t.getExternalId()) + sep );
		sb.append( t.getTimeEstimated() + sep );
		sb.append( quote(t.getTimeEstimatedUnits()) + sep );
		sb.append( quote(t.getCategory()) + sep );
		sb.append( t.getCost() + sep );
		sb.append( quote(t.getComments()) + sep );
		sb.append( nl );
		
		for (int i = 0; i < t.numTasks(); i++) {
			sb.append( prepareString(t.getTask(i)) );
		}
		
		return sb.toString();
	}

	/**
	 * Quotes a text field that holds the separator, a quote or a line break,
	 * doubling the quotes in it.
	 */
	private String quote(String text) {
		// Null is returned unchanged and later concatenated as the text null. Text without special
		// characters is passed through.
		if (text == null || !(text.contains(sep) || text.contains("\"") || text.contains("\n") || text.contains("\r")))
			return text;
		// Example: a;"b" becomes "a;""b""".
		return "\"" + text.replace("\"", "\"\"") + "\"";
	}
}
