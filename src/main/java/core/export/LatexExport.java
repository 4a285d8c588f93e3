package core.export;

import core.structures.ITask;
import core.structures.TodoList;

/**
 * A class for exporting a TodoList to a LaTeX-File.
 */
public class LatexExport extends AbstractExport {
	/**
	 * Ends lines of the generated source only; the doubled backslash pairs in the strings below
	 * are LaTeX's own forced line breaks inside an item.
	 */
	private String nl = System.getProperty("line.separator");

	/** {@inheritDoc} */
	synchronized String prepareString(TodoList tdl) {
		StringBuilder sb = new StringBuilder();
		sb.append( "\\documentclass{article}" + nl );
		sb.append( "\\usepackage[T1]{fontenc}" + nl );
		sb.append( "\\begin{document}" + nl );
		sb.append( "\\section*{" + escapeLatex(tdl.getProjectName()) + "}" + nl );

		// tasks
		if (tdl.numTasks() > 0) {
			sb.append( "\\begin{itemize}" + nl );
			for (int i = 0; i < tdl.numTasks(); i++) {
				sb.append( prepareString(tdl.getTask(i)) );
			}
			sb.append( "\\end{itemize}" + nl );
		}

		sb.append( "\\end{document}" + nl );
		return sb.toString();
	}

	/**
	 * Emits one \item with the bold title and one line per field group, then recurses into
	 * subtasks, so a task at depth n sits inside n+1 nested itemize lists.
	 */
	private String prepareString(ITask t) {
		StringBuilder sb = new StringBuilder();
		sb.append( "\\item \\textbf{" + escapeLatex(t.getTitle()) + "}\\\\" + nl );
		sb.append( "Priority: " + escapeLatex(t.getPriority()) + ", Risk: " + escapeLatex(t.getRisk())
				+ ", Percent done: " + escapeLatex(t.getPercentdone()) + "\\\\" + nl );
		sb.append( "Start Date: " + escapeLatex(t.getStartDate()) + ", Done Date: " + escapeLatex(t.getDoneDate()) + "\\\\" + nl );
		sb.append( "Last Modification: " + escapeLatex(t.getLastModifiedDate()) + ", Due Date: "
				+ escapeLatex(t.getDueDate()) + "\\\\" + nl );
		sb.append( "Status: " + escapeLatex(t.getStatus()) + ", Allocated by: " + escapeLatex(t.getAllocatedBy()) + "\\\\" + nl );
		sb.append( "Person: " + escapeLatex(t.getPerson()) + ", Depends: " + escapeLatex(t.getDepends()) + "\\\\" + nl );
		sb.append( "Creation Date: " + escapeLatex(t.getCreationDate()) + "\\\\" + nl );
		sb.append( "Time spent: " + escapeLatex(t.getTimeSpent()) + " " + escapeLatex(t.getTimeSpentUnits())
				+ ", Time Estimated: " + escapeLatex(t.getTimeEstimated()) + " "
				+ escapeLatex(t.getTimeEstimatedUnits()) + "\\\\" + nl );
		sb.append( "External ID: " + escapeLatex(t.getExternalId()) + "\\\\" + nl );
		sb.append( "Category: " + escapeLatex(t.getCategory()) + ", Cost: " + escapeLatex(t.getCost()) + "\\\\" + nl );
		sb.append( "Comments: " + escapeLatex(t.getComments()) + nl );
		if (t.numTasks() > 0) {
			sb.append( "\\begin{itemize}" + nl );
			for (int i = 0; i < t.numTasks(); i++) {
				sb.append( prepareString(t.getTask(i)) );
			}
			sb.append( "\\end{itemize}" + nl );
		}
		return sb.toString();
	}

	/**
	 * String.valueOf turns a null field into "null" and numbers into digits; each special
	 * character is then escaped on its own, e.g. "50%_done" becomes "50\%\_done".
	 */
	private static String escapeLatex(Object value) {
		String s = String.valueOf(value);
		StringBuilder out = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
				// Backslash, tilde and caret take text commands because a prefixed backslash would
				// form a line break or an accent; the empty braces keep following letters out of
				// the command name.
				case '\\': out.append("\\textbackslash{}"); break;
				case '~': out.append("\\textasciitilde{}"); break;
				case '^': out.append("\\textasciicircum{}"); break;
				case '&': case '%': case '$': case '#': case '_': case '{': case '}':
					out.append('\\').append(c); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

}
