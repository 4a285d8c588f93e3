package core.export;

import core.structures.ITask;
import core.structures.TodoList;
import core.utils.XMLTools;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Class for exporting the {@link TodoList} as text.
 */
public class TextExport extends AbstractExport {

	/** End-of-line character of the local system. */
	private String nl = System.getProperty("line.separator");

	/**
	 * Top-level tasks start at indent 1. Each task block comes back without a trailing separator,
	 * so the separator appended in the loop ends it. The method is synchronized on the exporter
	 * instance.
	 */
	@Override
	synchronized String prepareString(TodoList tdl) {

		StringBuilder sb = new StringBuilder();
		sb.append("Project Name: " + tdl.getProjectName() + nl);
		sb.append("Last Modified: " + tdl.getLastModified() + nl);
		sb.append("Fileformat: " + tdl.getFileformat() + nl);
		sb.append("Fileversion: " + tdl.getFileversion() + nl);
		sb.append("Next Unique ID: " + tdl.getNextuniqeid() + nl);
		sb.append("Custom Comments Type: " + tdl.getCustomCommentsType() + nl);

		for (int i = 0; i < tdl.numTasks(); i++)
			sb.append(prepareString(tdl.getTask(i), 1) + nl);

		return sb.toString();
	}

	/**
	 * Prepares a string representation of the {@link ITask}.
	 * 
	 * @param indent
	 *            number of indents
	 */
	private String prepareString(ITask t, int indent) {

		StringBuilder sb = new StringBuilder();

		// indent is a count of spaces, so each nesting level shifts the whole block right by one
		// space.
		sb.append(XMLTools.getNumChars(' ', indent) + "DONE: [     ]" + XMLTools.getNumChars('-', 65) + nl);
		sb.append(XMLTools.getNumChars(' ', indent) + "Title: " + t.getTitle() + nl);

		// The second field on a shared line is also prefixed with the indent spaces, so nested
		// blocks get those extra spaces mid-line as well.
		sb.append(XMLTools.getNumChars(' ', indent) + "Priority: " + processBar(22, t.getPriority(), 100)
				+ " ");
		sb.append(XMLTools.getNumChars(' ', indent) + "XXXRisk: " + processBar(22, t.getRisk(), 100) + nl);

		sb.append(XMLTools.getNumChars(' ', indent)
				+ "Percent done: " + processBar(42, t.getPercentdone(), 100) + nl);

		// The due date, and each date passed to formatDateField, must be non-null here, since
		// Date.toString is called on it directly and Calendar.setTime throws NullPointerException
		// on null.
		sb.append(XMLTools.getNumChars(' ', indent) + formatNamedTextField("Due Date", t.getDueDate().toString(),
				60) + nl);
		// Start and done dates share one 78-character line: for example, a 22-character left field
		// and a 21-character right field get 35 spaces between them.
		sb.append(XMLTools.getNumChars(' ', indent) + formatForMaxWidth(
				formatDateField("Start Date", t.getStartDate()), formatDateField("Done Date", t.getDoneDate()),
				78) + nl);
		sb.append(XMLTools.getNumChars(' ', indent)
				+ formatDateField("Last Modification", t.getLastModifiedDate()) + " "
				+ formatDateField("Creation Date", t.getCreationDate()) + nl);

		sb.append(XMLTools.getNumChars(' ', indent) + "Status: " + t.getStatus() + " ");
		sb.append(XMLTools.getNumChars(' ', indent) + "Allocated by: " + t.getAllocatedBy() + nl);

		sb.append(XMLTools.getNumChars(' ', indent) + "Person: " + t.getPerson() + " ");
		sb.append(XMLTools.getNumChars(' ', indent) + "Depends: " + t.getDepends() + nl);

		sb.append(XMLTools.getNumChars(' ', indent) + "External ID: " + t.getExternalId() + nl);

		sb.append(XMLTools.getNumChars(' ', indent) + "Category: " + t.getCategory() + " ");
		sb.append(XMLTools.getNumChars(' ', indent) + "Cost: " + t.getCost() + nl);

		sb.append(XMLTools.getNumChars(' ', indent) + "Time spent: " + t.getTimeSpent() + " ["
				+ t.getTimeSpentUnits() + "] ");
		sb.append(XMLTools.getNumChars(' ', indent) + "Time Estimated: " + t.getTimeEstimated() + " ["
				+ t.getTimeEstimatedUnits() + "]" + nl);

		sb.append(XMLTools.getNumChars(' ', indent)
				+ "Comments: -------------------------------------------------------------------" + nl);
		sb.append(XMLTools.getNumChars(' ', indent) + t.getComments() + nl);
		sb.append(XMLTools.getNumChars(' ', indent)
				+ "-----------------------------------------------------------------------------" + nl);

		// Children recurse with indent + 1, and a separator follows each child's block. The final
		// separator, after the last child or after the closing dash line when there are none, is
		// cut off before returning so that the caller controls the line ending.
		for (int i = 0; i < t.numTasks(); i++)
			sb.append(prepareString(t.getTask(i), indent + 1) + nl);

		//clear newline
		sb.setLength(sb.length() - nl.length());
		return sb.toString();
	}

