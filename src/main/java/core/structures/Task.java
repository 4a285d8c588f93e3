/*
 * Models a task as a set of scalar attributes plus an ordered list of child tasks, so one Task is
 * the root of a tree. getTaskByXML and getXML convert that tree to and from JDOM TASK elements by
 * recursing into the children. The list-style methods mostly delegate straight to the private
 * child list. The String and Date getters return an empty string or BASE_DATE in place of null,
 * which lets equals and hashCode call methods on every field value. The same tree is also exposed
 * to Swing through getAsTreeNode and to the treemap package through children and isLeaf.
 */
package core.structures;

import core.utils.XMLTools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jdom.Content;
import org.jdom.Element;

import treemap.TMNode;
import treemap.TMUpdater;

/**
 * Task main struct that has all the details
 */
public class Task implements ITask, TMNode{
	private int priorityColor = 0;

	/**
	 * Each Date field starts at the moment this object is built, not at the epoch; BASE_DATE only
	 * appears through the getters after a setter has stored null.
	 */
	private Date startDate = new Date();
	
	private int risk = 0;
	
	private Date lastModifiedDate = new Date();
	
	/**
	 * Priority starts at 5 unless a PRIORITY attribute or setPriority replaces it.
	 */
	private int priority = 5;
	
	private String status = "";
	
	private Date dueDate = new Date();
	
	private String allocatedBy = "";
	
	private Date creationDate = new Date();
	
	private String title = "";
	
	/**
	 * Both unit fields start as "H", but getTaskByXML overwrites them with the attribute value, or
	 * with null when the attribute is absent; after that the getters report an empty string.
	 */
	private String timeSpentUnits = "H";
	
	private String externalId = "";
	
	private String timeEstimatedUnits = "H";
	
	private String person = "";
	
	private double timeEstimated = 0;
	
	private int numCategory = 0;
	
	private String category = "";
	
	private String comments = "";
	
	private String priorityWebColor = "";
	
	private double timeSpent = 0;
	
	private String fileReferingPath = "";
	
	private int id = 0;
	
	private double cost = 0;
	
	private int percentdone = 0;
	
	private String depends = "";
	
	private int pos = 0;
	
	private Date doneDate = new Date();
	
	/**
	 * Base date - Used for if null
	 */
	public static final Date BASE_DATE = new Date(1l);
	
	// log4j logger object
	static Logger logger = Logger.getLogger(Task.class);

	
	/**
	 * Constructor
	 */
	private Task() 
	{
		// The level is set on the logger shared by every Task, so each construction resets it to
		// INFO. The trace calls below stay silent unless the level is changed to TRACE after the
		// last Task is built.
		logger.setLevel(Level.INFO);
	}
	
	/**
	 * Constructor - Sets Default Title
	 * @param title Default title
	 */
	public Task(String title) {
		logger.setLevel(Level.INFO);
		this.title = title;
	}
	
