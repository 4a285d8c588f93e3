package core.structures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.StringReader;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.junit.Test;

public class TodoListTest {

	/**
	 * Parses the text with JDOM and hands the document to setXML of a new list.
	 */
	private static TodoList read(String xml) throws Exception {
		TodoList tdl = new TodoList("ToDoList");
		tdl.setXML(new SAXBuilder().build(new StringReader(xml)));
		return tdl;
	}

	@Test
	public void listsWithOtherTaskCountsDifferAndNewListsHash() {
		TodoList one = new TodoList("P");
		one.addTask(new Task("a"));
		TodoList two = new TodoList("P");
		two.addTask(new Task("a"));
		two.addTask(new Task("b"));
		assertFalse(one.equals(two));
		assertFalse(two.equals(one));
		assertEquals(new TodoList("P").hashCode(), new TodoList("P").hashCode());
	}

	@Test
	public void getXmlGivesBackWhatSetXmlRead() throws Exception {
		TodoList tdl = read("<TODOLIST PROJECTNAME=\"Yard\">"
				+ "<TASK TITLE=\"Fence\" EXTERNALID=\"F-7\" TIMEESTUNITS=\"W\"/></TODOLIST>");
		TodoList again = new TodoList("ToDoList");
		// getXML gives an element, which is wrapped in a new Document because setXML takes a
		// document.
		again.setXML(new Document(tdl.getXML()));
		assertEquals("Yard", again.getProjectName());
		assertEquals("", again.getCustomCommentsType());
		assertEquals("F-7", again.getTask(0).getExternalId());
		assertEquals("W", again.getTask(0).getTimeEstimatedUnits());
	}
}
