/*
 * Describes a to-do task that is also a raw List, so a task holds its subtasks and can be handled
 * with the standard collection operations redeclared here. Beside the list operations it exposes
 * the task's attributes as getter and setter pairs covering dates, people, cost, effort, priority
 * and progress. The same task can also be taken as a Swing tree node, as JDOM content, as indented
 * text or as a typed collection.
 */
package core.structures;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.swing.tree.DefaultMutableTreeNode;

import org.jdom.Content;

/**
 * With the raw Collection and List types, elements are plain Object here, while getTask and
 * getAsList hand subtasks back as ITask.
 */
public interface ITask extends Collection, List {

	public abstract boolean equals(Object other);

	public abstract void add(int index, Object element);

	public abstract boolean add(Object element);

	public abstract boolean addAll(Collection c);

	public abstract boolean addAll(int index, Collection c);

	/**
	 * Takes an ITask where add(Object) accepts any element.
	 */
	public abstract void addTask(ITask myTask);

	public abstract void clear();

	public abstract boolean contains(Object o);

	public abstract boolean containsAll(Collection c);

	public abstract Object get(int index);

	public abstract String getAllocatedBy();

	public abstract DefaultMutableTreeNode getAsTreeNode();
	
	public abstract String getCategory();

	public abstract String getComments();

	public abstract double getCost();

	public abstract Date getCreationDate();

	public abstract String getDepends();

	public abstract Date getDoneDate();

	public abstract Date getDueDate();

	public abstract String getExternalId();

	public abstract String getFileReferingPath();

	public abstract int getId();

	public abstract Date getLastModifiedDate();

	/**
	 * Numeric category, kept apart from the string form returned by getCategory.
	 */
	public abstract int getNumCategory();

	/**
	 * Progress is an int, and this interface fixes no range for it.
	 */
	public abstract int getPercentdone();

	public abstract String getPerson();

	public abstract int getPos();

	public abstract int getPriority();

	/**
	 * Priority colour exists both as an int and as a web colour string, each with its own setter,
	 * so callers must keep the two in step themselves.
	 */
	public abstract int getPriorityColor();

	public abstract String getPriorityWebColor();

	public abstract int getRisk();

	public abstract Date getStartDate();

	public abstract String getStatus();

	public abstract ITask getTask(int index) ;

	/**
	 * Estimated time is a bare number whose unit comes from getTimeEstimatedUnits.
	 */
	public abstract double getTimeEstimated();
	
	public abstract String getTimeEstimatedUnits();

	/**
	 * Spent time likewise pairs with getTimeSpentUnits.
	 */
	public abstract double getTimeSpent();
	
	public abstract String getTimeSpentUnits();

	public abstract String getTitle();

	/**
	 * JDOM Content form of the task, from the same library the XML import uses.
	 */
	public abstract Content getXML() ;

	public abstract int hashCode();

	public abstract int indexOf(Object o);

	public abstract boolean isEmpty();

	public abstract Iterator iterator();

	public abstract int lastIndexOf(Object o);

	public abstract ListIterator listIterator();

	public abstract ListIterator listIterator(int index);

	/**
	 * Subtask count, offered beside size() from List.
	 */
	public abstract int numTasks();

	/**
	 * The indent argument sets the starting indentation of the text form.
	 */
	public abstract String prettyFormat(int indent);

	public abstract Object remove(int index);

	public abstract boolean remove(Object o);

	/**
	 * Typed removal of a subtask, with a boolean result like remove(Object).
	 */
	public abstract boolean removeTask(ITask myTask);

	public abstract boolean removeAll(Collection c);

	public abstract boolean retainAll(Collection c);

	public abstract Object set(int index, Object element);

	public abstract void setAllocatedBy(String allocatedBy);
	
	public abstract void setCategory(String category);

	public abstract void setComments(String comments);

	public abstract void setCost(double _cost);

	public abstract void setCreationDate(Date _creationDate);

	public abstract void setDepends(String _depends);

	public abstract void setDoneDate(Date _doneDate) ;

	public abstract void setDueDate(Date _dueDate) ;
	
	public abstract void setExternalId(String externalId);
	
	public abstract void setFileReferingPath(String fileReferingPath) ;

	public abstract void setId(int _id) ;

	public abstract void setLastModifiedDate(Date _lastModifiedDate);
	
	public abstract void setNumCategory(int _numCategory);
	
	public abstract void setPercentdone(int _percentdone);
	
	public abstract void setPerson(String person);
	
	public abstract void setPos(int _pos);
	// Priority colors
	
	public abstract void setPriority(int _priority);
	
	public abstract void setPriorityColor(int _color); 
	
	public abstract void setPriorityWebColor(String _color);
	
	public abstract void setRisk(int _risk);
	
	public abstract void setStartDate(Date _startDate);

	public abstract void setStatus(String status);
	
	public abstract void setTimeEstimated(double _timeEstimated) ;

	public abstract void setTimeEstimatedUnits(String timeEstimatedUnits);

	public abstract void setTimeSpent(double _timeSpent);
	
	public abstract void setTimeSpentUnits(String timeSpentUnits);
	
	public abstract void setTitle(String _title);
	
	public abstract int size() ;

	public abstract List subList(int fromIndex, int toIndex) ;

	public abstract Object[] toArray() ;

	public abstract Object[] toArray(Object[] a) ;

	public abstract String toString();
	
	/**
	 * Subtasks as a collection typed to ITask, unlike the raw List view.
	 */
	public abstract Collection<? extends ITask> getAsList() ;
}