	/**
	 * Turns the passed in XML into a task
	 * @param xml XML
	 * @return Task
	 */
	public static ITask getTaskByXML(Element xml)
	{
		// Uses the private constructor, so the title starts empty and every other field keeps its
		// default until an attribute overrides it.
		ITask t = new Task();
		
		// Numeric attributes are parsed only when present, and a missing one keeps the field
		// default. A value that is present but not numeric makes parseInt or parseDouble throw
		// NumberFormatException out of this method.
		if(xml.getAttributeValue("PRIORITYCOLOR") != null)
			t.setPriorityColor(Integer.parseInt(xml.getAttributeValue("PRIORITYCOLOR")));
		if(xml.getAttributeValue("RISK") != null)
			t.setRisk(Integer.parseInt(xml.getAttributeValue("RISK")));
		if(xml.getAttributeValue("PRIORITY") != null)
			t.setPriority(Integer.parseInt(xml.getAttributeValue("PRIORITY")));
		
		// String attributes are copied unconditionally, so a missing attribute stores null, which
		// the getters later turn into an empty string. No date attribute is read anywhere in this
		// method, so a task built here keeps the dates set at its construction.
		t.setStatus(xml.getAttributeValue("STATUS"));
		t.setAllocatedBy(xml.getAttributeValue("ALLOCATEDBY"));
		t.setTitle(xml.getAttributeValue("TITLE"));
		t.setTimeSpentUnits(xml.getAttributeValue("TIMESPENTUNITS"));
		t.setExternalId(xml.getAttributeValue("EXTERNALID"));
		t.setTimeEstimatedUnits(xml.getAttributeValue("TIMEESTUNITS"));
		t.setPerson(xml.getAttributeValue("PERSON"));
		
		if(xml.getAttributeValue("TIMEESTIMATE") != null)
			t.setTimeEstimated(Double.parseDouble(xml.getAttributeValue("TIMEESTIMATE")));
		if(xml.getAttributeValue("NUMCATEGORY") != null)
			t.setNumCategory(Integer.parseInt(xml.getAttributeValue("NUMCATEGORY")));

		t.setCategory(xml.getAttributeValue("CATEGORY"));
		t.setComments(xml.getAttributeValue("COMMENTS"));
		t.setPriorityWebColor(xml.getAttributeValue("PRIORITYWEBCOLOR"));
		
		if(xml.getAttributeValue("TIMESPENT") != null)
			t.setTimeSpent(Double.parseDouble(xml.getAttributeValue("TIMESPENT")));
		
		t.setFileReferingPath(xml.getAttributeValue("FILEREFPATH"));
		
		if(xml.getAttributeValue("ID") != null)
			t.setId(Integer.parseInt(xml.getAttributeValue("ID")));
		if(xml.getAttributeValue("COST") != null)
			t.setCost(Double.parseDouble(xml.getAttributeValue("COST")));
		if(xml.getAttributeValue("PERCENTDONE") != null)
			t.setPercentdone(Integer.parseInt(xml.getAttributeValue("PERCENTDONE")));

		t.setDepends(xml.getAttributeValue("DEPENDS"));

		if(xml.getAttributeValue("POS") != null)
			t.setPos(Integer.parseInt(xml.getAttributeValue("POS")));

		// Every child element is read as a nested task, whatever its name, and the recursion
		// rebuilds the whole subtree in document order.
		for(Iterator iter = xml.getChildren().iterator(); iter.hasNext();)
		{
			Element element = (Element) iter.next();
			
			if(element == null) continue;
			
			t.add(Task.getTaskByXML(element));
		}
		return t;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o)
	{
		// Any ITask implementation can compare equal, not only Task, because only the interface
		// getters and child methods are used.
		if(!(o instanceof ITask))
			return false;
		
		ITask other = (ITask)o;
		
		logger.trace("equals() - comparing this ("+this+") to that ("+other+")");
		
		try {
			if(other.getPriorityColor() != this.getPriorityColor())
			{
				logger.trace("Mismatch - prio color");
				return false;
			}
			
			// Dates go through Date.equals, so they must match to the millisecond; because this
			// side's getters map null to BASE_DATE, two unset dates on Task objects match.
			if(!(other.getStartDate().equals(this.getStartDate())))
			{
				logger.trace("Mismatch - start date");
				return false;
			}

			if(other.getRisk() != this.getRisk())
			{
				logger.trace("Mismatch - risk");
				return false;
			}

			if(!(other.getLastModifiedDate().equals(this.getLastModifiedDate())))
			{
				logger.trace("Mismatch - last mod date");
				return false;
			}

			if(other.getPriority() != this.getPriority())
			{
				logger.trace("Mismatch - prio");
				return false;
			}

			// String fields call equals on the other task's value, so a null returned by another
			// ITask implementation raises NullPointerException, which the catch at the end
			// handles.
			if(!(other.getStatus().equals(this.getStatus())))
			{
				logger.trace("Mismatch - status");
				return false;
			}
			
			if(!(other.getDueDate().equals(this.getDueDate())))
			{
				logger.trace("Mismatch - due date");
				return false;
			}
			
			if(!(other.getAllocatedBy().equals(this.getAllocatedBy())))
			{
				logger.trace("Mismatch - alloc by");
				return false;
			}
			
			if(!(other.getCreationDate().equals(this.getCreationDate())))
			{
				logger.trace("Mismatch - creation date");
				return false;
			}
			
			if(!(other.getTitle().equals(this.getTitle())))
			{
				logger.trace("Mismatch - title"); 
				return false;
			}
			
			if(!(other.getTimeSpentUnits().equals(this.getTimeSpentUnits())))
			{
				logger.trace("Mismatch - time spent units");
				return false;
			}
			
			if(!(other.getExternalId().equals(this.getExternalId())))
			{
				logger.trace("Mismatch -ext. id");
				return false;
			}
			
			if(!(other.getTimeEstimatedUnits().equals(this.getTimeEstimatedUnits())))
			{
				logger.trace("Mismatch- time est units");
				return false;
			}
			
			if(!(other.getPerson().equals(this.getPerson())))
			{
				logger.trace("Mismatch - Person");
				return false;
			}
			
			// Doubles are compared with !=, so a NaN value reports a mismatch even when a task is
			// compared with itself.
			if(other.getTimeEstimated() != this.getTimeEstimated())
			{
				logger.trace("Mismatch - timeEstimated");
				return false;
			}
			
			if(other.getNumCategory() != this.getNumCategory())
			{
				logger.trace("Mismatch - NumCategory");
				return false;
			}
			
			if(!(other.getCategory().equals(this.getCategory())))
			{
				logger.trace("Mismatch - Category");
				return false;
			}

			if(!(other.getComments().equals(this.getComments())))
			{
				logger.trace("Mismatch - Comments");
				return false;
			}

			if(!(other.getPriorityWebColor().equals(this.getPriorityWebColor())))
			{
				logger.trace("Mismatch - prio web color");
				return false;
			}

			
			if(other.getTimeSpent() != this.getTimeSpent())
			{
				logger.trace("Mismatch - time spent");
				return false;
			}

			
			if(!(other.getFileReferingPath().equals(this.getFileReferingPath())))
			{
				logger.trace("Mismatch - file ref path");
				return false;
			}
			
			if((other.getId() != this.getId()) )
			{
				logger.trace("Mismatch - id");
				return false;
			}
			
			if(other.getCost() != this.getCost())
			{
				logger.trace("Mismatch - cost");
				return false;
			}
			
			if((other.getPercentdone() != this.getPercentdone()))
			{
				logger.trace("Mismatch - percent done");
				return false;
			}
			
			if(!(other.getDepends().equals(this.getDepends())) )
			{
				logger.trace("Mismatch - depends");
				return false;
			}
			
			if((other.getPos() != this.getPos()) )
			{
				logger.trace("Mismatch - pos");
				return false;
			}
			
			if(!(other.getDoneDate().equals(this.getDoneDate())) )
			{
				logger.trace("Mismatch - done date");
				return false;
			}
			
			// Children are compared last: first the count, then each position in order, recursing
			// through equals. Two trees are therefore equal only when they have the same shape and
			// the same ordering.
			if(other.numTasks() != tasks.size())
			{
				logger.trace("Mismatch - number of subtasks");
				return false;
			}
			
			for(int i=0; i<tasks.size(); i++)
			{
				if(!tasks.get(i).equals(other.getTask(i)))
				{
					logger.trace("Mismatch - this ("+tasks.get(i)+") to that("+other.getTask(i)+")");
					return false;
				}
			}
			
			return true;
		} catch (NullPointerException e) {
			logger.error("Got NullPointerException", e);
			return false;
		}
	}
	
