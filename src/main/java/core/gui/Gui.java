package core.gui;

import com.toedter.calendar.JDateChooser;

import core.export.CSVExport;
import core.export.HTMLExport;
import core.export.IExport;
import core.export.LatexExport;
import core.export.PDFExport;
import core.export.TextExport;
import core.export.XMLExport;
import core.gui.views.TreemapPriorityView;
import core.gui.views.TreemapRiskView;
import core.imports.IImport;
import core.imports.XMLImport;
import core.structures.ITask;
import core.structures.Task;
import core.structures.TodoList;
import core.utils.XMLTools;
import core.utils.comparators.DueDateComparator;
import core.utils.comparators.PriorityComparator;
import core.utils.comparators.RiskComparator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Holds every widget of the main window as a lazily built field. main creates the instance on the
 * event-dispatch thread, and all later work runs in Swing listeners, so this state is only touched
 * from that one thread.
 */
public class Gui {
	/**
	 * Shared log4j logger for the class. main sets its level to ERROR, so the info and trace
	 * messages written throughout the handlers are suppressed unless that level is changed.
	 */
	static Logger logger = Logger.getLogger(Gui.class);

	public static void main(String[] args) throws JDOMException, IOException {
		// BasicConfigurator attaches a console appender to the root logger; the ERROR level set
		// next applies to this class's logger only.
		BasicConfigurator.configure();
		logger.setLevel(Level.ERROR);

		String filename;
		// Each branch assigns filename exactly once, which keeps it effectively final so the
		// anonymous Runnable below can capture it. An empty string means no file was given, and
		// run tests its length instead of null.
		if (args.length > 0) {
			filename = args[0];
		} else {
			filename = "";
		}

		// Schedule a job for the event-dispatching thread:
		// creating and showing this application's GUI.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				TodoList tdl = new TodoList("ToDoList");
				Gui application = new Gui(tdl);
				// The file is read before the window exists. readFromFile rebuilds the tree
				// through getJSplitPane, which creates the split pane early; getJFrame later
				// reuses that cached pane, so the loaded tree is already there when the window
				// opens.
				if (filename.length() > 0)
					application.readFromFile(new File(filename));

				try {
					// Switches to the platform's native look and feel. Components created earlier,
					// such as the split pane and tree built while reading a file, were styled
					// under the previous look, and updateComponentTreeUI restyles the whole frame.
					// Each of the four failures only logs, and the previous look stays in effect.
					UIManager
							.setLookAndFeel(UIManager
									.getSystemLookAndFeelClassName());
					SwingUtilities.updateComponentTreeUI(application
							.getJFrame());
				} catch (ClassNotFoundException e) {
					logger.error("ClassNotFoundExceptin", e);
				} catch (InstantiationException e) {
					logger.error("InstantiationException", e);
				} catch (IllegalAccessException e) {
					logger.error("IllegalAccessException", e);
				} catch (UnsupportedLookAndFeelException e) {
					logger.error("UnsupportedLookAndFeelException", e);
				}
				// The frame is made visible only after the look and feel has been applied, so the
				// user does not see the window restyle itself.
				application.getJFrame().setVisible(true);
			}
		});
	}

	private JFrame jFrame = null;
	private JPanel jContentPane = null;
	/**
	 * The panel currently installed on the right side of the split pane. getTaskDetailsPane(ITask)
	 * replaces it with a new panel on every selection. A treemap view can take over the right side
	 * without changing this field.
	 */
	private JPanel jTaskDetailPane = null;
	/**
	 * The task that the detail form shows and edits; it is null until the first selection.
	 * saveCurrentTask copies the whole form into it, and the slider and field listeners write
	 * single values straight into it.
	 */
	private ITask currentTask = null;
	private JMenuBar jJMenuBar = null;
	private JMenu fileMenu = null;
	private JMenu editMenu = null;
	private JMenu helpMenu = null;
	private JMenuItem exitMenuItem = null;
	private JMenuItem aboutMenuItem = null;
	private JMenuItem saveMenuItem = null;
	private JDialog aboutDialog = null;
	private JPanel aboutContentPane = null;
	private JLabel aboutVersionLabel = null;
	private JTree jTree = null;
	private JTextPane jTextPane = null;
	private TodoList tdl = null;
	private JScrollPane jScrollPane = null;
	private JSplitPane jSplitPane = null;
	private GridBagLayout gridBagLayout = null;
	/**
	 * One layout and one constraints object are reused for every rebuild of the detail pane.
	 * GridBagLayout.setConstraints stores a copy of the constraints, so changing the shared object
	 * between components is how each component gets its own row position.
	 */
	private GridBagConstraints gridBagConstraints = null;
	private JLabel titleLabel = null;
	private JTextField titleTextField = null;
	private JLabel priorityLabel = null;
	private JSlider prioritySlider = null;
	private JLabel percentDoneLabel = null;
	private JSlider percentDoneSlider = null;
	private JLabel riskLabel = null;
	private JSlider riskSlider = null;
	private JLabel startDateLabel = null;
	private JDateChooser startDateChooser = null;
	private JLabel doneDateLabel = null;
	private JDateChooser doneDateChooser = null;
	private JLabel lastModLabel = null;
	private JLabel lastModDateLabel = null;
	private JLabel dueDateLabel = null;
	private JDateChooser dueDateChooser = null;
	private JLabel statusLabel = null;
	private JTextField statusTextField = null;
	private JLabel allocatedByLabel = null;
	private JTextField allocatedByTextField = null;
	private JLabel personLabel = null;
	private JTextField personTextField = null;
	private JLabel dependsLabel = null;
	private JTextField dependsTextField = null;
	private JLabel creationDateLabel = null;
	private JDateChooser creationDateChooser = null;
	private JLabel timeSpentLabel = null;
	private JTextField timeSpentTextField = null;
	private JLabel timeSpentUnitsLabel = null;
	private JTextField timeSpentUnitsTextField = null;
	private JLabel externalIdLabel = null;
	private JTextField externalIdTextField = null;
	private JLabel timeEstLabel = null;
	private JTextField timeEstTextField = null;
	private JLabel timeEstUnitsLabel = null;
	private JTextField timeEstUnitsTextField = null;
	private JLabel categoryLabel = null;
	private JTextField categoryTextField = null;
	private JLabel costLabel = null;
	private JTextField costTextField = null;
	private JLabel fileRefPathLabel = null;
	private JTextField fileRefPathTextField = null;
	private JLabel commentsLabel = null;
	private JScrollPane commentsTextAreaScrollPane = null;
	private JTextArea commentsTextArea = null;
	private JMenu lookAndFeelMenu = null;
	private JMenuItem systemLookAndFeelItem = null;
	private JMenuItem defaultLookAndFeelItem = null;
	private JMenuItem motifLookAndFeelItem = null;
	private JMenuItem plasticLookAndFeelItem = null;
	private JMenu importSubMenu = null;
	private JMenuItem importFromXMLMenuItem = null;
	private JMenu exportSubMenu = null;
	private JMenuItem exportAsXMLMenuItem = null;
	private JMenuItem exportAsCSVMenuItem = null;
	private JMenuItem exportAsHTMLMenuItem = null;
	private JMenuItem exportAsTextMenuItem = null;
	private JMenuItem exportAsPDFMenuItem = null;
	private JMenuItem exportAsLatexMenuItem = null;
	private JMenuItem closeMenuItem = null;
	private JMenuItem openMenuItem = null;
	private JMenuItem saveToMenuItem = null;
	/**
	 * The file that Save writes to without asking. It is set by Open, Save and Save to, and
	 * cleared by New and Close; when it is null or not writable, Save falls back to a file
	 * chooser.
	 */
	private File openSaveFile = null;
	private JMenuItem newMenuItem = null;
	private JMenu viewMenu = null;
	private JMenuItem asTreeItem = null;
	private JMenuItem asListByDueDateItem = null;
	private JMenuItem asListByPriorityItem = null;
	private JMenuItem asListByRiskItem = null;
	private JMenuItem removeSubnodeItem = null;
	private JMenuItem addSubnodeItem = null;
	/**
	 * A sorted snapshot of every task, built by showJList. The list view's click handler indexes
	 * straight into this array, so the array must match the order in the JList.
	 */
	private ITask[] currentTaskList = null;
	private JList jList = null;
	private JLabel aboutProductNameLabel = null;
	private JLabel aboutCopyrightLabel = null;
	private JLabel aboutUrlLabel = null;
	private JLabel aboutGplLabel = null;

	/**
	 * Creates the GUI for the given todo list
	 */
	public Gui(TodoList tdl) {
		super();
		// Only stores the list. No widget exists until a getter is first called, which happens in
		// readFromFile or getJFrame.
		this.tdl = tdl;
	}

	/**
	 * Swaps in an empty list and forgets the file, so the next Save asks where to write. Only the
	 * left-hand tree is rebuilt; the detail form and currentTask are not changed.
	 */
	private void closeActiveList() {
		tdl = null;
		tdl = new TodoList("ToDoList");
		openSaveFile = null;
		refreshJTree();
	}

	/**
	 * Asks the Main View to display no Task
	 * 
	 */

	protected void displayTask() {
		// Replaces the text pane's content with a prompt. It does not touch the detail form or
		// currentTask.
		getJTextPane().setText("Please select a task");
	}

	/**
	 * Asks the Main View to display Task t
	 * 
	 */
	protected void displayTask(ITask t) {	
		
		// The divider position is read first and restored at the end, because replacing the right
		// component lets the split pane re-lay itself out and move the divider.
		int dividerLocation = getJSplitPane().getDividerLocation();	
		getJTextPane().setText(t.prettyFormat(0));				
		// jSplitPane can be used directly here because getJSplitPane() on the first line has
		// already created it.
		jSplitPane.remove(jTaskDetailPane);
		// getTaskDetailsPane(t) saves the form into the previously selected task before it
		// switches currentTask to t. This order keeps edits from being lost or written into the
		// wrong task.
		getJSplitPane().setRightComponent(getTaskDetailsPane(t));
		getJSplitPane().setDividerLocation(dividerLocation);

	}

	/**
	 * This method initializes aboutContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getAboutContentPane() {
		if (aboutContentPane == null) {
			// Built once and cached. The five labels fill the five BorderLayout regions, with the
			// version label in the centre.
			aboutContentPane = new JPanel();
			aboutContentPane.setLayout(new BorderLayout());
			aboutContentPane.add(getAboutGplLabel(), BorderLayout.NORTH);
			aboutContentPane.add(getAboutProductNameLabel(), BorderLayout.WEST);
			aboutContentPane.add(getAboutVersionLabel(), BorderLayout.CENTER);
			aboutContentPane.add(getAboutCopyrightLabel(), BorderLayout.EAST);
			aboutContentPane.add(getAboutUrlLabel(), BorderLayout.SOUTH);
		}
		return aboutContentPane;
	}

	/**
	 * This method initializes aboutCopyrightLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getAboutCopyrightLabel() {
		if (aboutCopyrightLabel == null) {
			aboutCopyrightLabel = new JLabel();
			aboutCopyrightLabel.setText("(c) 2007 Jane Roe <jroe@mail.example>");
		}
		return aboutCopyrightLabel;
	}

	/**
	 * This method initializes aboutDialog
	 * 
	 * @return javax.swing.JDialog
	 */
	private JDialog getAboutDialog() {
		if (aboutDialog == null) {
			// Creates a modal dialog owned by the main frame, so setVisible(true) in the About
			// handler blocks until the user closes it.
			aboutDialog = new JDialog(getJFrame(), true);
			aboutDialog.setTitle("About");
			aboutDialog.setContentPane(getAboutContentPane());
		}
		return aboutDialog;
	}

	/**
	 * This method initializes aboutGplLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getAboutGplLabel() {
		if (aboutGplLabel == null) {
			aboutGplLabel = new JLabel();
			aboutGplLabel.setText("This Progam is released under the terms of the GPL.");
		}
		return aboutGplLabel;
	}

	/**
	 * This method initializes aboutMenuItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getAboutMenuItem() {
		if (aboutMenuItem == null) {
			aboutMenuItem = new JMenuItem();
			aboutMenuItem.setText("About");
			aboutMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					JDialog aboutDialog = getAboutDialog();
					// The dialog is packed on every opening so its size fits the labels under the
					// current look and feel.
					aboutDialog.pack();
					Point loc = getJFrame().getLocation();
					// Places the dialog 20 pixels right of and below the frame's top-left corner.
					// For example, a frame at (100, 50) puts the dialog at (120, 70).
					loc.translate(20, 20);
					aboutDialog.setLocation(loc);
					aboutDialog.setVisible(true);
				}
			});
		}
		return aboutMenuItem;
	}

	/**
	 * This method initializes aboutProductNameLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getAboutProductNameLabel() {
		if (aboutProductNameLabel == null) {
			aboutProductNameLabel = new JLabel();
			aboutProductNameLabel.setText("jTodoList");
		}
		return aboutProductNameLabel;
	}

	/**
	 * This method initializes aboutUrlLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getAboutUrlLabel() {
		if (aboutUrlLabel == null) {
			aboutUrlLabel = new JLabel();
			aboutUrlLabel.setText("http://apps.example/jtodolist/");
		}
		return aboutUrlLabel;
	}

	/**
	 * This method initializes aboutVersionLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getAboutVersionLabel() {
		if (aboutVersionLabel == null) {
			aboutVersionLabel = new JLabel();
			aboutVersionLabel.setText("Version 0.3");
			aboutVersionLabel.setHorizontalAlignment(SwingConstants.CENTER);
		}
		return aboutVersionLabel;
	}

	/**
	 * This method initializes addSubnodeItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getAddSubnodeItem() {
		if (addSubnodeItem == null) {
			addSubnodeItem = new JMenuItem();
			addSubnodeItem.setText("Add Subnode");
			// Passing true as the third argument makes the shortcut fire on key release rather
			// than key press. The other accelerators in this class pass true as well.
			addSubnodeItem.setAccelerator(KeyStroke.getKeyStroke(
					KeyEvent.VK_PLUS, ActionEvent.CTRL_MASK, true));
			addSubnodeItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Without a selected task there is no parent to add to, so nothing happens.
					if (currentTask == null)
						return;
					// The new child gets the fixed title "a Subtask". The tree widget is then
					// replaced by a new one built from tdl.
					currentTask.addTask(new Task("a Subtask"));
					refreshJTree();
					// Re-lays out the frame so the new left component is sized and shown.
					getJFrame().validate();
					logger.info("Should have added new Subtask");
				}
			});
		}
		return addSubnodeItem;
	}

	/**
	 * This method initializes allocatedByLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getAllocatedByLabel() {
		if (allocatedByLabel == null) {
			allocatedByLabel = new JLabel();
			allocatedByLabel.setText("Allocated by: ");
		}
		return allocatedByLabel;
	}

	/**
	 * This method initializes allocatedByTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getAllocatedByTextField() {
		if (allocatedByTextField == null) {
			allocatedByTextField = new JTextField();
			// Fires only when Enter is pressed in the field. Text typed without Enter reaches the
			// task later through saveCurrentTask, which runs when another task is selected and
			// before a save, export or import.
			allocatedByTextField.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					currentTask
							.setAllocatedBy(((JTextField) e.getSource()).getText());
					logger.info("Set Allocated by to: " + 
							((JTextField) e.getSource()).getText());
				}
			});
		}
		return allocatedByTextField;
	}

	/**
	 * This method initializes asListByDueDateItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getAsListByDueDateItem() {
		if (asListByDueDateItem == null) {
			asListByDueDateItem = new JMenuItem();
			asListByDueDateItem.setText("List (by Due Date)");
			asListByDueDateItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Replaces the tree with a flat list of every task sorted by
					// DueDateComparator. Choosing Tree in the same menu switches back.
					showJList(new DueDateComparator());
				}
			});
		}
		return asListByDueDateItem;
	}

	/**
	 * This method initializes asListByPriorityItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getAsListByPriorityItem() {
		if (asListByPriorityItem == null) {
			asListByPriorityItem = new JMenuItem();
			asListByPriorityItem.setText("List (by Priority)");
			asListByPriorityItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Same flat list as the other list views, ordered by PriorityComparator
					// instead.
					showJList(new PriorityComparator());
				}
			});
		}
		return asListByPriorityItem;
	}

	/**
	 * This method initializes asListByRiskItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getAsListByRiskItem() {
		if (asListByRiskItem == null) {
			asListByRiskItem = new JMenuItem();
			asListByRiskItem.setText("List (by Risk)");
			asListByRiskItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Same flat list, ordered by RiskComparator.
					showJList(new RiskComparator());
				}
			});
		}
		return asListByRiskItem;
	}

	/**
	 * This method initializes asTreeItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getAsTreeItem() {
		if (asTreeItem == null) {
			asTreeItem = new JMenuItem();
			asTreeItem.setText("Tree");
			asTreeItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Restores the tree view by building a new scroll pane and tree from the
					// current tdl, which also removes a list view from the left side.
					refreshJTree();
				}
			});
		}
		return asTreeItem;
	}

	/**
	 * This method initializes categoryLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getCategoryLabel() {
		if (categoryLabel == null) {
			categoryLabel = new JLabel();
			categoryLabel.setText("Category: ");
		}
		return categoryLabel;
	}

	/**
	 * This method initializes categoryTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getCategoryTextField() {
		if (categoryTextField == null) {
			categoryTextField = new JTextField();
			categoryTextField.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Writes the category into the task on Enter; otherwise saveCurrentTask picks
					// up the text later.
					currentTask.setCategory(((JTextField) e.getSource()).getText());
					logger.info("Set category to: " + 
							((JTextField) e.getSource()).getText());
				}
			});
		}
		return categoryTextField;
	}

	/**
	 * This method initializes closeMenuItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getCloseMenuItem() {
		if (closeMenuItem == null) {
			closeMenuItem = new JMenuItem();
			closeMenuItem.setText("Close");
			closeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,
					ActionEvent.CTRL_MASK, true));
			closeMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Drops the current list and starts an empty one without writing the current
					// list to disk first.
					closeActiveList();
				}
			});
		}
		return closeMenuItem;
	}

	/**
	 * This method initializes commentsLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getCommentsLabel() {
		if (commentsLabel == null) {
			commentsLabel = new JLabel();
			commentsLabel.setText("Comments: ");
		}
		return commentsLabel;
	}

	/**
	 * This method initializes commentsTextArea
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getCommentsTextArea() {
		if (commentsTextArea == null) {
			commentsTextArea = new JTextArea();
			// A text area fires no action event on Enter, so the comments are written back when
			// focus leaves the area. focusGained is an empty stub that the FocusListener interface
			// requires.
			commentsTextArea.addFocusListener(new java.awt.event.FocusListener() {
				public void focusGained(java.awt.event.FocusEvent e) {
				}
				
				public void focusLost(java.awt.event.FocusEvent e) {
					// The source of the event is this text area, so the cast cannot fail.
					currentTask.setComments(((JTextArea) e.getSource())
							.getText());
					logger.info("Comments Changed to: " + 
							((JTextArea) e.getSource()).getText());
				}
			});
		}
		return commentsTextArea;
	}

	/**
	 * This method initializes commentsTextAreaScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getCommentsTextAreaScrollPane() {
		if (commentsTextAreaScrollPane == null) {
			// The scroll pane, not the bare text area, is what getTaskDetailsPane adds to the
			// form.
			commentsTextAreaScrollPane = new JScrollPane(getCommentsTextArea());
			// A preferred size of 200 by 100 pixels makes GridBagLayout reserve room for several
			// lines of comments.
			commentsTextAreaScrollPane.setPreferredSize(new Dimension(200, 100));
		}
		return commentsTextAreaScrollPane;
	}

	/**
	 * This method initializes costLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getCostLabel() {
		if (costLabel == null) {
			costLabel = new JLabel();
			costLabel.setText("Cost: ");
		}
		return costLabel;
	}

	/**
	 * This method initializes costTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getCostTextField() {
		if (costTextField == null) {
			costTextField = new JTextField();
			costTextField.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// parseDouble keeps the current cost when the text is not a number. For
					// example, typing "abc" leaves a cost of 12.5 unchanged, while typing "7" sets
					// 7.0.
					currentTask.setCost(parseDouble((JTextField) e.getSource(),
							currentTask.getCost()));
					logger.info("Set cost to: " + 
							((JTextField) e.getSource()).getText());
				}
			});
		}
		return costTextField;
	}

	/**
	 * This method initializes creationDateChooser
	 * 
	 * @return com.toedter.calendar.JDateChooser
	 */
	private JDateChooser getCreationDateChooser() {
		if (creationDateChooser == null) {
			// The date choosers have no listener of their own; their dates reach the task only
			// through saveCurrentTask.
			creationDateChooser = new JDateChooser();
		}
		return creationDateChooser;
	}

	/**
	 * This method initializes creationDateLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getCreationDateLabel() {
		if (creationDateLabel == null) {
			creationDateLabel = new JLabel();
			creationDateLabel.setText("Creation Date: ");
		}
		return creationDateLabel;
	}

	/**
	 * This method initializes defaultLookAndFeelItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getDefaultLookAndFeelItem() {
		if (defaultLookAndFeelItem == null) {
			defaultLookAndFeelItem = new JMenuItem();
			defaultLookAndFeelItem.setText("Default");
			defaultLookAndFeelItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					try {
						// Switches to the Java cross-platform look and feel and restyles every
						// component under the frame. Failures are only logged.
						UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
						SwingUtilities.updateComponentTreeUI(getJFrame());
					} catch (ClassNotFoundException e1) {
						logger.error("ClassNotFoundException", e1);
					} catch (InstantiationException e1) {
						logger.error("InstantiationException", e1);
					} catch (IllegalAccessException e1) {
						logger.error("IllegalAccessException", e1);
					} catch (UnsupportedLookAndFeelException e1) {
						logger.error("UnsupportedLookAndFeelException", e1);
					}
				}
			});
		}
		return defaultLookAndFeelItem;
	}

	/**
	 * This method initializes dependsLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getDependsLabel() {
		if (dependsLabel == null) {
			dependsLabel = new JLabel();
			dependsLabel.setText("Depends: ");
		}
		return dependsLabel;
	}

	/**
	 * This method initializes dependsTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getDependsTextField() {
		if (dependsTextField == null) {
			dependsTextField = new JTextField();
			dependsTextField.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Stores the text as typed; nothing here checks that it names another task.
					currentTask.setDepends(((JTextField) e.getSource()).getText());
					logger.info("Set Depends to: " + 
							((JTextField) e.getSource()).getText());
				}
			});
		}
		return dependsTextField;
	}

	/**
	 * This method initializes doneDateChooser
	 * 
	 * @return com.toedter.calendar.JDateChooser
	 */
	private JDateChooser getDoneDateChooser() {
		if (doneDateChooser == null) {
			doneDateChooser = new JDateChooser();
		}
		return doneDateChooser;
	}

	/**
	 * This method initializes doneDateLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getDoneDateLabel() {
		if (doneDateLabel == null) {
			doneDateLabel = new JLabel();
			doneDateLabel.setText("Done date: ");
		}
		return doneDateLabel;
	}

	/**
	 * This method initializes dueDateChooser
	 * 
	 * @return com.toedter.calendar.JDateChooser
	 */
	private JDateChooser getDueDateChooser() {
		if (dueDateChooser == null) {
			dueDateChooser = new JDateChooser();
		}
		return dueDateChooser;
	}

	/**
	 * This method initializes dueDateLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getDueDateLabel() {
		if (dueDateLabel == null) {
			dueDateLabel = new JLabel();
			dueDateLabel.setText("Due Date: ");
		}
		return dueDateLabel;
	}

	/**
	 * This method initializes editMenu
	 * 
	 * @return javax.swing.JMenu
	 */
	private JMenu getEditMenu() {
		if (editMenu == null) {
			editMenu = new JMenu();
			editMenu.setText("Edit");
			editMenu.add(getAddSubnodeItem());
			editMenu.add(getRemoveSubnodeItem());
		}
		return editMenu;
	}

	/**
	 * This method initializes exitMenuItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getExitMenuItem() {
		if (exitMenuItem == null) {
			exitMenuItem = new JMenuItem();
			exitMenuItem.setText("Exit");
			exitMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,
					ActionEvent.CTRL_MASK, true));
			exitMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Ends the JVM at once; nothing is written to disk in this handler.
					System.exit(0);
				}
			});
		}
		return exitMenuItem;
	}

	/**
	 * This method initializes exportAsCSVMenuItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getExportAsCSVMenuItem() {
		if (exportAsCSVMenuItem == null) {
			exportAsCSVMenuItem = new JMenuItem();
			exportAsCSVMenuItem.setText("CSV");
			exportAsCSVMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Runs first so that edits still waiting in the form, such as text typed
					// without Enter or a chosen date, are in the task before the list is exported.
					saveCurrentTask();
					JFileChooser fc = new JFileChooser();
					// The chooser is modal. Only APPROVE_OPTION leads to an export; a cancel, a
					// closed dialog or an error only logs.
					int returnValue = fc.showSaveDialog(getJFrame());
					if (returnValue == JFileChooser.APPROVE_OPTION) {
						File exportFile = fc.getSelectedFile();
						logger.info("Exporting as CSV to: " +  exportFile);
						// An exporter needs its output file and its list set before export() is
						// called. The same three-step sequence is used for every format and by
						// saveToFile.
						IExport export = new CSVExport();
						export.setOutputFile(exportFile);
						export.setTodoList(tdl);
						export.export();
					} else {
						logger.info("The user canceled the save dialog");
					}
				}
			});
		}
		return exportAsCSVMenuItem;
	}

	/**
	 * This method initializes exportAsHTMLMenuItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getExportAsHTMLMenuItem() {
		if (exportAsHTMLMenuItem == null) {
			exportAsHTMLMenuItem = new JMenuItem();
			exportAsHTMLMenuItem.setText("HTML");
			exportAsHTMLMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					saveCurrentTask();
					JFileChooser fc = new JFileChooser();
					int returnValue = fc.showSaveDialog(getJFrame());
					if (returnValue == JFileChooser.APPROVE_OPTION) {
						File exportFile = fc.getSelectedFile();
						logger.info("Exporting as HTML to: " +  exportFile);
						// Same flow as the CSV item, using HTMLExport; the whole list is written,
						// not just the selected task.
						IExport export = new HTMLExport();
						export.setOutputFile(exportFile);
						export.setTodoList(tdl);
						export.export();
					} else {
						logger.info("The user canceled the save dialog");
					}
				}
			});			
		}	
		return exportAsHTMLMenuItem;
	}
	
	/**
	 * Menu item for the priority treemap. It is declared here, next to its getter, rather than
	 * with the other fields.
	 */
	private JMenuItem viewAsPriorityTreemapItem = null;
	
	private JMenuItem getViewAsPriorityTreemapItem(){
		if (viewAsPriorityTreemapItem == null) {
			viewAsPriorityTreemapItem = new JMenuItem();
			viewAsPriorityTreemapItem.setText("Treemap (by Priority)");
			viewAsPriorityTreemapItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {					
					// A new view is built from the current tdl on each click, so it shows the list
					// as it is at that moment. It replaces the detail form on the right until a
					// task is selected again, when displayTask installs a new detail panel.
					TreemapPriorityView tmv = new TreemapPriorityView();
					// getFileversion is used only in this log message.
					logger.info("Todolist: " + tdl.getFileversion());
					tmv.setTodolist(tdl);
					getJSplitPane().setRightComponent(tmv.getView());	
				}
			});		
		}
		return viewAsPriorityTreemapItem;
	}
	
	private JMenuItem viewAsRiskTreemapItem = null;
	
	private JMenuItem getViewAsRiskTreemapItem(){
		if (viewAsRiskTreemapItem == null) {
			viewAsRiskTreemapItem = new JMenuItem();
			viewAsRiskTreemapItem.setText("Treemap (by Risk)");
			viewAsRiskTreemapItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {					
					// Same flow as the priority treemap, using the risk-based view.
					TreemapRiskView tmv = new TreemapRiskView();
					logger.info("Todolist: " + tdl.getFileversion());
					tmv.setTodolist(tdl);
					getJSplitPane().setRightComponent(tmv.getView());	
				}
			});		
		}
		return viewAsRiskTreemapItem;
	}

	/**
	 * This method initializes exportAsLatexMenuItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getExportAsLatexMenuItem() {
		if (exportAsLatexMenuItem == null) {
			exportAsLatexMenuItem = new JMenuItem();
			exportAsLatexMenuItem.setText("LaTeX");
			exportAsLatexMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					saveCurrentTask();
					JFileChooser fc = new JFileChooser();
					int returnValue = fc.showSaveDialog(getJFrame());
					if (returnValue == JFileChooser.APPROVE_OPTION) {
						File exportFile = fc.getSelectedFile();
						logger.info("Exporting as Latex to: " +  exportFile);
						// Same flow as the CSV item, using LatexExport.
						IExport export = new LatexExport();
						export.setOutputFile(exportFile);
						export.setTodoList(tdl);
						export.export();
					} else {
						logger.info("The user canceled the save dialog");
					}
				}
			});

		}
		return exportAsLatexMenuItem;
	}

	/**
	 * This method initializes exportAsPDFMenuItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getExportAsPDFMenuItem() {
		if (exportAsPDFMenuItem == null) {
			exportAsPDFMenuItem = new JMenuItem();
			exportAsPDFMenuItem.setText("PDF");
			exportAsPDFMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					saveCurrentTask();
					JFileChooser fc = new JFileChooser();
					int returnValue = fc.showSaveDialog(getJFrame());
					if (returnValue == JFileChooser.APPROVE_OPTION) {
						File exportFile = fc.getSelectedFile();
						logger.info("Exporting as PDF to: " +  exportFile);
						// Same flow as the CSV item, using PDFExport.
						IExport export = new PDFExport();
						export.setOutputFile(exportFile);
						export.setTodoList(tdl);
						export.export();
					} else {
						logger.info("The user canceled the save dialog");
					}
				}
			});
		}
		return exportAsPDFMenuItem;
	}

	/**
	 * This method initializes exportAsTextMenuItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getExportAsTextMenuItem() {
		if (exportAsTextMenuItem == null) {
			exportAsTextMenuItem = new JMenuItem();
			exportAsTextMenuItem.setText("Text");
			exportAsTextMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					saveCurrentTask();
					JFileChooser fc = new JFileChooser();
					int returnValue = fc.showSaveDialog(getJFrame());
					if (returnValue == JFileChooser.APPROVE_OPTION) {
						File exportFile = fc.getSelectedFile();
						logger.info("Saving to: " +  exportFile);
						// Same flow as the CSV item, using TextExport.
						IExport export = new TextExport();
						export.setOutputFile(exportFile);
						export.setTodoList(tdl);
						export.export();
					} else {
						logger.info("The user canceled the save dialog");
					}
				}
			});

		}
		return exportAsTextMenuItem;
	}

	/**
	 * This method initializes exportAsXMLMenuItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getExportAsXMLMenuItem() {
		if (exportAsXMLMenuItem == null) {
			exportAsXMLMenuItem = new JMenuItem();
			exportAsXMLMenuItem.setText("XML");
			exportAsXMLMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					saveCurrentTask();
					JFileChooser fc = new JFileChooser();
					int returnValue = fc.showSaveDialog(getJFrame());
					if (returnValue == JFileChooser.APPROVE_OPTION) {
						File exportFile = fc.getSelectedFile();
						logger.info("Exporting as XML to: " +  exportFile);
						// Produces the same kind of file that Save writes through saveToFile, but
						// leaves openSaveFile unchanged.
						IExport export = new XMLExport();
						export.setOutputFile(exportFile);
						export.setTodoList(tdl);
						export.export();
					} else {
						logger.info("The user canceled the save dialog");
					}
				}
			});
		}
		return exportAsXMLMenuItem;
	}

	/**
	 * This method initializes exportSubMenu
	 * 
	 * @return javax.swing.JMenu
	 */
	private JMenu getExportSubMenu() {
		if (exportSubMenu == null) {
			exportSubMenu = new JMenu();
			exportSubMenu.setText("Export as ...");
			// The submenu lists the formats in alphabetical order: CSV, HTML, LaTeX, PDF, Text,
			// XML.
			exportSubMenu.add(getExportAsCSVMenuItem());
			exportSubMenu.add(getExportAsHTMLMenuItem());
			exportSubMenu.add(getExportAsLatexMenuItem());
			exportSubMenu.add(getExportAsPDFMenuItem());
			exportSubMenu.add(getExportAsTextMenuItem());
			exportSubMenu.add(getExportAsXMLMenuItem());
		}
		return exportSubMenu;
	}

	/**
	 * This method initializes externalIdLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getExternalIdLabel() {
		if (externalIdLabel == null) {
			externalIdLabel = new JLabel();
			externalIdLabel.setText("External ID: ");
		}
		return externalIdLabel;
	}

	/**
	 * This method initializes externalIdTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getExternalIdTextField() {
		if (externalIdTextField == null) {
			externalIdTextField = new JTextField();
			externalIdTextField.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					currentTask.setExternalId(((JTextField) e.getSource())
							.getText());
					logger.info("Set external ID to: " + 
							((JTextField) e.getSource()).getText());
				}
			});
		}
		return externalIdTextField;
	}

	/**
	 * This method initializes fileMenu
	 * 
	 * @return javax.swing.JMenu
	 */
	private JMenu getFileMenu() {
		if (fileMenu == null) {
			fileMenu = new JMenu();
			fileMenu.setText("File");
			// Menu order is file handling first, then import and export, then Close and Exit, with
			// separators between the groups.
			fileMenu.add(getNewMenuItem());
			fileMenu.add(getOpenMenuItem());
			fileMenu.add(getSaveMenuItem());
			fileMenu.add(getSaveToMenuItem());
			fileMenu.addSeparator();
			fileMenu.add(getImportSubMenu());
			fileMenu.add(getExportSubMenu());
			fileMenu.addSeparator();
			fileMenu.add(getCloseMenuItem());
			fileMenu.add(getExitMenuItem());
		}
		return fileMenu;
	}

	/**
	 * This method initializes fileRefPathLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getFileRefPathLabel() {
		if (fileRefPathLabel == null) {
			fileRefPathLabel = new JLabel();
			fileRefPathLabel.setText("Reference File: ");
		}
		return fileRefPathLabel;
	}

	/**
	 * This method initializes fileRefPathTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getFileRefPathTextField() {
		if (fileRefPathTextField == null) {
			fileRefPathTextField = new JTextField();
			fileRefPathTextField.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					currentTask
							.setFileReferingPath(((JTextField) e.getSource())
									.getText());
					logger.info("Set external ID to: " + 
							((JTextField) e.getSource()).getText());
				}
			});
		}
		return fileRefPathTextField;
	}

	/**
	 * This method initializes gridBagConstraints
	 * 
	 * @return java.awt.GridBagConstraints
	 */
	private GridBagConstraints getGridBagConstraints() {
		if (gridBagConstraints == null) {
			gridBagConstraints = new GridBagConstraints();
		}
		return gridBagConstraints;
	}

	/**
	 * This method initializes gridBagLayout
	 * 
	 * @return java.awt.GridBagLayout
	 */
	private GridBagLayout getGridBagLayout() {
		if (gridBagLayout == null) {
			gridBagLayout = new GridBagLayout();
		}
		return gridBagLayout;
	}

	/**
	 * This method initializes helpMenu
	 * 
	 * @return javax.swing.JMenu
	 */
	private JMenu getHelpMenu() {
		if (helpMenu == null) {
			helpMenu = new JMenu();
			helpMenu.setText("Help");
			helpMenu.add(getAboutMenuItem());
		}
		return helpMenu;
	}

	/**
	 * This method initializes importFromXMLMenuItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getImportFromXMLMenuItem() {
		if (importFromXMLMenuItem == null) {
			importFromXMLMenuItem = new JMenuItem();
			importFromXMLMenuItem.setText("XML");
			importFromXMLMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Writes pending form edits into the current task first so they are not lost
					// when the tree is rebuilt after the import.
					saveCurrentTask();
					JFileChooser fc = new JFileChooser();
					int returnValue = fc.showOpenDialog(getJFrame());
					if (returnValue == JFileChooser.APPROVE_OPTION) {
						File importFile = fc.getSelectedFile();
						logger.info("Importing from XML: " + importFile);
						IImport xmlImport = new XMLImport();
						// setInputFile and doImport both report success as a boolean. The && skips
						// doImport when the file was rejected, and either false leads to the
						// log-only branch.
						if (xmlImport.setInputFile(importFile) && xmlImport.doImport()) {
							TodoList imported = xmlImport.getTodoList();
							for (int i = 0; i < imported.numTasks(); i++)
								tdl.addTask(imported.getTask(i));
							refreshJTree();
						} else {
							logger.info("Nothing imported from: " + importFile);
						}
					} else {
						logger.info("The user canceled the save dialog");
					}
				}
			});
		}
		return importFromXMLMenuItem;
	}

	/**
	 * This method initializes importSubMenu
	 * 
	 * @return javax.swing.JMenu
	 */
	private JMenu getImportSubMenu() {
		if (importSubMenu == null) {
			importSubMenu = new JMenu();
			importSubMenu.setText("Import from ...");
			importSubMenu.add(getImportFromXMLMenuItem());
		}
		return importSubMenu;
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			// getJContentPane() is called again from inside its own initialisation. The field was
			// assigned on the line before, so the call returns this same panel instead of
			// recursing. BoxLayout must be given the panel it lays out.
			jContentPane.setLayout(new BoxLayout(getJContentPane(),
					BoxLayout.X_AXIS));
			// The split pane is the panel's only child and stretches along the horizontal
			// BoxLayout axis.
			jContentPane.add(getJSplitPane());
		}
		return jContentPane;
	}

	/**
	 * This method initializes jFrame
	 * 
	 * @return javax.swing.JFrame
	 */
	private JFrame getJFrame() {
		if (jFrame == null) {
			jFrame = new JFrame();
			// Closing the window ends the JVM, the same as the Exit item.
			jFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			jFrame.setJMenuBar(getJJMenuBar());
			// The initial size is 800 by 600 pixels. With the divider at 200, the tree gets about
			// a quarter of the width.
			jFrame.setSize(800, 600);
			jFrame.setContentPane(getJContentPane());
			jFrame.setTitle("jTodoList");
		}
		return jFrame;
	}

	/**
	 * This method initializes jJMenuBar
	 * 
	 * @return javax.swing.JMenuBar
	 */
	private JMenuBar getJJMenuBar() {
		if (jJMenuBar == null) {
			jJMenuBar = new JMenuBar();
			// Menus appear left to right as File, Edit, View, Look and Feel, Help.
			jJMenuBar.add(getFileMenu());
			jJMenuBar.add(getEditMenu());
			jJMenuBar.add(getViewMenu());
			jJMenuBar.add(getLafMenu());
			jJMenuBar.add(getHelpMenu());
		}
		return jJMenuBar;
	}

	/**
	 * This method initializes jList
	 * 
	 * @return javax.swing.JList
	 */
	private JList getJList() {
		if (jList == null) {
			// The list is built from currentTaskList as it is at this moment. showJList resets
			// jList to null so that the next call builds a fresh list over the newly sorted array.
			jList = new JList<ITask>(currentTaskList);
			jList.addMouseListener(new java.awt.event.MouseListener() {
				public void mouseClicked(java.awt.event.MouseEvent e) {
					// locationToIndex returns the cell nearest the click, or -1 when the list is
					// empty, and the check skips that case. The list shows the array in its own
					// order, so index i maps directly to currentTaskList[i].
					int index = jList.locationToIndex(e.getPoint());
					logger.trace("Clicked on Item " + index);
					if (index >= 0)
						displayTask(currentTaskList[index]);
				}
				
				// The remaining MouseListener methods are empty because the interface requires
				// them; only clicks are handled.
				public void mouseEntered(java.awt.event.MouseEvent e) {
				}
				
				public void mouseExited(java.awt.event.MouseEvent e) {
				}
				
				public void mousePressed(java.awt.event.MouseEvent e) {
				}
				
				public void mouseReleased(java.awt.event.MouseEvent e) {
				}
			});			
		}
		return jList;
	}

	/**
	 * This method initializes jScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			logger.info("getJScrollPane() - Generation new Scroll Pane");
			// Wraps the tree from getJTree, which builds a new tree if jTree is null. refreshJTree
			// and showJList clear both fields so this call creates a fresh pair from the current
			// tdl.
			jScrollPane = new JScrollPane(getJTree());
		}
		return jScrollPane;
	}

	private JScrollPane getJScrollPaneList() {
		// Unlike the other getters, this builds a new scroll pane on every call and overwrites the
		// shared jScrollPane field. After the call, jScrollPane holds the list rather than the
		// tree.
		jScrollPane = new JScrollPane(getJList());
		return jScrollPane;
	}

	/**
	 * This method initializes jSplitPane
	 * 
	 * @return javax.swing.JSplitPane
	 */
	private JSplitPane getJSplitPane() {
		if (jSplitPane == null) {
			// The left side starts with the tree scroll pane and the right side with the empty
			// detail panel. Building it calls getJScrollPane and getJTree, so tdl must be set
			// before the first call.
			jSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
					getJScrollPane(), getTaskDetailsPane());
			// The divider starts 200 pixels from the left and is 5 pixels wide.
			jSplitPane.setDividerLocation(200);
			jSplitPane.setDividerSize(5);
			jSplitPane.setDoubleBuffered(true);
		}
		return jSplitPane;
	}

	/**
	 * This method initializes jTextPane
	 * 
	 * @return javax.swing.JTextPane
	 */
	private JTextPane getJTextPane() {
		if (jTextPane == null) {
			jTextPane = new JTextPane();
			// displayTask replaces this text once a task is shown.
			jTextPane.setText("Test");
		}
		return jTextPane;
	}

	/**
	 * This method initializes jTree
	 * 
	 * @return javax.swing.JTree
	 */
	private JTree getJTree() {
		if (jTree == null) {
			logger.info("getJTree() - Generating new Tree");
			jTree = tdl.getAsTree();
			// Single selection keeps getLastSelectedPathComponent unambiguous: at most one task is
			// selected and shown at a time.
			jTree.getSelectionModel().setSelectionMode(
					TreeSelectionModel.SINGLE_TREE_SELECTION);
			jTree.addTreeSelectionListener(new TreeSelectionListener() {

				public void valueChanged(TreeSelectionEvent e) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) jTree
							.getLastSelectedPathComponent();
					// The node is null when the selection is cleared; in that case nothing is
					// displayed.
					if (node == null)
						return;
					Object nodeInfo = node.getUserObject();
					// Leaf nodes and inner nodes are handled the same way: both show their task in
					// the detail form.
					if (node.isLeaf()) {
						ITask t = (ITask) nodeInfo;
						displayTask(t);
					} else {
						ITask t = (ITask) nodeInfo;
						displayTask(t);
					}

				}
			});
		}
		return jTree;
	}

	/**
	 * This method initializes lookAndFeelMenu
	 * 
	 * @return javax.swing.JMenu
	 */
	private JMenu getLafMenu() {
		if (lookAndFeelMenu == null) {
			lookAndFeelMenu = new JMenu();
			lookAndFeelMenu.setText("Look and Feel");
			lookAndFeelMenu.add(getSystemLookAndFeelItem());
			lookAndFeelMenu.add(getDefaultLookAndFeelItem());
			lookAndFeelMenu.add(getMotifLookAndFeelItem());
			lookAndFeelMenu.add(getPlasticLookAndFeelItem());
		}
		return lookAndFeelMenu;
	}

	/**
	 * This method initializes lastModDateLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getLastModDateLabel() {
		if (lastModDateLabel == null) {
			lastModDateLabel = new JLabel();
			// A single space rather than an empty string gives the label the height of a line of
			// text before any task is shown.
			lastModDateLabel.setText(" ");
		}
		return lastModDateLabel;
	}

	/**
	 * This method initializes lastModLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getLastModLabel() {
		if (lastModLabel == null) {
			lastModLabel = new JLabel();
			lastModLabel.setText("Last Modification: ");
		}
		return lastModLabel;
	}

	/**
	 * This method initializes motifLookAndFeelItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getMotifLookAndFeelItem() {
		if (motifLookAndFeelItem == null) {
			motifLookAndFeelItem = new JMenuItem();
			motifLookAndFeelItem.setText("Motif");
			motifLookAndFeelItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					try {
						UIManager
								.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
						SwingUtilities.updateComponentTreeUI(getJFrame());
					} catch (ClassNotFoundException e1) {
						logger.error("ClassNotFoundException", e1);
					} catch (InstantiationException e1) {
						logger.error("InstantiationException", e1);
					} catch (IllegalAccessException e1) {
						logger.error("IllegalAccessException", e1);
					} catch (UnsupportedLookAndFeelException e1) {
						logger.error("UnsupportedLookAndFeelException", e1);
					}
				}
			});
		}
		return motifLookAndFeelItem;
	}

	/**
	 * This method initializes newMenuItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getNewMenuItem() {
		if (newMenuItem == null) {
			newMenuItem = new JMenuItem();
			newMenuItem.setText("New");
			newMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,
					ActionEvent.CTRL_MASK, true));
			newMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Unlike Close, New starts the fresh list with one placeholder task so the
					// tree has something to select. Clearing openSaveFile makes the first Save ask
					// for a location.
					tdl = new TodoList("ToDoList");
					tdl.addTask(new Task("a Subtask"));
					openSaveFile = null;
					refreshJTree();
				}
			});
		}
		return newMenuItem;
	}

	/**
	 * This method initializes openMenuItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getOpenMenuItem() {
		if (openMenuItem == null) {
			openMenuItem = new JMenuItem();
			openMenuItem.setText("Open ...");
			openMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,
					ActionEvent.CTRL_MASK, true));
			openMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					JFileChooser fc = new JFileChooser();
					int returnValue = fc.showOpenDialog(getJFrame());
					if (returnValue == JFileChooser.APPROVE_OPTION) {
						logger.info("Opening file: " + fc.getSelectedFile());
						// When the file fails to parse and its re-encoded copy fails as well,
						// readFromFile returns without replacing tdl or openSaveFile.
						readFromFile(fc.getSelectedFile());
					} else {
						logger.info("The user canceled the open dialog");
					}
				}
			});
		}
		return openMenuItem;
	}

	/**
	 * This method initializes percentDoneLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getPercentDoneLabel() {
		if (percentDoneLabel == null) {
			percentDoneLabel = new JLabel();
			percentDoneLabel.setText("Percent done: ");
		}
		return percentDoneLabel;
	}

	/**
	 * This method initializes percentDoneSlider
	 * 
	 * @return javax.swing.JSlider
	 */
	private JSlider getPercentDoneSlider() {
		if (percentDoneSlider == null) {
			percentDoneSlider = new JSlider();
			// The range is 0 to 100 with snap-to-ticks. Because the minor spacing is 5, a drag
			// settles on a multiple of 5 (for example, 37 snaps to 35), while labels appear every
			// 10.
			percentDoneSlider.setMinimum(0);
			percentDoneSlider.setMaximum(100);
			percentDoneSlider.setValue(0);
			percentDoneSlider.setMinorTickSpacing(5);
			percentDoneSlider.setMajorTickSpacing(10);
			percentDoneSlider.setSnapToTicks(true);
			percentDoneSlider.setPaintTicks(true);
			percentDoneSlider.setPaintTrack(true);
			percentDoneSlider.setPaintLabels(true);
			// stateChanged fires on every change of value, both while dragging and when
			// getTaskDetailsPane calls setValue while filling the form. During that fill,
			// currentTask already points at the new task, so the listener writes back the value
			// just read from it.
			percentDoneSlider.addChangeListener(new javax.swing.event.ChangeListener() {
				public void stateChanged(javax.swing.event.ChangeEvent e) {
					currentTask
							.setPercentdone(((JSlider) e.getSource()).getValue());
					logger.info("Set Percentdone to: " + 
							((JSlider) e.getSource()).getValue());
				}
			});
		}
		return percentDoneSlider;
	}

	/**
	 * This method initializes personLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getPersonLabel() {
		if (personLabel == null) {
			personLabel = new JLabel();
			personLabel.setText("Person: ");
		}
		return personLabel;
	}

	/**
	 * This method initializes personTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getPersonTextField() {
		if (personTextField == null) {
			personTextField = new JTextField();
			personTextField.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					currentTask.setPerson(((JTextField) e.getSource()).getText());
					logger.info("Set Person to: " + 
							((JTextField) e.getSource()).getText());
				}
			});
		}
		return personTextField;
	}

	/**
	 * This method initializes plasticLookAndFeelItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getPlasticLookAndFeelItem() {
		if (plasticLookAndFeelItem == null) {
			plasticLookAndFeelItem = new JMenuItem();
			plasticLookAndFeelItem.setText("Plastic");
			plasticLookAndFeelItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					try {
						UIManager
								.setLookAndFeel("com.jgoodies.looks.plastic.PlasticLookAndFeel");
						SwingUtilities.updateComponentTreeUI(getJFrame());
					} catch (ClassNotFoundException e1) {
						logger.error("ClassNotFoundException", e1);
					} catch (InstantiationException e1) {
						logger.error("InstantiationException", e1);
					} catch (IllegalAccessException e1) {
						logger.error("IllegalAccessException", e1);
					} catch (UnsupportedLookAndFeelException e1) {
						logger.error("UnsupportedLookAndFeelException", e1);
					}
				}
			});
		}
		return plasticLookAndFeelItem;
	}

	/**
	 * This method initializes priorityLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getPriorityLabel() {
		if (priorityLabel == null) {
			priorityLabel = new JLabel();
			priorityLabel.setText("Priority: ");
		}
		return priorityLabel;
	}

	/**
	 * This method initializes prioritySlider
	 * 
	 * @return javax.swing.JSlider
	 */
	private JSlider getPrioritySlider() {
		if (prioritySlider == null) {
			prioritySlider = new JSlider();
			// The range is 0 to 10 with snapping to whole steps; major ticks and labels fall at 0,
			// 2, 4, 6, 8 and 10.
			prioritySlider.setMinimum(0);
			prioritySlider.setMaximum(10);
			prioritySlider.setValue(0);
			prioritySlider.setMinorTickSpacing(1);
			prioritySlider.setMajorTickSpacing(2);
			prioritySlider.setSnapToTicks(true);
			prioritySlider.setPaintTicks(true);
			prioritySlider.setPaintTrack(true);
			prioritySlider.setPaintLabels(true);
			prioritySlider.addChangeListener(new javax.swing.event.ChangeListener() {
				public void stateChanged(javax.swing.event.ChangeEvent e) {
					// Writes each new priority into currentTask as the slider moves.
					currentTask.setPriority(((JSlider) e.getSource()).getValue());
					logger.info("Set Priority to: " + 
							((JSlider) e.getSource()).getValue());
				}
			});
		}
		return prioritySlider;
	}

	/**
	 * This method initializes removeSubnodeItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getRemoveSubnodeItem() {
		if (removeSubnodeItem == null) {
			removeSubnodeItem = new JMenuItem();
			removeSubnodeItem.setText("Remove Subnode");
			removeSubnodeItem.setAccelerator(KeyStroke.getKeyStroke(
					KeyEvent.VK_MINUS, ActionEvent.CTRL_MASK, true));
			removeSubnodeItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// tdl.remove reports whether the task was found, and the tree is rebuilt only
					// in that case. currentTask is not cleared, so the form still shows the
					// removed task.
					if (tdl.remove(currentTask)) {
						refreshJTree();
						logger.info("Should have removed a Task");
					} else {
						logger.info("Task not found");
					}
				}
			});
		}
		return removeSubnodeItem;
	}

	/**
	 * This method initializes riskLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getRiskLabel() {
		if (riskLabel == null) {
			riskLabel = new JLabel();
			riskLabel.setText("Risk: ");
		}
		return riskLabel;
	}

	/**
	 * This method initializes riskSlider
	 * 
	 * @return javax.swing.JSlider
	 */
	private JSlider getRiskSlider() {
		if (riskSlider == null) {
			riskSlider = new JSlider();
			riskSlider.setMinimum(0);
			// Same 0 to 10 scale and tick layout as the priority slider.
			riskSlider.setMaximum(10);
			riskSlider.setValue(0);
			riskSlider.setMinorTickSpacing(1);
			riskSlider.setMajorTickSpacing(2);
			riskSlider.setSnapToTicks(true);
			riskSlider.setPaintTicks(true);
			riskSlider.setPaintTrack(true);
			riskSlider.setPaintLabels(true);
			riskSlider.addChangeListener(new javax.swing.event.ChangeListener() {
				public void stateChanged(javax.swing.event.ChangeEvent e) {
					// Writes each new risk into currentTask as the slider moves.
					currentTask.setRisk(((JSlider) e.getSource()).getValue());
					logger.info("Set Risk to: " + 
							((JSlider) e.getSource()).getValue());
				}
			});
		}
		return riskSlider;
	}

	/**
	 * This method initializes saveMenuItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getSaveMenuItem() {
		if (saveMenuItem == null) {
			saveMenuItem = new JMenuItem();
			saveMenuItem.setText("Save");
			saveMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Copies the form into the current task before the list is written.
					saveCurrentTask();
					// Writes straight to the last opened or saved file when it exists and is
					// writable. File.canWrite returns false for a file that does not exist, so a
					// deleted or read-only target sends the user to the chooser instead.
					if (openSaveFile == null || !openSaveFile.canWrite()) {
						// Ask where to save
						JFileChooser fc = new JFileChooser();
						int returnValue = fc.showSaveDialog(getJFrame());
						if (returnValue == JFileChooser.APPROVE_OPTION) {
							// The chosen file becomes the default target for later Saves.
							openSaveFile = fc.getSelectedFile();
							logger.info("Saving to: " +  openSaveFile);
							saveToFile(openSaveFile);
						} else {
							logger.info("The user canceled the save dialog");
						}
					} else {
						logger.info("Saving to: " +  openSaveFile);
						saveToFile(openSaveFile);
					}
				}
			});
			// The accelerator is set after the listener; the order of the two calls makes no
			// difference.
			saveMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
					ActionEvent.CTRL_MASK, true));
		}
		return saveMenuItem;
	}

	/**
	 * This method initializes saveToMenuItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getSaveToMenuItem() {
		if (saveToMenuItem == null) {
			saveToMenuItem = new JMenuItem();
			saveToMenuItem.setText("Save to ...");
			saveToMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					saveCurrentTask();
					JFileChooser fc = new JFileChooser();
					// Unlike Save, this item always asks for a location, and the chosen file
					// becomes the target for later Saves.
					int returnValue = fc.showSaveDialog(getJFrame());
					if (returnValue == JFileChooser.APPROVE_OPTION) {
						openSaveFile = fc.getSelectedFile();
						logger.info("Saving to: " +  openSaveFile);
						saveToFile(openSaveFile);
					} else {
						logger.info("The user canceled the save dialog");
					}
				}
			});
		}
		return saveToMenuItem;
	}

	/**
	 * This method initializes startDateChooser
	 * 
	 * @return com.toedter.calendar.JDateChooser
	 */
	private JDateChooser getStartDateChooser() {
		if (startDateChooser == null) {
			startDateChooser = new JDateChooser();
		}
		return startDateChooser;
	}

	/**
	 * This method initializes startDateLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getStartDateLabel() {
		if (startDateLabel == null) {
			startDateLabel = new JLabel();
			startDateLabel.setText("Start Date: ");
		}
		return startDateLabel;
	}

	/**
	 * This method initializes statusLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getStatusLabel() {
		if (statusLabel == null) {
			statusLabel = new JLabel();
			statusLabel.setText("Status: ");
		}
		return statusLabel;
	}

	/**
	 * This method initializes statusTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getStatusTextField() {
		if (statusTextField == null) {
			statusTextField = new JTextField();
			statusTextField.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					currentTask.setStatus(((JTextField) e.getSource()).getText());
					logger.info("Set Status to: " + 
							((JTextField) e.getSource()).getText());
				}
			});
		}
		return statusTextField;
	}

	/**
	 * This method initializes systemLookAndFeelItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getSystemLookAndFeelItem() {
		if (systemLookAndFeelItem == null) {
			systemLookAndFeelItem = new JMenuItem();
			systemLookAndFeelItem.setText("System");
			systemLookAndFeelItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					try {
						UIManager.setLookAndFeel(UIManager
								.getSystemLookAndFeelClassName());
						SwingUtilities.updateComponentTreeUI(getJFrame());
					} catch (ClassNotFoundException e1) {
						logger.error("ClassNotFoundException", e1);
					} catch (InstantiationException e1) {
						logger.error("InstantiationException", e1);
					} catch (IllegalAccessException e1) {
						logger.error("IllegalAccessException", e1);
					} catch (UnsupportedLookAndFeelException e1) {
						logger.error("UnsupportedLookAndFeelException", e1);
					}
				}
			});
		}
		return systemLookAndFeelItem;
	}

	/**
	 * This method initializes jTaskDetailPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getTaskDetailsPane() {
		if (jTaskDetailPane == null) {
			// This no-argument form only supplies the initial empty panel for the split pane; the
			// panels that follow come from getTaskDetailsPane(ITask), which overwrites this field.
			jTaskDetailPane = new JPanel();
		}
		return jTaskDetailPane;
	}

	/**
	 * Stores the current task and rebuilds jTaskDetailPane with the details
	 * of task t
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getTaskDetailsPane(ITask t) {
		// Must run before currentTask changes: the form still shows the old task, and this copies
		// it into that old task.
		saveCurrentTask(); 

		// Detaches the shared label and field instances from the old panel before they are added
		// to the new one.
		jTaskDetailPane.removeAll();

		// A new panel is created on every call, and it is the one displayTask is about to install
		// on the right side.
		jTaskDetailPane = new JPanel();
		currentTask = t;

		// Use a GridBagLayout
		GridBagLayout gridbag = getGridBagLayout();
		// The shared constraints object keeps the values from the previous rebuild, such as the
		// REMAINDER gridwidth left over from the comments row. The next lines reset fill, weightx
		// and gridwidth before the first component is placed.
		GridBagConstraints c = getGridBagConstraints();

		jTaskDetailPane.setLayout(gridbag);
		// Every component in this form fills its cell in both directions, and all columns share
		// extra width equally because weightx is 1.0.
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.gridwidth = 1;
		getGridBagLayout().setConstraints(getTitleLabel(), c);
		jTaskDetailPane.add(getTitleLabel());

		// Each widget is filled from t before it is added. setText on a text field fires no action
		// event, so only the sliders write back during this fill.
		getTitleTextField().setText(t.getTitle());
		// Rows follow a label-and-field pattern: gridwidth 1 for every cell except the last, and
		// REMAINDER for the last, which ends the row. The first row therefore has two cells, the
		// title label and the title field.
		c.gridwidth = GridBagConstraints.REMAINDER; // end row
		gridbag.setConstraints(getTitleTextField(), c);
		jTaskDetailPane.add(getTitleTextField());

		c.gridwidth = 1;
		gridbag.setConstraints(getPriorityLabel(), c);
		jTaskDetailPane.add(getPriorityLabel());

		getPrioritySlider().setValue(t.getPriority());
		gridbag.setConstraints(getPrioritySlider(), c);
		jTaskDetailPane.add(getPrioritySlider());

		gridbag.setConstraints(getRiskLabel(), c);
		jTaskDetailPane.add(getRiskLabel());

		// This row holds four cells: the priority label and slider, then the risk label and
		// slider, with the risk slider ending the row.
		getRiskSlider().setValue(t.getRisk());
		c.gridwidth = GridBagConstraints.REMAINDER; // end row
		getRiskSlider().setValue(t.getRisk());
		gridbag.setConstraints(getRiskSlider(), c);
		jTaskDetailPane.add(getRiskSlider());

		c.gridwidth = 1;
		gridbag.setConstraints(getPercentDoneLabel(), c);
		jTaskDetailPane.add(getPercentDoneLabel());

		// The percent-done label and slider form a row of their own.
		getPercentDoneSlider().setValue(t.getPercentdone());
		c.gridwidth = GridBagConstraints.REMAINDER; // end row
		gridbag.setConstraints(getPercentDoneSlider(), c);
		jTaskDetailPane.add(getPercentDoneSlider());

		c.gridwidth = 1;
		gridbag.setConstraints(getStartDateLabel(), c);
		jTaskDetailPane.add(getStartDateLabel());

		// The dates row holds the start date and the done date, with the done-date chooser ending
		// the row.
		getStartDateChooser().setDate(t.getStartDate());
		gridbag.setConstraints(getStartDateChooser(), c);
		jTaskDetailPane.add(getStartDateChooser());

		gridbag.setConstraints(getDoneDateLabel(), c);
		jTaskDetailPane.add(getDoneDateLabel());

		c.gridwidth = GridBagConstraints.REMAINDER; // end row
		getDoneDateChooser().setDate(t.getDoneDate());
		gridbag.setConstraints(getDoneDateChooser(), c);
		jTaskDetailPane.add(getDoneDateChooser());

		c.gridwidth = 1;
		gridbag.setConstraints(getLastModLabel(), c);
		jTaskDetailPane.add(getLastModLabel());

		// The last modification is shown read-only as the value's toString text. It has no
		// chooser, so saveCurrentTask does not write it back.
		getLastModDateLabel().setText(t.getLastModifiedDate().toString());
		gridbag.setConstraints(getLastModDateLabel(), c);
		jTaskDetailPane.add(getLastModDateLabel());

		gridbag.setConstraints(getDueDateLabel(), c);
		jTaskDetailPane.add(getDueDateLabel());

		c.gridwidth = GridBagConstraints.REMAINDER; // end row
		getDueDateChooser().setDate(t.getDueDate());
		gridbag.setConstraints(getDueDateChooser(), c);
		jTaskDetailPane.add(getDueDateChooser());

		c.gridwidth = 1;
		gridbag.setConstraints(getStatusLabel(), c);
		jTaskDetailPane.add(getStatusLabel());

		getStatusTextField().setText(t.getStatus());
		gridbag.setConstraints(getStatusTextField(), c);
		jTaskDetailPane.add(getStatusTextField());

		gridbag.setConstraints(getAllocatedByLabel(), c);
		jTaskDetailPane.add(getAllocatedByLabel());

		c.gridwidth = GridBagConstraints.REMAINDER; // end row
		getAllocatedByTextField().setText(t.getAllocatedBy());
		gridbag.setConstraints(getAllocatedByTextField(), c);
		jTaskDetailPane.add(getAllocatedByTextField());

		c.gridwidth = 1;
		gridbag.setConstraints(getPersonLabel(), c);
		jTaskDetailPane.add(getPersonLabel());

		getPersonTextField().setText(t.getPerson());
		gridbag.setConstraints(getPersonTextField(), c);
		jTaskDetailPane.add(getPersonTextField());

		gridbag.setConstraints(getDependsLabel(), c);
		jTaskDetailPane.add(getDependsLabel());

		c.gridwidth = GridBagConstraints.REMAINDER; // end row
		getDependsTextField().setText(t.getDepends());
		gridbag.setConstraints(getDependsTextField(), c);
		jTaskDetailPane.add(getDependsTextField());

		c.gridwidth = 1;
		gridbag.setConstraints(getCreationDateLabel(), c);
		jTaskDetailPane.add(getCreationDateLabel());

		c.gridwidth = GridBagConstraints.REMAINDER; // end row
		// The creation date occupies a row of its own, with just the label and the chooser.
		getCreationDateChooser().setDate(t.getCreationDate());
		gridbag.setConstraints(getCreationDateChooser(), c);
		jTaskDetailPane.add(getCreationDateChooser());

		c.gridwidth = 1;
		gridbag.setConstraints(getTimeSpentLabel(), c);
		jTaskDetailPane.add(getTimeSpentLabel());

		// Numbers are shown with Double's toString, so 2.5 appears as "2.5" and 3 as "3.0";
		// parseDouble reads them back when the form is saved.
		getTimeSpentTextField().setText(new Double(t.getTimeSpent()).toString());
		gridbag.setConstraints(getTimeSpentTextField(), c);
		jTaskDetailPane.add(getTimeSpentTextField());

		gridbag.setConstraints(getTimeSpentUnitsLabel(), c);
		jTaskDetailPane.add(getTimeSpentUnitsLabel());

		c.gridwidth = GridBagConstraints.REMAINDER; // end row
		getTimeSpentUnitsTextField().setText(t.getTimeSpentUnits());
		gridbag.setConstraints(getTimeSpentUnitsTextField(), c);
		jTaskDetailPane.add(getTimeSpentUnitsTextField());

		c.gridwidth = 1;
		gridbag.setConstraints(getExternalIdLabel(), c);
		jTaskDetailPane.add(getExternalIdLabel());

		c.gridwidth = GridBagConstraints.REMAINDER; // end row
		// The external ID occupies a row of its own.
		getExternalIdTextField().setText(t.getExternalId());
		gridbag.setConstraints(getExternalIdTextField(), c);
		jTaskDetailPane.add(getExternalIdTextField());

		c.gridwidth = 1;
		gridbag.setConstraints(getTimeEstLabel(), c);
		jTaskDetailPane.add(getTimeEstLabel());

		// The time estimate row mirrors the time-spent row: a value field, then a units label and
		// a units field.
		getTimeEstTextField().setText(new Double(t.getTimeEstimated())
				.toString());
		gridbag.setConstraints(getTimeEstTextField(), c);
		jTaskDetailPane.add(getTimeEstTextField());
		gridbag.setConstraints(getTimeEstUnitsLabel(), c);
		jTaskDetailPane.add(getTimeEstUnitsLabel());

		c.gridwidth = GridBagConstraints.REMAINDER; // end row
		getTimeEstUnitsTextField().setText(t.getTimeEstimatedUnits());
		gridbag.setConstraints(getTimeEstUnitsTextField(), c);
		jTaskDetailPane.add(getTimeEstUnitsTextField());

		c.gridwidth = 1;
		gridbag.setConstraints(getCategoryLabel(), c);
		jTaskDetailPane.add(getCategoryLabel());

		getCategoryTextField().setText(t.getCategory());
		gridbag.setConstraints(getCategoryTextField(), c);
		jTaskDetailPane.add(getCategoryTextField());

		gridbag.setConstraints(getCostLabel(), c);
		jTaskDetailPane.add(getCostLabel());

		c.gridwidth = GridBagConstraints.REMAINDER; // end row
		getCostTextField().setText(new Double(t.getCost()).toString());
		gridbag.setConstraints(getCostTextField(), c);
		jTaskDetailPane.add(getCostTextField());

		c.gridwidth = 1;
		gridbag.setConstraints(getFileRefPathLabel(), c);
		jTaskDetailPane.add(getFileRefPathLabel());

		c.gridwidth = GridBagConstraints.REMAINDER; // end row
		getFileRefPathTextField().setText(t.getFileReferingPath());
		gridbag.setConstraints(getFileRefPathTextField(), c);
		jTaskDetailPane.add(getFileRefPathTextField());

		c.gridwidth = 1;
		gridbag.setConstraints(getCommentsLabel(), c);
		jTaskDetailPane.add(getCommentsLabel());

		c.gridwidth = GridBagConstraints.REMAINDER; // end row
		// The text goes into the text area itself, but the scroll pane around it is what is laid
		// out and added, so the comments scroll within that pane.
		getCommentsTextArea().setText(t.getComments());
		gridbag.setConstraints(getCommentsTextAreaScrollPane(), c);
		jTaskDetailPane.add(getCommentsTextAreaScrollPane());

		// Lays out the new panel before displayTask installs it in the split pane.
		jTaskDetailPane.validate();

		return jTaskDetailPane;
	}

	/**
	 * This method initializes timeEstLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getTimeEstLabel() {
		if (timeEstLabel == null) {
			timeEstLabel = new JLabel();
			timeEstLabel.setText("Time Estimated: ");
		}
		return timeEstLabel;
	}

	/**
	 * This method initializes timeEstTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTimeEstTextField() {
		if (timeEstTextField == null) {
			timeEstTextField = new JTextField();
			timeEstTextField.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Keeps the previous estimate when the text does not parse as a number.
					currentTask.setTimeEstimated(parseDouble((JTextField) e.getSource(),
							currentTask.getTimeEstimated()));
					logger.info("Set time spent to: " + 
							((JTextField) e.getSource()).getText());
				}
			});
		}
		return timeEstTextField;
	}

	/**
	 * This method initializes timeEstUnitsLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getTimeEstUnitsLabel() {
		if (timeEstUnitsLabel == null) {
			timeEstUnitsLabel = new JLabel();
			timeEstUnitsLabel.setText("Units: ");
		}
		return timeEstUnitsLabel;
	}

	/**
	 * This method initializes timeEstUnitsTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTimeEstUnitsTextField() {
		if (timeEstUnitsTextField == null) {
			timeEstUnitsTextField = new JTextField();
			timeEstUnitsTextField.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Units are stored as free text, and no check relates them to the numeric
					// estimate.
					currentTask.setTimeEstimatedUnits(((JTextField) e.getSource())
							.getText());
					logger.info("Set time est units to: " + 
							((JTextField) e.getSource()).getText());
				}
			});
		}
		return timeEstUnitsTextField;
	}

	/**
	 * This method initializes timeSpentLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getTimeSpentLabel() {
		if (timeSpentLabel == null) {
			timeSpentLabel = new JLabel();
			timeSpentLabel.setText("Time spent: ");
		}
		return timeSpentLabel;
	}

	/**
	 * This method initializes timeSpentTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTimeSpentTextField() {
		if (timeSpentTextField == null) {
			timeSpentTextField = new JTextField();
			timeSpentTextField.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Keeps the previous time spent when the text does not parse as a number.
					currentTask
							.setTimeSpent(parseDouble((JTextField) e
									.getSource(), currentTask.getTimeSpent()));
					logger.info("Set time spent to: " + 
							((JTextField) e.getSource()).getText());
				}
			});
		}
		return timeSpentTextField;
	}

	/**
	 * This method initializes timeSpentUnitsLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getTimeSpentUnitsLabel() {
		if (timeSpentUnitsLabel == null) {
			timeSpentUnitsLabel = new JLabel();
			timeSpentUnitsLabel.setText("Units: ");
		}
		return timeSpentUnitsLabel;
	}

	/**
	 * This method initializes timeSpentUnitsTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTimeSpentUnitsTextField() {
		if (timeSpentUnitsTextField == null) {
			timeSpentUnitsTextField = new JTextField();
			timeSpentUnitsTextField.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Stored as free text on Enter, the same way as the estimate's units.
					currentTask
							.setTimeSpentUnits(((JTextField) e.getSource())
									.getText());
					logger.info("Set time est units to: " + 
							((JTextField) e.getSource()).getText());
				}
			});
		}
		return timeSpentUnitsTextField;
	}

	/**
	 * This method initializes titleLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getTitleLabel() {
		if (titleLabel == null) {
			titleLabel = new JLabel();
			titleLabel.setText("Title: ");
		}
		return titleLabel;
	}

	/**
	 * This method initializes titleTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTitleTextField() {
		if (titleTextField == null) {
			titleTextField = new JTextField();
			titleTextField.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Changes the title on Enter, but only in the task; this handler does not
					// rebuild the tree.
					currentTask.setTitle(((JTextField) e.getSource()).getText());
					logger.info("Set Title to: " + 
							((JTextField) e.getSource()).getText());
				}
			});
		}
		return titleTextField;
	}
	
	/**
	 * This method initializes viewMenu
	 * 
	 * @return javax.swing.JMenu
	 */
	private JMenu getViewMenu() {
		if (viewMenu == null) {
			viewMenu = new JMenu();
			viewMenu.setText("View");
			// The tree view and the three sorted list views replace the left side, while the two
			// treemap views replace the right side.
			viewMenu.add(getAsTreeItem());
			viewMenu.add(getAsListByDueDateItem());
			viewMenu.add(getAsListByPriorityItem());
			viewMenu.add(getAsListByRiskItem());
			viewMenu.add(getViewAsPriorityTreemapItem());
			viewMenu.add(getViewAsRiskTreemapItem());
		}
		return viewMenu;
	}

	private void readFromFile(File file) {
		try {
			// Parses the file as XML with JDOM and, on success, replaces tdl with a fresh list
			// loaded through setXML and makes the file the Save target. Any exception on that
			// path, including one thrown by setXML, leads to a second attempt on a copy re-encoded
			// by sanitizeFile.
			SAXBuilder sax = new SAXBuilder();
			// Do not resolve external entities from the loaded file
			sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Parsing happens before any field changes, so a parse failure here leaves tdl and
			// openSaveFile untouched.
			Document xml = sax.build(file);
			// The file as given, not a sanitized copy, is remembered as the Save target.
			openSaveFile = file;
			tdl = null;
			tdl = new TodoList("ToDoList");
			tdl.setXML(xml);
			refreshJTree();
		} catch (Exception e) {
			// The first failure is logged only at info level, because the re-encoded retry may
			// still succeed.
			logger.info("Got Exception", e);
			SAXBuilder sax = new SAXBuilder();
			sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document xml = null;
			// sanitizeFile returns null when it cannot read the original or write the copy; in
			// that case no second parse is attempted and xml stays null.
			File sanitized = sanitizeFile(file);
			try {
				if (sanitized != null)
					xml = sax.build(sanitized);
			} catch (JDOMException e1) {
				logger.error("Got JDOMException", e1);
			} catch (IOException e1) {
				logger.error("Got IOException", e1);
			}
			// Gives up when the retry could not produce a document; the error has already been
			// logged.
			if (xml == null)
				return;

			// Even after the retry, openSaveFile points at the original file, so a later Save
			// writes XMLExport output there rather than to the temporary copy.
			openSaveFile = file;
			tdl = null;
			tdl = new TodoList("ToDoList");
			tdl.setXML(xml);
			refreshJTree();
		}
	}

	private void refreshJTree() {
		// Rebuilds the left side from the current tdl. The cached scroll pane is detached, both
		// cached fields are cleared so getJScrollPane builds a new tree, and the divider position
		// read first is restored after the swap.
		int size = getJSplitPane().getDividerLocation();
		// getJScrollPane() returns whatever is cached. After showJList that is the list's scroll
		// pane, so the list is what gets removed here.
		getJSplitPane().remove(getJScrollPane());
		jScrollPane = null;
		jTree = null;
		getJSplitPane().setLeftComponent(getJScrollPane());
		getJSplitPane().setDividerLocation(size);
	}

	/**
	 * Copies the file to a temporary file, replacing an existing XML
	 * declaration with one that declares ISO8859-1 encoding
	 * 
	 * @return the temporary file, or null on error
	 */
	private File sanitizeFile(File file) {
		// Reads and writes in ISO-8859-1, which maps each byte to one char and back, so the bytes
		// of every line are copied unchanged whatever the file's real encoding. Only the
		// declaration line and the line endings can differ from the original.
		logger.info("Sanitizing File");
		FileReader fr = null;
		BufferedReader br = null;

		FileWriter fw = null;
		BufferedWriter bw = null;
		try {
			fr = new FileReader(file, StandardCharsets.ISO_8859_1);
			br = new BufferedReader(fr);

			// The temporary path comes from XMLTools.getTempFilename; deleteOnExit further down
			// removes the copy when the JVM exits.
			File tempFile = new File(XMLTools.getTempFilename());
			fw = new FileWriter(tempFile, StandardCharsets.ISO_8859_1);
			bw = new BufferedWriter(fw);

			// buffer is null for an empty file; an empty copy is then written and returned.
			String buffer = br.readLine();

			// Only a first line that starts with "<?xml" is rewritten: everything up to and
			// including the first "?>" becomes a declaration naming ISO8859-1, and the rest of the
			// line is kept. For example, a first line of <?xml version="1.0"
			// encoding="UTF-8"?><list> becomes the new declaration followed by <list>. If the line
			// has no "?>", end is -1 and only the new declaration is written.
			if (buffer != null && buffer.startsWith("<?xml")) {
				int end = buffer.indexOf("?>");
				bw
						.write("<?xml version=\"1.0\" encoding=\"ISO8859-1\" ?>"
								+ (end < 0 ? "" : buffer.substring(end + 2)));
				bw.newLine();
			} else if (buffer != null) {
				// A first line without a declaration is copied as is, so the copy matches the
				// original apart from line endings.
				bw.write(buffer);
				bw.newLine();
			}

			// Copies the remaining lines; newLine writes the platform line separator after each
			// one.
			while ((buffer = br.readLine()) != null) {
				bw.write(buffer);
				logger.trace("sanitizeFile() - Writing: " + buffer);
				bw.newLine();
			}

			// The copy is kept until the JVM exits, so the caller can parse it after this method
			// returns.
			tempFile.deleteOnExit();
			return tempFile;

		} catch (FileNotFoundException e) {
			logger.error("FileNotFoundException", e);
		} catch (IOException e) {
			logger.error("IOException", e);
		} finally {
			// Runs on success and on failure. Closing bw flushes the buffered text into the
			// temporary file, and this happens before the caller sees the returned file, because a
			// return value is handed back only after the finally block completes.
			try {
				if (br != null)
					br.close();
				if (fr != null)
					fr.close();
				if (bw != null)
					bw.close();
				if (fw != null)
					fw.close();
			} catch (IOException e) {
				logger.error("IOException", e);
			}
		}

		// Reached only after a caught exception; the caller treats null as meaning no retry is
		// possible.
		return null;
	}

	private void saveCurrentTask() {
		// Copies every editable widget into currentTask, so edits that never fired a listener,
		// such as text typed without Enter or chosen dates, are kept. It runs before the selection
		// changes and before a save, export or import; with no selected task there is nothing to
		// write into.
		if (currentTask == null) {
			return;
		}
		
		// The widgets are shared across tasks and hold the values that getTaskDetailsPane loaded
		// from currentTask, plus any edits made since.
		currentTask.setTitle(getTitleTextField().getText());
		currentTask.setPriority(getPrioritySlider().getValue());
		currentTask.setPercentdone(getPercentDoneSlider().getValue());
		currentTask.setRisk(getRiskSlider().getValue());
		// The date choosers have no listener, so this is the only place where their values reach
		// the task.
		currentTask.setStartDate(getStartDateChooser().getDate());
		currentTask.setDoneDate(getDoneDateChooser().getDate());
		currentTask.setDueDate(getDueDateChooser().getDate());
		currentTask.setStatus(getStatusTextField().getText());
		currentTask.setAllocatedBy(getAllocatedByTextField().getText());
		currentTask.setPerson(getPersonTextField().getText());
		currentTask.setDepends(getDependsTextField().getText());
		currentTask.setCreationDate(getCreationDateChooser().getDate());
		// A number field that does not parse keeps the task's existing value instead of stopping
		// the rest of the copy.
		currentTask
				.setTimeSpent(parseDouble(getTimeSpentTextField(),
						currentTask.getTimeSpent()));
		currentTask.setTimeSpentUnits(getTimeSpentUnitsTextField().getText());
		currentTask.setExternalId(getExternalIdTextField().getText());
		currentTask.setTimeEstimated(parseDouble(getTimeEstTextField(),
				currentTask.getTimeEstimated()));
		currentTask.setTimeEstimatedUnits(getTimeEstUnitsTextField().getText());
		currentTask.setCategory(getCategoryTextField().getText());
		currentTask.setCost(parseDouble(getCostTextField(), currentTask.getCost()));
		currentTask.setFileReferingPath(getFileRefPathTextField().getText());
		currentTask.setComments(getCommentsTextArea().getText());
	}

	/**
	 * @return the number in the text field, or old if it holds no number
	 */
	private double parseDouble(JTextField field, double old) {
		try {
			// Double.parseDouble ignores surrounding whitespace and accepts forms such as "1e3",
			// so " 4.5 " gives 4.5. An empty field or "4,5" throws NumberFormatException and
			// yields old.
			return Double.parseDouble(field.getText());
		} catch (NumberFormatException e) {
			logger.info("Not a number: " + field.getText());
			return old;
		}
	}

	/**
	 * Saving is an XML export of the whole list to the given file, the same steps as the XML
	 * export item; openSaveFile is managed by the callers.
	 */
	private void saveToFile(File file) {
		IExport export = new XMLExport();
		export.setOutputFile(file);
		export.setTodoList(tdl);
		export.export();
	}
	
	/**
	 * 
	 * @param comp Comparator to sort tasks
	 */
	private void showJList(Comparator<ITask> comp){
		// Replaces the left side with a flat list of every task returned by tdl.getAsArray(),
		// sorted with comp.
		currentTaskList = null;
		currentTaskList = tdl.getAsArray();
		// Arrays.sort on objects is stable, so tasks that comp ranks equal keep the order that
		// getAsArray gave them.
		Arrays.sort(currentTaskList, comp);
		// The divider position is read before the left component is swapped so it can be restored
		// afterwards.
		int size = getJSplitPane().getDividerLocation();
		// Removes the cached scroll pane, which holds either the tree or an earlier list.
		getJSplitPane().remove(getJScrollPane());
		getJSplitPane().remove(getJScrollPaneList());
		
		// Clearing the three cached widgets makes the next getJScrollPaneList build a new JList
		// over the freshly sorted currentTaskList, and makes a later getJScrollPane build a new
		// tree.
		jScrollPane = null;
		jTree = null;
		jList = null;
		// Logs each task's title, priority, risk and due date in sorted order at info level, which
		// main's ERROR level hides.
		for(int i=0; i < currentTaskList.length; i++)
			logger.info(currentTaskList[i].getTitle() + " P:" + 
					currentTaskList[i].getPriority() + 
					" R:" + currentTaskList[i].getRisk() + 
					" DD:" + currentTaskList[i].getDueDate());
		
		// Define a list
		getJSplitPane().setLeftComponent(getJScrollPaneList());
		
		// Restores the divider position read before the swap, because setting a new left component
		// lets the split pane move it.
		getJSplitPane().setDividerLocation(size);
		
	}

}
