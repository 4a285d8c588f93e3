package core.export;

import core.structures.ITask;
import core.structures.TodoList;

/**
 * A class for exporting a TodoList to a HTML-File.
 */
public class HTMLExport extends AbstractExport {
	/**
	 * Taken from the running platform, so the line endings in the output differ between operating
	 * systems.
	 */
	private String nl = System.getProperty("line.separator");

	/** {@inheritDoc} */
	synchronized String prepareString(TodoList tdl) {
		StringBuilder sb = new StringBuilder();
		// header
		sb.append( "<html>" + nl );
		sb.append( "<head>" + nl );
		// The project name is escaped because it is user text placed inside markup.
		sb.append( " <title>TodoList: " + escapeHtml(tdl.getProjectName()) + "</title>" + nl );
		// This only labels the page; whatever turns the returned string into bytes must use the
		// same charset for the label to hold.
		sb.append( " <meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\">" + nl );
		sb.append( " <style type=\"text/css\">" + nl);
		sb.append( " BODY\t\t\t{" + nl );
		sb.append( "\tfont-size: 10pt;" + nl );
		sb.append( "\tfont-family: Arial, Tahoma, Verdana;" + nl);
		sb.append( "}" + nl);
		sb.append( "H1\t\t\t\t{" + nl );
		sb.append( "\tfont-family: Tahoma, Arial, Sans-Serif;" + nl );
		sb.append( "\tfont-size: 22pt;" + nl );
		sb.append( "}" + nl );
		sb.append( "H2\t\t\t\t{" + nl );
		sb.append( "\tfont-family: Tahoma, Arial, Sans-Serif;" + nl );
		sb.append( "\tfont-size: 16pt;" + nl );
		sb.append( "}" + nl );
		sb.append( "H3\t\t\t\t{" + nl );
		sb.append( "\tfont-family: Tahoma, Arial, Sans-Serif;" + nl );
		sb.append( "}" + nl );
		sb.append( "H3 > B\t\t\t{" + nl );
		sb.append( "\tfont-family: Times-New-Roman;" + nl );
		sb.append( "\tfont-weight: bold;" + nl );
		sb.append( "}" + nl );
		sb.append( "TT\t\t\t\t\t{" + nl );
		sb.append( "\tfont-weight: bold;" + nl );
		sb.append( "}" + nl );
		sb.append( "DIV.task > table {" + nl );
		sb.append( "  border: 1px dashed silver;" + nl );
		sb.append( "}" + nl );
		sb.append( " </style>" + nl );
		
		// Each task's "more" and "less" links call these two functions to switch its details block
		// between inline and hidden.
		sb.append( " <script language=\"javascript\">" + nl );
		sb.append( "   function show_div(id) {" + nl );
		sb.append( "     document.getElementById(id).style.display = 'inline';" + nl );
		sb.append( "   }" + nl );
		sb.append( "   function hide_div(id) {" + nl );
		sb.append( "     document.getElementById(id).style.display = 'none';" + nl );
		sb.append( "   }" + nl );
		sb.append( " </script>" + nl );
		sb.append( "</head>" + nl );
		
		// body
		sb.append( nl );
		sb.append( "<body>" + nl );
		sb.append( "<p>" + nl );
		sb.append( "<h1>TodoList</h1>" + nl );
		// The project name also becomes part of this list's id attribute, escaped the same way as
		// the title.
		sb.append( "<ul id=\"todolist_" + escapeHtml(tdl.getProjectName()) + "\" class=\"todolist\">" + nl );
		
		// tasks
		for (int i = 0; i < tdl.numTasks(); i++) {
			// Each call returns the whole subtree of one task, so this loop only walks the top
			// level.
			sb.append( prepareString(tdl.getTask(i)) );
		}
		
		sb.append( "</ul>" + nl );
		sb.append( "</p>" + nl );
		sb.append( "</body>" + nl );
		
		// footer
		sb.append( "</html>" + nl );
		
		return sb.toString();
	}
	
