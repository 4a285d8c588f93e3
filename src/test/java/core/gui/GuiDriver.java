package core.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

/**
 * Drives the window of {@link Gui} as a user does: starts it through
 * Gui.main, clicks its menu items, answers its file chooser and reads what
 * it shows.
 */
public class GuiDriver {

	private JFrame frame = null;

	/** what the window's handlers threw since it started */
	private final List<Throwable> errors = new ArrayList<Throwable>();

	/** Starts the program with the given arguments and waits for its window */
	public GuiDriver(String... args) throws Exception {
		// Exceptions thrown in Swing handlers are not caught by the handlers' callers, so they are
		// recorded here for errors().
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> errors.add(e));
		Gui.main(args);
		// Gui.main may show its window after returning, so the frame titled jTodoList is polled
		// for.
		frame = waitFor(() -> {
			for (Frame f : Frame.getFrames())
				if (f.isShowing() && "jTodoList".equals(f.getTitle()))
					return (JFrame) f;
			return null;
		});
	}

	public JFrame frame() {
		return frame;
	}

	/** @return what the window's handlers threw since it started */
	public List<Throwable> errors() throws Exception {
		// Syncs first so that handlers already queued have run and added what they threw.
		sync();
		return errors;
	}

	public void close() throws Exception {
		// Disposes every window, dialogs included, so no window is left showing for a later test.
		onEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
			return null;
		});
	}

	/** Clicks the menu item at the given path of menu texts, without waiting for it */
	public void click(String... path) throws Exception {
		JMenuItem item = onEdt(() -> {
			Component found = null;
			Container menus = frame.getJMenuBar();
			for (String text : path) {
				found = null;
				// A JMenu keeps its items in its popup, which getMenuComponents reaches, whereas
				// the menu bar holds its menus directly.
				Component[] children = menus instanceof JMenu ? ((JMenu) menus).getMenuComponents()
						: menus.getComponents();
				// If two items share a text, the last one wins.
				for (Component c : children)
					if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
						found = c;
				if (found == null)
					throw new AssertionError("No menu item " + text);
				menus = (Container) found;
			}
			return (JMenuItem) found;
		});
		// Clicked later rather than waited on, because a click that opens a modal chooser blocks
		// until it closes, so the test could never answer it.
		SwingUtilities.invokeLater(item::doClick);
	}

	/** Clicks a menu item and answers the file chooser it opens with the file */
	public void clickAndChoose(File file, String... path) throws Exception {
		click(path);
		JFileChooser fc = waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && !find((JDialog) w, JFileChooser.class).isEmpty())
					return find((JDialog) w, JFileChooser.class).get(0);
			return null;
		});
		onEdt(() -> {
			fc.setSelectedFile(file);
			// Approving closes the chooser as if its approve button were pressed.
			fc.approveSelection();
			return null;
		});
		// Lets the events that the choice queued run before returning.
		sync();
	}

	/** Waits until the events queued so far have been handled */
	public void sync() throws Exception {
		// invokeAndWait runs the empty call only after every event queued before it.
		onEdt(() -> null);
	}

	public JTree tree() throws Exception {
		return onEdt(() -> find(frame, JTree.class).get(0));
	}

	/** Selects the task with the given title in the tree */
	public void select(String title) throws Exception {
		onEdt(() -> {
			JTree tree = tree();
			// expandRow adds rows, so getRowCount grows and the loop reaches subtasks as it opens
			// them.
			for (int row = 0; row < tree.getRowCount(); row++) {
				tree.expandRow(row);
				if (title.equals(tree.getPathForRow(row).getLastPathComponent().toString())) {
					tree.setSelectionRow(row);
					return null;
				}
			}
			throw new AssertionError("No task " + title);
		});
	}

	/** @return the file's text, once what the window writes into it is written */
	public String read(File file) throws Exception {
		// A missing or empty file counts as not yet written.
		return read(file, text -> !text.isEmpty());
	}

	/** @return the file's text, once it holds what the window is to write into it */
	public String read(File file, Predicate<String> written) throws Exception {
		// After the file passes the test, sync lets the writing event finish, and the text is read
		// again from the finished file.
		waitFor(() -> file.exists() && written.test(new String(Files.readAllBytes(file.toPath()))));
		sync();
		return new String(Files.readAllBytes(file.toPath()));
	}

	/** @return the tree as lines, each node indented by its depth */
	public List<String> treeLines() throws Exception {
		return onEdt(() -> {
			List<String> lines = new ArrayList<String>();
			TreeModel model = tree().getModel();
			addLines(model, model.getRoot(), "", lines);
			return lines;
		});
	}

	private static void addLines(TreeModel model, Object node, String indent, List<String> lines) {
		// One space per level: "Garden 8 12", then " Dig beds", then "  Buy spade".
		lines.add(indent + node);
		for (int i = 0; i < model.getChildCount(node); i++)
			addLines(model, model.getChild(node, i), indent + " ", lines);
	}

	/** @return what the right side of the window shows */
	public Component rightPane() throws Exception {
		return onEdt(() -> find(frame, JSplitPane.class).get(0).getRightComponent());
	}

	/** @return the field that follows the label with the given text in the task form */
	public <T extends Component> T field(String label, Class<T> type) throws Exception {
		return onEdt(() -> {
			Container form = (Container) rightPane();
			Component[] cs = form.getComponents();
			// Stops one short of the end because the field is the component after its label; if
			// that component is not of the type, its first descendant of the type is taken.
			for (int i = 0; i < cs.length - 1; i++)
				if (cs[i] instanceof JLabel && label.equals(((JLabel) cs[i]).getText()))
					return type.isInstance(cs[i + 1]) ? type.cast(cs[i + 1])
							: find((Container) cs[i + 1], type).get(0);
			throw new AssertionError("No field " + label);
		});
	}

	/** @return every component of the given type in c, in order */
	public static <T> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Depth first, each component before its children.
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(find((Container) child, type));
		}
		return found;
	}

	public static <T> T onEdt(Callable<T> call) throws Exception {
		// invokeAndWait throws when called on the dispatch thread, so the call runs directly
		// there.
		if (SwingUtilities.isEventDispatchThread())
			return call.call();
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> thrown = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				thrown.set(e);
			}
		});
		if (thrown.get() != null)
			throw thrown.get();
		return result.get();
	}

	/** Waits up to ten seconds for the call to give something */
	public static <T> T waitFor(Callable<T> call) throws Exception {
		// 200 tries 50 ms apart make up the ten seconds.
		for (int i = 0; i < 200; i++) {
			T t = onEdt(call);
			// Both null and false mean not yet, so a condition can be passed as Callable<Boolean>.
			if (t != null && !Boolean.FALSE.equals(t))
				return t;
			Thread.sleep(50);
		}
		throw new AssertionError("Timed out");
	}
}