	/** List of tasks to hold information */
	private ArrayList<ITask> tasks = new ArrayList<ITask>();

	/* (non-Javadoc)
	 * @see core.structures.ITask#add(int, java.lang.Object)
	 */
	public void add(int index, Object element) {
		// Elements that are not tasks are dropped without any signal. The index still follows
		// ArrayList rules and throws IndexOutOfBoundsException outside 0..size.
		if(element instanceof ITask)
			tasks.add(index, (ITask)element);
		
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#add(java.lang.Object)
	 */
	public boolean add(Object o) {
		// Returns false for anything that is not an ITask, leaving the children unchanged.
		if(o instanceof ITask)
			return tasks.add((ITask)o);
		else
			return false;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#addAll(java.util.Collection)
	 */
	public boolean addAll(Collection c) {
		// The raw collection is added as is, without the per-element ITask check that add applies.
		return tasks.addAll(c);
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#addAll(int, java.util.Collection)
	 */
	public boolean addAll(int index, Collection c) {
		return tasks.addAll(index, c);
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#addTask(core.structures.ITask)
	 */
	public void addTask(ITask t) {
		logger.trace("Adding Task "+t+" to "+this);
		tasks.add(t);
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#clear()
	 */
	public void clear() {
		tasks.clear();
		
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#contains(java.lang.Object)
	 */
	public boolean contains(Object o) {
		return tasks.contains(o);
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#containsAll(java.util.Collection)
	 */
	public boolean containsAll(Collection c) {
		return tasks.containsAll(c);
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#get(int)
	 */
	public Object get(int index) {
		return tasks.get(index);
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#getAllocatedBy()
	 */
	public String getAllocatedBy() {
		// Null is reported as a new empty string, the same pattern every String getter below
		// follows; equals and hashCode rely on it.
		return allocatedBy == null ? new String() : allocatedBy;
	}
	
	/* (non-Javadoc)
	 * @see core.structures.ITask#getAsTreeNode()
	 */
	public DefaultMutableTreeNode getAsTreeNode() {
		// The title passed here is replaced at once by setUserObject(this), so the node holds the
		// task itself, and a JTree renders it through toString, which returns the title.
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(getTitle());
		node.setUserObject(this);
		for(Iterator iter = tasks.iterator(); iter.hasNext();)
		{
			ITask element = (ITask) iter.next();
			
			node.add(element.getAsTreeNode());
		}
		return node;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#getCategory()
	 */
	public String getCategory() {
		return category == null ? new String() : category;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#getComments()
	 */
	public String getComments() {
		return comments == null ? new String() : comments;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#getCost()
	 */
	public double getCost() {
		return cost;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#getCreationDate()
	 */
	public Date getCreationDate() {
		// Date getters hand back the single shared BASE_DATE (one millisecond after the epoch) in
		// place of null. Mutating that returned object would change the fallback for every task.
		return creationDate == null ? BASE_DATE : creationDate;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#getDepends()
	 */
	public String getDepends() {
		return depends == null ? new String() : depends;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#getDoneDate()
	 */
	public Date getDoneDate() {
		return doneDate == null ? BASE_DATE : doneDate;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#getDueDate()
	 */
	public Date getDueDate() {
		return dueDate == null ? BASE_DATE : dueDate;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#getExternalId()
	 */
	public String getExternalId() {
		return externalId == null ? new String() : externalId;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#getFileReferingPath()
	 */
	public String getFileReferingPath() {
		return fileReferingPath == null ? new String() : fileReferingPath;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#getId()
	 */
	public int getId() {
		return id;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#getLastModifiedDate()
	 */
	public Date getLastModifiedDate() {
		return lastModifiedDate == null ? BASE_DATE : lastModifiedDate;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#getNumCategory()
	 */
	public int getNumCategory() {
		return numCategory;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#getPercentdone()
	 */
	public int getPercentdone() {
		return percentdone;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#getPerson()
	 */
	public String getPerson() {
		return person == null ? new String() : person;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#getPos()
	 */
	public int getPos() {
		return pos;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#getPriority()
	 */
	public int getPriority() {
		return priority;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#getPriorityColor()
	 */
	public int getPriorityColor() {
		return priorityColor;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#getPriorityWebColor()
	 */
	public String getPriorityWebColor() {
		return priorityWebColor == null ? new String() : priorityWebColor;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#getRisk()
	 */
	public int getRisk() {
		return risk;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#getStartDate()
	 */
	public Date getStartDate() {
		return startDate == null ? BASE_DATE : startDate;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#getStatus()
	 */
	public String getStatus() {
		return status == null ? new String() : status;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#getTask(int)
	 */
	public ITask getTask(int i) {
		return (ITask)tasks.get(i);
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#getTimeEstimated()
	 */
	public double getTimeEstimated() {
		return timeEstimated;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#getTimeEstimatedUnits()
	 */
	public String getTimeEstimatedUnits() {
		return timeEstimatedUnits == null ? new String() : timeEstimatedUnits;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#getTimeSpent()
	 */
	public double getTimeSpent() {
		return timeSpent;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#getTimeSpentUnits()
	 */
	public String getTimeSpentUnits() {
		return timeSpentUnits == null ? new String() : timeSpentUnits;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#getTitle()
	 */
	public String getTitle() {
		return title == null ? new String() : title ;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#getXML()
	 */	
	public Content getXML() {
		// Writes one TASK element. Integer and double fields are always written, while each String
		// or Date field is skipped when null, so the set of attributes varies with the task's
		// state.
		Element node = new Element("TASK");
		node.setAttribute("PRIORITYCOLOR", new Integer(priorityColor).toString());
		
		// Dates are written with Date.toString, and getTaskByXML reads none of these date
		// attributes back.
		if(startDate != null)
			node.setAttribute("STARTDATESTRING", startDate.toString());
		
		node.setAttribute("RISK", new Integer(risk).toString());
		
		if(lastModifiedDate != null)
			node.setAttribute("LASTMODSTRING", lastModifiedDate.toString());
		
		node.setAttribute("PRIORITY", new Integer(priority).toString());
		
		if(status != null)
			node.setAttribute("STATUS", status);
		
		if(dueDate != null)
			node.setAttribute("DUEDATESTRING", dueDate.toString());
		
		if(allocatedBy != null)
			node.setAttribute("ALLOCATEDBY", allocatedBy);
		
		// Each date goes out under two attribute names, here LASTMODSTRING and LASTMOD, both
		// holding the same toString text.
		if(lastModifiedDate != null)
			node.setAttribute("LASTMOD", lastModifiedDate.toString());
		
		if(creationDate != null)
			node.setAttribute("CREATIONDATESTRING", creationDate.toString());
		
		if(title != null)
			node.setAttribute("TITLE", title);
		
		if(creationDate != null)
			node.setAttribute("CREATIONDATE", creationDate.toString());
		
		if(timeSpentUnits != null)
			node.setAttribute("TIMESPENTUNITS", timeSpentUnits);
		
		if(externalId != null)
			node.setAttribute("EXTERNALID", externalId);
		
		if(timeEstimatedUnits != null)
			node.setAttribute("TIMEESTUNITS", timeEstimatedUnits);
		
		if(person != null)
			node.setAttribute("PERSON", person);
		
		// Doubles are written with Double.toString, so 2.5 becomes "2.5", which Double.parseDouble
		// in getTaskByXML reads back to the same value.
		node.setAttribute("TIMEESTIMATE", new Double(timeEstimated).toString());
		
		if(category != null)
			node.setAttribute("CATEGORY", category);
		
		if(comments != null)
			node.setAttribute("COMMENTS", comments);
		
		if(priorityWebColor != null)
			node.setAttribute("PRIORITYWEBCOLOR", priorityWebColor);
		node.setAttribute("TIMESPENT", new Double(timeSpent).toString());
		
		if(fileReferingPath != null)
			node.setAttribute("FILEREFPATH", fileReferingPath);
		
		node.setAttribute("ID", new Integer(id).toString());
		
		if(dueDate != null)
			node.setAttribute("DUEDATE", dueDate.toString());
		
		node.setAttribute("COST", new Double(cost).toString());
		node.setAttribute("PERCENTDONE", new Integer(percentdone).toString());
		
		if(depends != null)
			node.setAttribute("DEPENDS", depends);
		
		if(startDate != null)
			node.setAttribute("STARTDATE", startDate.toString());
		
		if(doneDate != null)
			node.setAttribute("DONEDATE", doneDate.toString());
		
		if(doneDate != null)
			node.setAttribute("DONEDATESTRING", doneDate.toString());
		
		node.setAttribute("POS", new Integer(pos).toString());
		
		
		// Children become nested TASK elements in list order, matching the recursion in
		// getTaskByXML.
		for(Iterator iter = tasks.iterator(); iter.hasNext();)
		{
			ITask element = (ITask) iter.next();
			
			node.addContent(element.getXML());
		}
		
		return node;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		// Sums field contributions through the same null-safe getters that equals uses, and
		// includes every child, so tasks equal under equals get the same value. Integer overflow
		// simply wraps around.
		int hc = 0;
		
		hc += id;
		hc += numCategory;
		hc += percentdone;
		hc += pos;
		hc += priority;
		hc += priorityColor;
		hc += risk;
		
		hc += getAllocatedBy().hashCode();
		hc += getCategory().hashCode();
		hc += getComments().hashCode();
		// Adding a double to an int through += narrows the sum back to int. With hc at 10 and cost
		// 2.7 the result is (int)12.7, that is 12, so fractional parts are dropped at each such
		// step.
		hc += cost;
		hc += getCreationDate().hashCode();
		
		hc += getDepends().hashCode();
		hc += getDoneDate().hashCode();
		hc += getDueDate().hashCode();
		
		hc += getExternalId().hashCode();
		hc += getFileReferingPath().hashCode();
		
		hc += getLastModifiedDate().hashCode();
		
		// The integer fields are added a second time here; this changes the value but not its
		// agreement with equals.
		hc += numCategory;
		
		hc += percentdone;
		hc += pos;
		hc += priority;
		hc += priorityColor;
		
		hc += getPerson().hashCode();
		hc += risk;
		hc += getStartDate().hashCode();
		
		hc += getStatus().hashCode();
		
		hc += timeEstimated;
		hc += getTimeEstimatedUnits().hashCode();
		hc += timeSpent;
		hc += getTimeSpentUnits().hashCode();
		
		hc += getTitle().hashCode();
		for(Iterator iter = tasks.iterator(); iter.hasNext();)
		{
			// The cast requires every child to be a Task; any other ITask implementation in the
			// list throws ClassCastException here.
			Task element = (Task) iter.next();
			
			hc += element.hashCode();
		}
		
		return hc;
	}
	
	/* (non-Javadoc)
	 * @see core.structures.ITask#indexOf(java.lang.Object)
	 */
	public int indexOf(Object o) {
		return tasks.indexOf(o);
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#isEmpty()
	 */
	public boolean isEmpty() {
		return tasks.isEmpty();
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#iterator()
	 */
	public Iterator iterator() {
		return tasks.iterator();
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#lastIndexOf(java.lang.Object)
	 */
	public int lastIndexOf(Object o) {
		return tasks.lastIndexOf(o);
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#listIterator()
	 */
	public ListIterator listIterator() {
		return tasks.listIterator();
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#listIterator(int)
	 */
	public ListIterator listIterator(int index) {
		return tasks.listIterator(index);
	}
	
	/* (non-Javadoc)
	 * @see core.structures.ITask#numTasks()
	 */
	public int numTasks() {
		return tasks.size();
	}
	
	/* (non-Javadoc)
	 * @see core.structures.ITask#prettyFormat(int)
	 */
	public String prettyFormat(int indent)
	{
		// Builds one line for this task, then one line per child. Each child line is prefixed by
		// XMLTools.getNumChars('-', indent) and formatted recursively with indent+1.
		String str = "";
		// Reads the title field directly, so a null title prints as "null", unlike getTitle.
		str += "Task: "+title+" Priority: "+priority+'\n';
		
		boolean wasInLoop = false;
		for(Iterator iter = tasks.iterator(); iter.hasNext();)
		{
			wasInLoop = true;
			ITask element = (ITask) iter.next();
			
			str += XMLTools.getNumChars('-', indent)+element.prettyFormat(indent+1)+'\n';
		}
		// The loop leaves a trailing newline only when there were children, so it is trimmed only
		// then. With title A and one child B, both at priority 5, the result is "Task: A Priority:
		// 5\n", then the prefix and "Task: B Priority: 5", with no trailing newline.
		if(wasInLoop)
			str = str.substring(0, str.length()-1);
		
		return str;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#remove(int)
	 */
	public Object remove(int index) {
		return tasks.remove(index);
	}


	/* (non-Javadoc)
	 * @see core.structures.ITask#remove(java.lang.Object)
	 */
	public boolean remove(Object o) {
		// ITask arguments go to removeTask, which also searches deeper levels; other objects fall
		// through to plain removal from the direct child list.
		if(o instanceof ITask)
			return this.removeTask((ITask)o);
		else
			return tasks.remove(o);
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#removeTask(core.structures.ITask)
	 */
	public boolean removeTask(ITask t) {
		// Matching uses equals, so the first child that is equal field by field is removed, even
		// if it is a different object.
		if(tasks.contains(t))
		{
			return tasks.remove(t);
		}
		else
		{
			// Otherwise searches depth-first, child by child, and stops after the first subtree
			// that reports a removal, so at most one task is removed per call.
			for(Iterator iter = tasks.iterator(); iter.hasNext();)
			{
				ITask element = (ITask) iter.next();
				
				if(element.removeTask(t))
					return true;
			}
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#removeAll(java.util.Collection)
	 */
	public boolean removeAll(Collection c) {
		return tasks.removeAll(c);
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#retainAll(java.util.Collection)
	 */
	public boolean retainAll(Collection c) {
		return tasks.retainAll(c);
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#set(int, java.lang.Object)
	 */
	public Object set(int index, Object element) {
		// Only Task instances replace an entry. Anything else leaves the list unchanged and
		// returns null, the same value ArrayList.set returns when the replaced slot held null.
		if(element instanceof Task)
			return tasks.set(index, (Task)element);
		else
			return null;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#setAllocatedBy(java.lang.String)
	 */
	public void setAllocatedBy(String allocatedBy) {
		this.allocatedBy = allocatedBy;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#setCategory(java.lang.String)
	 */
	public void setCategory(String category) {
		this.category = category;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#setComments(java.lang.String)
	 */
	public void setComments(String comments) {
		this.comments = comments;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#setCost(double)
	 */
	public void setCost(double cost) {
		this.cost = cost;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#setCreationDate(java.util.Date)
	 */
	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#setDepends(java.lang.String)
	 */
	public void setDepends(String depends) {
		this.depends = depends;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#setDoneDate(java.util.Date)
	 */
	public void setDoneDate(Date doneDate) {
		this.doneDate = doneDate;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#setDueDate(java.util.Date)
	 */
	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#setExternalId(java.lang.String)
	 */
	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#setFileReferingPath(java.lang.String)
	 */
	public void setFileReferingPath(String fileReferingPath) {
		this.fileReferingPath = fileReferingPath;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#setId(int)
	 */
	public void setId(int id) {
		this.id = id;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#setLastModifiedDate(java.util.Date)
	 */
	public void setLastModifiedDate(Date lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#setNumCategory(int)
	 */
	public void setNumCategory(int numCategory) {
		this.numCategory = numCategory;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#setPercentdone(int)
	 */
	public void setPercentdone(int percentdone) {
		this.percentdone = percentdone;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#setPerson(java.lang.String)
	 */
	public void setPerson(String person) {
		this.person = person;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#setPos(int)
	 */
	public void setPos(int pos) {
		this.pos = pos;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#setPriority(int)
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#setPriorityColor(int)
	 */
	public void setPriorityColor(int priorityColor) {
		this.priorityColor = priorityColor;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#setPriorityWebColor(java.lang.String)
	 */
	public void setPriorityWebColor(String priorityWebColor) {
		this.priorityWebColor = priorityWebColor;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#setRisk(int)
	 */
	public void setRisk(int risk) {
		this.risk = risk;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#setStartDate(java.util.Date)
	 */
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#setStatus(java.lang.String)
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#setTimeEstimated(double)
	 */
	public void setTimeEstimated(double timeEstimated) {
		this.timeEstimated = timeEstimated;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#setTimeEstimatedUnits(java.lang.String)
	 */
	public void setTimeEstimatedUnits(String timeEstimatedUnits) {
		this.timeEstimatedUnits = timeEstimatedUnits;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#setTimeSpent(double)
	 */
	public void setTimeSpent(double timeSpent) {
		this.timeSpent = timeSpent;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#setTimeSpentUnits(java.lang.String)
	 */
	public void setTimeSpentUnits(String timeSpentUnits) {
		this.timeSpentUnits = timeSpentUnits;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#setTitle(java.lang.String)
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#size()
	 */
	public int size() {
		return tasks.size();
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#subList(int, int)
	 */
	public List subList(int fromIndex, int toIndex) {
		// ArrayList.subList returns a view backed by the child list, so changes made through it
		// change this task's children directly.
		return tasks.subList(fromIndex, toIndex);
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#toArray()
	 */
	public Object[] toArray() {
		return tasks.toArray();
	}

	/* (non-Javadoc)
	 * @see core.structures.ITask#toArray(java.lang.Object[])
	 */
	public Object[] toArray(Object[] a) {
		return tasks.toArray(a);
	}

	/**
	 * Turns this into a string
	 */
	public String toString()
	{
		// Returns the raw field, so the result can be null, unlike getTitle.
		return title;
	}

/* (non-Javadoc)
 * @see core.structures.ITask#getAsList()
 */
public Collection<? extends ITask> getAsList() {
	// Collects every descendant, excluding this task itself, into a new Vector.
	List<ITask> tasks = new Vector<ITask>();
	
	for(Iterator iter = this.tasks.iterator(); iter.hasNext();)
	{
		ITask element = (ITask) iter.next();
		
		// Each child's own descendants are added before the child, giving post-order. A root with
		// child A (which holds B) followed by child C yields [B, A, C].
		if(element.numTasks() > 0)
			tasks.addAll(element.getAsList());
		
		tasks.add(element);
	}
	
	return tasks;
}

	/**
	 * Does nothing; the updater passed in is not stored.
	 */
	public void setUpdater(TMUpdater updater) {
	}

	public Enumeration children() {
		// Copies the children into a new Vector, so the returned Enumeration walks a snapshot;
		// later additions or removals do not appear in it.
		Vector<ITask> children = new Vector<ITask>();
		
		for(Iterator iter = tasks.iterator(); iter.hasNext();)
		{
			ITask element = (ITask) iter.next();
			
			children.add(element);
			logger.trace("children(): Added this: "+element.getTitle());
		}
		
		return children.elements();
	}

	
	public boolean isLeaf() {
		logger.trace("isLeaf() - has this many children: "+tasks.size());
		// A task is a leaf exactly when it has no children, whatever its other fields hold.
		if(tasks.size() > 0)
			return false;
		else
			return true;
	}


}