	/**
	 * Renders one task as a list item holding a hidden details table, followed by a nested list of
	 * its subtasks. The method calls itself for each subtask, so recursion depth equals the depth
	 * of the task tree.
	 */
	private String prepareString(ITask t) {
		StringBuilder sb = new StringBuilder();
		sb.append( "  <!-- begin task -->" + nl );
		sb.append( "  <li>" + nl );
		sb.append( "  <b>" + escapeHtml(t.getTitle()) + "</b>" + nl );
		// The title is escaped for a JavaScript string here but for HTML in the id on the next
		// line. The browser decodes the unicode escapes and the entities back to the same raw
		// title, so getElementById finds the matching div.
		sb.append( "  [ <a href=\"javascript:show_div('details_" + escapeJs(t.getTitle()) + "');\">more &raquo;</a> ]<br />" + nl );
		sb.append( "  <div id=\"details_" + escapeHtml(t.getTitle()) + "\" class=\"task\" style=\"display:none;\">" + nl );
		sb.append( "    <table border=\"0\">" + nl );
		sb.append( "         <tr>" + nl );
		sb.append( "     <td>" + nl );
		sb.append( "       [ <a href=\"javascript:hide_div('details_" + escapeJs(t.getTitle()) + "');\">&laquo; less</a> ]" + nl );
		sb.append( "     </td>" + nl );
		sb.append( "    </tr>" + nl );
		sb.append( "    <tr>" + nl );
		sb.append( "     <td><b>Title</b>:</td><td>" + escapeHtml(t.getTitle()) + "</td>" + nl );
		sb.append( "     </tr>" + nl );
		sb.append( "     <tr>" + nl );
		sb.append( "     <td>Priority:</td><td>" + escapeHtml(t.getPriority()) + "</td>" + nl );
		sb.append( "     <td>Risk:</td><td>" + escapeHtml(t.getRisk()) + "</td>" + nl );
		sb.append( "     </tr>" + nl );
		sb.append( "     <tr>" + nl );
		sb.append( "      <td>Percent done:</td><td>" + escapeHtml(t.getPercentdone()) + "</td>" + nl );
		sb.append( "     </tr>" + nl );
		sb.append( "     <tr>" + nl );
		sb.append( "     <td>Start Date:</td><td>" + escapeHtml(t.getStartDate()) + "</td>" + nl );
		sb.append( "     <td>Done Date:</td><td>" + escapeHtml(t.getDoneDate()) + "</td>" + nl );
		sb.append( "     </tr>" + nl );
		sb.append( "     <tr>" + nl );
		sb.append( "     <td>Last Modification:</td><td>" + escapeHtml(t.getLastModifiedDate()) + "</td>" + nl );
		sb.append( "     <td>Due Date:</td><td>" + escapeHtml(t.getDueDate()) + "</td>" + nl );
		sb.append( "     </tr>" + nl );
		sb.append( "     <tr>" + nl );
		sb.append( "     <td>Status:</td><td>" + escapeHtml(t.getStatus()) + "</td>" + nl );
		sb.append( "     <td>Allocated by:</td><td>" + escapeHtml(t.getAllocatedBy()) + "</td>" + nl );
		sb.append( "     </tr>" + nl );
		sb.append( "     <tr>" + nl );
		sb.append( "     <td>Person:</td><td>" + escapeHtml(t.getPerson()) + "</td>" + nl );
		sb.append( "     <td>Depends:</td><td>" + escapeHtml(t.getDepends()) + "</td>" + nl );
		sb.append( "     </tr>" + nl );
		sb.append( "     <tr>" + nl );
		sb.append( "     <td>Creation Date:</td><td>" + escapeHtml(t.getCreationDate()) + "</td>" + nl );
		sb.append( "     </tr>" + nl );
		sb.append( "     <tr>" + nl );
		// Amount and unit are joined with a space. A null getter result prints as "null", because
		// escapeHtml uses String.valueOf.
		sb.append( "     <td>Time spent:</td><td>" + escapeHtml(t.getTimeSpent()) + " " + escapeHtml(t.getTimeSpentUnits()) + "</td>" + nl );
		sb.append( "     </tr>" + nl );
		sb.append( "     <tr>" + nl );
		sb.append( "     <td>External ID:</td><td>" + escapeHtml(t.getExternalId()) + "</td>" + nl );
		sb.append( "     </tr>" + nl );
		sb.append( "     <tr>" + nl );
		sb.append( "     <td>Time Estimated:</td><td>" + escapeHtml(t.getTimeEstimated()) + " " + escapeHtml(t.getTimeEstimatedUnits()) + "</td>" + nl );
		sb.append( "     </tr>" + nl );
		sb.append( "     <tr>" + nl );
		sb.append( "     <td>Category:</td><td>" + escapeHtml(t.getCategory()) + "</td>" + nl );
		sb.append( "     <td>Cost:</td><td>" + escapeHtml(t.getCost()) + "</td>" + nl );
		sb.append( "     </tr>" + nl );
		sb.append( "     <tr>" + nl );
		sb.append( "     <td>Comments:</td><td>" + escapeHtml(t.getComments()) + "</td>" + nl );
		sb.append( "     </tr>" + nl );
		sb.append( "    </table>" + nl );
		sb.append( "  </div>" + nl );
		// A nested list is written only when the task has subtasks, so leaf tasks get no empty
		// list.
		if (t.numTasks() > 0 ) {
			sb.append( "  <ul id=\"task_TITLE\" class=\"task\">" + nl );
			for (int i = 0; i < t.numTasks(); i++) {
				sb.append(  prepareString( t.getTask(i) ) );
			}
			sb.append( "  </ul>" + nl );
		}
		sb.append( "  </li>" + nl );
		sb.append( "  <!-- end task -->" + nl );
		return sb.toString();
	}

	/**
	 * Replaces the five characters that are special in HTML text and quoted attributes with
	 * entities, and keeps every other character as it is. For example, "a<b & 'c'" becomes "a&lt;b
	 * &amp; &#39;c&#39;". The builder's starting capacity is the input length; it grows as
	 * entities are added.
	 */
	private static String escapeHtml(Object value) {
		String s = String.valueOf(value);
		StringBuilder out = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	private static String escapeJs(Object value) {
		String s = String.valueOf(value);
		StringBuilder out = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				out.append(c);
			} else {
				out.append(String.format("\\u%04x", (int) c));
			}
		}
		return out.toString();
	}

}
