/*
 * Drives the Swing window end to end through GuiDriver. Each test starts the program with or
 * without a file, clicks menus and answers file choosers. It then checks the tree, the task form,
 * the files written, the list and treemap views, the looks and the About dialog. Files the window
 * may write are copies or new files in a temporary folder. The window changes on the event thread,
 * so the checks run through onEdt or poll with waitFor until the expected state shows.
 * closeWindows disposes every window after each test.
 */
package core.gui;

import static core.gui.GuiDriver.find;
import static core.gui.GuiDriver.onEdt;
import static core.gui.GuiDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.toedter.calendar.JDateChooser;

public class GuiTest {

	/**
	 * These are the tree lines of list.xml as GuiDriver.treeLines builds them, one space of indent
	 * per depth. Dig beds and Plant roses are children of the root, and Buy spade is a child of
	 * Dig beds.
	 */
	private static final List<String> LIST = Arrays.asList("Garden 8 12", " Dig beds", "  Buy spade", " Plant roses");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * JUnit makes a new instance for each test, so this starts as null and stays null in any test
	 * that opens no window.
	 */
	private GuiDriver gui = null;

	@After
	public void closeWindows() throws Exception {
		if (gui != null)
			gui.close();
	}

	/** @return a copy of the test resource, which the window may write to */
	private File copy(String resource) throws Exception {
		// The copy keeps the resource's name, so a second copy of the same resource overwrites the
		// first, which REPLACE_EXISTING allows.
		File f = new File(tmp.getRoot(), resource);
		Files.copy(getClass().getResourceAsStream("/" + resource), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return f;
	}

	/** Starts the window on a copy of list.xml and waits for its tree */
	private File startWithList() throws Exception {
		File list = copy("list.xml");
		gui = new GuiDriver(list.getPath());
		// The tree may not yet hold the file's tasks when the frame first shows, so it is polled
		// until it matches.
		waitForTree(LIST);
		return list;
	}

	private void waitForTree(List<String> lines) throws Exception {
		// waitFor treats false as not yet, retrying every 50 ms for up to ten seconds before it
		// fails with Timed out.
		waitFor(() -> lines.equals(gui.treeLines()));
	}

	@Test
	public void startShowsTheFilesTasksAndSubtasks() throws Exception {
		startWithList();
	}

	@Test
	public void startWithoutFileShowsEmptyList() throws Exception {
		// Both with no argument and with a path to a missing file, the window must show only the
		// root of an empty list.
		gui = new GuiDriver();
		assertEquals(Arrays.asList("ToDoList 8 0"), gui.treeLines());
		gui.close();
		gui = new GuiDriver(new File(tmp.getRoot(), "missing.xml").getPath());
		assertEquals(Arrays.asList("ToDoList 8 0"), gui.treeLines());
	}

	@Test
	public void startReadsFileThatIsNotInItsEncoding() throws Exception {
		gui = new GuiDriver(copy("latin1.xml").getPath());
		// Waiting on the count first lets the following assertEquals show the lines actually read,
		// instead of a bare timeout.
		waitFor(() -> gui.treeLines().size() == 2);
		assertEquals(Arrays.asList("G\u00e4rten 8 1", " Sow"), gui.treeLines());
	}

	@Test
	public void selectedTaskShowsItsFormAndKeepsEdits() throws Exception {
		File list = startWithList();
		gui.select("Dig beds");
		// These expected values are those of the Dig beds task in list.xml.
		assertEquals("Dig beds", gui.field("Title: ", JTextField.class).getText());
		assertEquals(7, gui.field("Priority: ", JSlider.class).getValue());
		assertEquals(3, gui.field("Risk: ", JSlider.class).getValue());
		assertEquals(20, gui.field("Percent done: ", JSlider.class).getValue());
		assertEquals("Ann", gui.field("Person: ", JTextField.class).getText());
		assertEquals("before spring", gui.field("Comments: ", JTextArea.class).getText());

		// postActionEvent fires the title field's action, as pressing Enter would. The other
		// fields are only set, and the test relies on selecting another task to carry them into
		// the task. Cost gets non-numeric text, and the other edits must still be saved.
		onEdt(() -> {
			JTextField title = gui.field("Title: ", JTextField.class);
			title.setText("Dig deep");
			title.postActionEvent();
			gui.field("Person: ", JTextField.class).setText("Bob");
			gui.field("Reference File: ", JTextField.class).setText("plan.txt");
			gui.field("Priority: ", JSlider.class).setValue(4);
			gui.field("Cost: ", JTextField.class).setText("lots");
			return null;
		});
		gui.select("Plant roses");
		assertEquals("Plant roses", gui.field("Title: ", JTextField.class).getText());
		gui.click("File", "Save");
		// Save writes back to the opened file, so the file is read once it holds the new title.
		// The form fields appear there as the attributes PERSON, FILEREFPATH and PRIORITY.
		String saved = gui.read(list, text -> text.contains("Dig deep"));
		assertTrue(saved, saved.contains("PERSON=\"Bob\""));
		assertTrue(saved, saved.contains("FILEREFPATH=\"plan.txt\""));
		assertTrue(saved, saved.contains("PRIORITY=\"4\""));
	}

	@Test
	public void newGivesListWithOneSubtask() throws Exception {
		startWithList();
		gui.click("File", "New");
		waitForTree(Arrays.asList("ToDoList 8 0", " a Subtask"));
	}

	@Test
	public void openReplacesListAndSaveWritesBackToIt() throws Exception {
		File list = copy("list.xml");
		gui = new GuiDriver();
		gui.clickAndChoose(list, "File", "Open ...");
		waitForTree(LIST);
		// a file that is no list leaves the open list and the file it saves to
		File broken = new File(tmp.getRoot(), "broken.xml");
		// This is truncated XML that no parser accepts.
		Files.write(broken.toPath(), "<TODOLIST><TASK".getBytes());
		gui.clickAndChoose(broken, "File", "Open ...");
		// This is compared at once rather than polled: clickAndChoose has already waited for the
		// queued events, and the earlier list must still be shown.
		assertEquals(LIST, gui.treeLines());
		gui.select("Plant roses");
		gui.click("Edit", "Remove Subnode");
		gui.click("File", "Save");
		assertTrue(gui.read(list, text -> !text.contains("Plant roses")).contains("TITLE=\"Buy spade\""));
		assertEquals("<TODOLIST><TASK", new String(Files.readAllBytes(broken.toPath())));
	}

	@Test
	public void saveAndSaveToWriteTheList() throws Exception {
		File saved = new File(tmp.getRoot(), "saved.xml");
		File savedTo = new File(tmp.getRoot(), "savedTo.xml");
		gui = new GuiDriver();
		gui.click("File", "New");
		// After New there is no file yet, so Save opens a chooser just as Save to ... does.
		gui.clickAndChoose(saved, "File", "Save");
		assertTrue(gui.read(saved).contains("TITLE=\"a Subtask\""));
		gui.clickAndChoose(savedTo, "File", "Save to ...");
		assertTrue(gui.read(savedTo).contains("TITLE=\"a Subtask\""));
	}

	/**
	 * Walks both trees in step by child index and requires each attribute of the read element to
	 * have the same value in the saved one. The saved element may carry extra attributes, but the
	 * children must come in the same order.
	 */
	private static void assertKeepsAttributes(Element read, Element saved) {
		for (Object a : read.getAttributes())
			assertEquals(((Attribute) a).getName(), ((Attribute) a).getValue(),
					saved.getAttributeValue(((Attribute) a).getName()));
		for (int i = 0; i < read.getChildren().size(); i++)
			assertKeepsAttributes((Element) read.getChildren().get(i), (Element) saved.getChildren().get(i));
	}

	@Test
	public void saveThenOpenKeepsProjectNameTasksAndTheirValues() throws Exception {
		File full = copy("full.xml");
		File saved = new File(tmp.getRoot(), "saved.xml");
		gui = new GuiDriver(full.getPath());
		gui.clickAndChoose(saved, "File", "Save to ...");
		gui.read(saved);
		assertKeepsAttributes(new SAXBuilder().build(full).getRootElement(),
				new SAXBuilder().build(saved).getRootElement());
		// Closing and then opening the saved file shows that the written list reads back with the
		// same tasks.
		gui.click("File", "Close");
		gui.clickAndChoose(saved, "File", "Open ...");
		waitForTree(Arrays.asList("Yard 8 3", " Fence", "  Paint"));
	}

	@Test
	public void listWithoutOptionalAttributesSavesAndReopens() throws Exception {
		File bare = new File(tmp.getRoot(), "bare.xml");
		// This list has no PROJECTNAME, so the root shows null as its name.
		Files.write(bare.toPath(), "<TODOLIST><TASK TITLE=\"a\" PRIORITY=\"3\"/></TODOLIST>".getBytes());
		gui = new GuiDriver(bare.getPath());
		waitForTree(Arrays.asList("null 8 0", " a"));
		gui.click("File", "Save");
		// The wait ends once FILEFORMAT appears, an attribute the hand-written file lacked, which
		// shows that Save has written.
		gui.read(bare, text -> text.contains("FILEFORMAT"));
		gui.click("File", "Close");
		gui.clickAndChoose(bare, "File", "Open ...");
		waitForTree(Arrays.asList("null 8 0", " a"));
	}

	@Test
	public void importAddsTheFilesTasksAndKeepsTheSaveFile() throws Exception {
		File notAList = new File(tmp.getRoot(), "notAList.xml");
		// Plain text rather than XML, so importing it must leave the tree unchanged.
		Files.write(notAList.toPath(), "not a list".getBytes());
		File list = startWithList();
		gui.clickAndChoose(notAList, "File", "Import from ...", "XML");
		assertEquals(LIST, gui.treeLines());

		gui.clickAndChoose(copy("full.xml"), "File", "Import from ...", "XML");
		// Imported tasks go after the present ones under the same root; Fence and its subtask
		// Paint come from full.xml.
		List<String> imported = new ArrayList<String>(LIST);
		imported.addAll(Arrays.asList(" Fence", "  Paint"));
		waitForTree(imported);
		gui.click("File", "Save");
		// Save still targets list.xml and keeps the project name Garden, so importing changed
		// neither.
		assertTrue(gui.read(list, text -> text.contains("TITLE=\"Paint\"")).contains("PROJECTNAME=\"Garden\""));
	}

	@Test
	public void exportAsCsvWritesHeaderAndALineForEveryTask() throws Exception {
		File csv = new File(tmp.getRoot(), "export.csv");
		startWithList();
		gui.select("Dig beds");
		onEdt(() -> {
			// This title holds a quote and the semicolon that separates fields, so the export must
			// wrap it in quotes and double the inner quotes.
			gui.field("Title: ", JTextField.class).setText("Dig \"deep\"; beds");
			return null;
		});
		gui.clickAndChoose(csv, "File", "Export as ...", "CSV");
		// The test expects the export to end its lines with the platform line separator.
		String[] lines = gui.read(csv).split(System.getProperty("line.separator"));
		// The five lines are the project line, the column header and one line per task, numbered
		// from 1 in tree order: Dig beds 1, Buy spade 2, Plant roses 3.
		assertEquals(5, lines.length);
		assertTrue(lines[0], lines[0].startsWith("Garden;"));
		assertTrue(lines[1], lines[1].startsWith("id;title;priority;"));
		assertTrue(lines[2], lines[2].startsWith("1;\"Dig \"\"deep\"\"; beds\";7;20;3;"));
		assertTrue(lines[3], lines[3].startsWith("2;Buy spade;9;"));
		assertTrue(lines[4], lines[4].startsWith("3;Plant roses;2;"));
	}

	@Test
	public void exportWritesTheWholeList() throws Exception {
		startWithList();
		// Each entry is a menu item text, also used as the file suffix, paired with a text that
		// the output must contain.
		String[][] formats = { { "HTML", "<html>" }, { "Text", "Project Name: Garden" }, { "XML", "<TODOLIST" } };
		for (String[] format : formats) {
			File out = new File(tmp.getRoot(), "export." + format[0]);
			gui.clickAndChoose(out, "File", "Export as ...", format[0]);
			String text = gui.read(out);
			for (String s : new String[] { format[1], "Dig beds", "Buy spade", "Plant roses" })
				assertTrue(format[0] + " lacks " + s, text.contains(s));
		}
	}

	@Test
	public void exportAsLatexWritesDocumentWithEscapedTitles() throws Exception {
		File tex = new File(tmp.getRoot(), "export.tex");
		startWithList();
		gui.select("Plant roses");
		onEdt(() -> {
			// & and % are special characters in LaTeX, so the export must put a backslash before
			// each.
			gui.field("Title: ", JTextField.class).setText("Roses & 50% tulips");
			return null;
		});
		gui.clickAndChoose(tex, "File", "Export as ...", "LaTeX");
		String text = gui.read(tex);
		for (String s : new String[] { "\\documentclass{article}", "\\begin{document}", "Dig beds", "Buy spade",
				"Roses \\& 50\\% tulips", "\\end{document}" })
			assertTrue(s, text.contains(s));
	}

	@Test
	public void exportAsPdfHoldsEveryTitle() throws Exception {
		File pdf = new File(tmp.getRoot(), "export.pdf");
		startWithList();
		gui.clickAndChoose(pdf, "File", "Export as ...", "PDF");
		gui.read(pdf);
		// read has waited for the file to be non-empty; PdfReader numbers its pages from 1.
		PdfReader reader = new PdfReader(pdf.getPath());
		String text = "";
		for (int page = 1; page <= reader.getNumberOfPages(); page++)
			text += new PdfTextExtractor(reader).getTextFromPage(page);
		reader.close();
		for (String s : new String[] { "Project Name: Garden", "Title: Dig beds", "Title: Buy spade", "Title: Plant roses" })
			assertTrue(text, text.contains(s));
	}

	@Test
	public void closeStartsAnEmptyListWithoutAFile() throws Exception {
		File list = startWithList();
		// This snapshot shows later that Save after Close leaves the closed file untouched.
		String before = new String(Files.readAllBytes(list.toPath()));
		gui.click("File", "Close");
		waitForTree(Arrays.asList("ToDoList 8 0"));
		// Save asks where to save the new list, and the closed file keeps its tasks
		File other = new File(tmp.getRoot(), "other.xml");
		gui.clickAndChoose(other, "File", "Save");
		gui.read(other);
		assertEquals(before, new String(Files.readAllBytes(list.toPath())));
	}

	@Test
	public void addAndRemoveSubnodeDeepInTheTree() throws Exception {
		startWithList();
		// No task is selected yet, so Add Subnode must change nothing and raise nothing. errors()
		// returns what the window's event handlers threw.
		gui.click("Edit", "Add Subnode");
		assertEquals(LIST, gui.treeLines());
		assertEquals(Arrays.asList(), gui.errors());
		gui.select("Buy spade");
		gui.click("Edit", "Add Subnode");
		waitForTree(Arrays.asList("Garden 8 12", " Dig beds", "  Buy spade", "   a Subtask", " Plant roses"));
		gui.select("Buy spade");
		// Removing Buy spade also removes the subtask that was just added under it.
		gui.click("Edit", "Remove Subnode");
		waitForTree(Arrays.asList("Garden 8 12", " Dig beds", " Plant roses"));
	}

	/**
	 * Returns the text of every entry in the window's first JList, read on the event thread.
	 */
	private List<String> listItems() throws Exception {
		return onEdt(() -> {
			List<String> items = new ArrayList<String>();
			JList list = find(gui.frame(), JList.class).get(0);
			for (int i = 0; i < list.getModel().getSize(); i++)
				items.add(list.getModel().getElementAt(i).toString());
			return items;
		});
	}

	@Test
	public void listViewsSortEveryTaskAndShowTheClickedOne() throws Exception {
		startWithList();
		String[] titles = { "Plant roses", "Dig beds", "Buy spade" };
		// Years 2020, 2021 and 2022 go to Plant roses, Dig beds and Buy spade in that order, so
		// sorting by due date keeps that order.
		for (int i = 0; i < titles.length; i++) {
			gui.select(titles[i]);
			JDateChooser due = gui.field("Due Date: ", JDateChooser.class);
			int year = 2020 + i;
			onEdt(() -> {
				// Month 0 is January in GregorianCalendar.
				due.setDate(new GregorianCalendar(year, 0, 1).getTime());
				return null;
			});
		}
		gui.select("Plant roses");

		gui.click("View", "List (by Due Date)");
		waitFor(() -> listItems().equals(Arrays.asList("Plant roses", "Dig beds", "Buy spade")));
		// By risk the order is Plant roses 8, Dig beds 3, Buy spade 1; by priority it is Buy spade
		// 9, Dig beds 7, Plant roses 2; in both cases the highest comes first.
		gui.click("View", "List (by Risk)");
		waitFor(() -> listItems().equals(Arrays.asList("Plant roses", "Dig beds", "Buy spade")));
		gui.click("View", "List (by Priority)");
		waitFor(() -> listItems().equals(Arrays.asList("Buy spade", "Dig beds", "Plant roses")));

		// The click lands at the centre of cell index 1, which in the priority order is Dig beds,
		// so the form must then show that task.
		onEdt(() -> {
			JList list = find(gui.frame(), JList.class).get(0);
			Rectangle cell = list.getCellBounds(1, 1);
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0,
					(int) cell.getCenterX(), (int) cell.getCenterY(), 1, false));
			return null;
		});
		assertEquals("Dig beds", gui.field("Title: ", JTextField.class).getText());
		gui.click("View", "Tree");
		waitForTree(LIST);
	}

	@Test
	public void listViewOfAnEmptyListGivesTheTreeBack() throws Exception {
		gui = new GuiDriver();
		gui.click("View", "List (by Priority)");
		waitFor(() -> listItems().isEmpty());
		gui.click("View", "Tree");
		// A tree whose parent has a width above zero shows that the tree was laid out again after
		// the empty list view.
		waitFor(() -> gui.tree().getParent().getWidth() > 0);
	}

	/** @return the tooltip and the colour that the treemap shows at (x, y), each a fraction of its size */
	private String[] treemapAt(double x, double y) throws Exception {
		// BufferedImage refuses a zero width or height, so the wait lasts until the pane has been
		// given a size.
		JComponent map = (JComponent) waitFor(() -> gui.rightPane().getWidth() > 0 ? gui.rightPane() : null);
		return onEdt(() -> {
			BufferedImage image = new BufferedImage(map.getWidth(), map.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics g = image.getGraphics();
			// Painting into an image lets the test read a pixel's colour off screen. Painting also
			// lays out the rectangles that getToolTipText searches.
			map.paint(g);
			g.dispose();
			// Fractions become pixels by truncation; for example, 0.3 of a 400-pixel width is
			// pixel 120.
			int px = (int) (x * map.getWidth()), py = (int) (y * map.getHeight());
			String tip = map.getToolTipText(new MouseEvent(map, MouseEvent.MOUSE_MOVED, 0, 0, px, py, 0, false));
			return new String[] { tip, new Color(image.getRGB(px, py)).toString() };
		});
	}

	@Test
	public void treemapsShowEveryTaskSizedAndColouredByItsFigures() throws Exception {
		startWithList();
		// by priority: Buy spade (9, inside Dig beds) takes 10/13 of the width, Plant roses (2) the rest
		gui.click("View", "Treemap (by Priority)");
		// 0.3 lies inside Buy spade's share of about 0.77 of the width, and 0.9 lies beyond it. A
		// height of 0.75 lands below the branch titles.
		String[] spade = treemapAt(0.3, 0.75);
		assertEquals("<html>Buy spade<br>Percent done:<br>0<br>Risk:<br>1<br>Priority:<br>9", spade[0]);
		assertEquals(Color.green.toString(), spade[1]);
		String[] roses = treemapAt(0.9, 0.75);
		assertTrue(roses[0], roses[0].startsWith("<html>Plant roses"));
		assertEquals(Color.orange.toString(), roses[1]);

		// by risk: Buy spade (1) takes 2/11 of the width, Plant roses (8) the rest
		gui.click("View", "Treemap (by Risk)");
		// Under risk, 0.1 lies inside Buy spade's share of about 0.18, and 0.3 lies beyond it, in
		// Plant roses.
		spade = treemapAt(0.1, 0.75);
		assertTrue(spade[0], spade[0].startsWith("<html>Buy spade"));
		assertEquals(Color.red.toString(), spade[1]);
		roses = treemapAt(0.3, 0.75);
		assertTrue(roses[0], roses[0].startsWith("<html>Plant roses"));
		assertEquals(Color.green.toString(), roses[1]);
	}

	@Test
	public void lookAndFeelItemsRedrawTheWindow() throws Exception {
		gui = new GuiDriver();
		// Each menu text is paired with the class of the look it must install. The tree's UI class
		// must come from the same package, which shows the window was redrawn.
		String[][] looks = { { "Plastic", "com.jgoodies.looks.plastic.PlasticLookAndFeel" },
				{ "Motif", "com.sun.java.swing.plaf.motif.MotifLookAndFeel" },
				{ "Default", UIManager.getCrossPlatformLookAndFeelClassName() },
				{ "System", UIManager.getSystemLookAndFeelClassName() } };
		for (String[] look : looks) {
			gui.click("Look and Feel", look[0]);
			// The package is everything before the last dot of the class name.
			String pkg = look[1].substring(0, look[1].lastIndexOf('.'));
			waitFor(() -> UIManager.getLookAndFeel().getClass().getName().equals(look[1])
					&& gui.tree().getUI().getClass().getName().startsWith(pkg));
		}
	}

	@Test
	public void aboutShowsProductVersionCopyrightAddressAndLicence() throws Exception {
		gui = new GuiDriver();
		gui.click("Help", "About");
		JDialog about = waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && "About".equals(((JDialog) w).getTitle()))
					return (JDialog) w;
			return null;
		});
		// Collects the text of every label in the dialog, one per line, and disposes the dialog in
		// the same event-thread call.
		String text = onEdt(() -> {
			StringBuilder sb = new StringBuilder();
			for (JLabel label : find(about.getContentPane(), JLabel.class))
				sb.append(label.getText()).append('\n');
			about.dispose();
			return sb.toString();
		});
		for (String s : new String[] { "jTodoList", "Version 0.3", "(c) 2007", "http://", "GPL" })
			assertTrue(text, text.contains(s));
	}
}