	/**
	 * Builds "[" + fill + "]" + " (value/max)" so that the total length equals width when value is
	 * within 0..max. Example with width 22, value 50, max 100: the suffix " (50/100)" is 9
	 * characters, so avail = 22 - 11 = 11. blocks_filled = 50*100/100*11/100 = 550/100 = 5, giving
	 * five '#'. Dashes then follow until the string is avail + 1 long, producing "[#####------]"
	 * plus the suffix, 22 characters in all.
	 */
	private static String processBar(int width, int value, int max) {

		String result = "[";
		String suffix = " (" + value + "/" + max + ")";
		int avail = width - (2 + suffix.length());

		// The integer division happens before Math.round, so the fill count is truncated: 59 of
		// 100 with avail 11 gives 649/100 = 6.
		int blocks_filled = Math.round(value * 100 / max * avail / 100);

		for (int i = 0; i < blocks_filled; i++)
			result += "#";
		// Starts from the current length, which includes the "[" and the '#' marks, so the dashes
		// top the string up to avail + 1 characters however many were filled.
		for (int i = result.length(); i < avail + 1; i++)
			result += "-";

		result += "]";
		result += suffix;
		return result;
	}

	/**
	 * If left + right field are small enough, the fields are padded to fill
	 * the line length. Otherwise they are separated by a single space.
	 * 
	 * @param maxWidth
	 *            line length
	 */
	private static String formatForMaxWidth(String left, String right, int maxWidth) {

		// When the two fields together reach or exceed maxWidth, a single space joins them, so the
		// line can be longer than maxWidth.
		if (left.length() + right.length() >= maxWidth)
			return left + " " + right;

		int spacing = maxWidth - (left.length() + right.length());
		return left + XMLTools.getNumChars(' ', spacing) + right;
	}

	/**
	 * Formats a date in the shape "{label}: [day.month.year]".
	 */
	private static String formatDateField(String label, Date value) {
		String result = label + ": [";

		// Uses the default time zone. MONTH is zero-based, hence the + 1, and the output is
		// day.month.year without zero padding.
		Calendar cal = new GregorianCalendar();
		cal.setTime(value);

		result += cal.get(Calendar.DAY_OF_MONTH) + ".";
		result += (cal.get(Calendar.MONTH) + 1) + ".";
		result += cal.get(Calendar.YEAR);
		result += "]";
		return result;
	}

	/**
	 * Writes: "{label}: [{value}]" with the value right-aligned so that the
	 * field fills maxWidth.
	 */
	private static String formatNamedTextField(String label, String value, int maxWidth) {
		String result = label;

		result += ": ";
		result += "[";

		// write value into right part
		int spacing = maxWidth - (result.length() + 1 + value.length());

		result += XMLTools.getNumChars(' ', spacing);
		result += value;
		result += "]";
		return result;
	}

}
