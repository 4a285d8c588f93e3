/*
 * Holds a project's top-level tasks together with file metadata (format, version, next id,
 * last-modified date, custom comments type) and converts them to and from a JDOM XML tree, a Swing
 * JTree, and a flattened list or array. setXML reads the root attributes and appends one task per
 * child element through Task.getTaskByXML, while getXML writes the same attributes plus
 * LASTMODIFIED and each task's own element. As a TMNode it exposes the top-level tasks as children
 * for treemap display. equals and hashCode cover both the metadata and the tasks.
 */
package core.structures;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;

import treemap.TMNode;
import treemap.TMUpdater;

/**
 * The data that resides in the todolist
 */
public class TodoList implements TMNode{

    /**
     * Shared by all instances; each constructor resets its level to INFO, so the trace calls below
     * produce no output unless the level is changed after construction.
     */
    static Logger logger = Logger.getLogger(TodoList.class);
    
    
    /**
     * Only top-level tasks are held here, in insertion or XML order; nested tasks are reached
     * through each ITask.
     */
    private ArrayList<ITask> tasks = new ArrayList<ITask>();
    /**
     * Kept at 8 unless the loaded XML carries a FILEFORMAT attribute.
     */
    private int fileformat = 8;
    private String projectName = "";
    /**
     * Only stored and round-tripped through NEXTUNIQUEID; nothing in this class increments it.
     */
    private int nextuniqeid = 0;
    private int fileversion = 0;
    /**
     * Null means unset: getLastModified then returns the current time and getXML writes an empty
     * LASTMODIFIED.
     */
    private Date lastModified = null;
    /**
     * The non-null default matters because hashCode and equals call methods on this value
     * directly.
     */
    private String customCommentsType = "";
    
    /**
     * Private empty constructor
     */
    private TodoList(){
        logger.setLevel( Level.INFO );
    }
    public TodoList(String projectName){
        logger.setLevel( Level.INFO );
        this.projectName = projectName;
    }
    
    
    
    

    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Sums the field hashes and the task hashes; addition ignores order, which stays
        // consistent with equals because equal lists always give equal sums.
        int hc = 0;
        hc += fileformat;
        hc += Objects.hashCode(projectName);
        hc += nextuniqeid;
        hc += fileversion;
        hc += Objects.hashCode(lastModified);
        hc += customCommentsType.hashCode();
        
        Task element;
        for (Iterator iter = tasks.iterator(); iter.hasNext();) {
            // Every held task must be a Task here, not just any ITask, or the cast fails.
            element = (Task) iter.next();
            hc += element.hashCode();
        }
        
        
        return hc;
    }
    
    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object o) {
        TodoList other = (TodoList)o;
        
        if( other.getFileformat() != this.getFileformat() ){
            logger.trace("equals - Fileformats differ: this: |"+this.getFileformat()+"|, other: |"+other.getFileformat()+"|");
            return false;
        }
        // Objects.equals lets a null project name, left by setXML when PROJECTNAME is missing,
        // compare without throwing.
        if( ! Objects.equals(other.getProjectName(), this.getProjectName()) ){
            logger.trace("equals - ProjectName differ: this "+this.getProjectName()+", other: "+other.getProjectName());
            return false;
        }
        
        if( other.getNextuniqeid() != this.getNextuniqeid() ){
            logger.trace("equals - NexUniqueId differ: this "+this.getNextuniqeid()+", other: "+other.getNextuniqeid());
            return false;
        }
        
        if( other.getFileversion() != this.getFileversion() ){
            logger.trace("equals - Fileversion differ: this "+this.getFileversion()+", other: "+other.getFileversion());
            return false;
        }
        
        // Compares the raw fields rather than getLastModified(), which would substitute a fresh
        // current time for null and make two unset lists differ.
        if( ! Objects.equals(other.lastModified, this.lastModified) ){
            logger.trace("equals - Last Mod differ: this "+this.getLastModified()+", other: "+other.getLastModified());
            return false;
        }
        
        if( ! other.getCustomCommentsType().equals(this.getCustomCommentsType()) ){
            logger.trace("equals - CustomCommentsType differ: this "+this.getCustomCommentsType()+", other: "+other.getCustomCommentsType());
            return false;
        }
        
        if( other.numTasks() != this.numTasks() ){
            logger.trace("equals - number of tasks differ: this "+this.numTasks()+", other: "+other.numTasks());
            return false;
        }
        
        // Tasks are compared by position, so the same tasks in a different order make the lists
        // unequal.
        for(int i = 0; i < tasks.size(); i++){
            if( ! tasks.get(i).equals( other.getTask(i) ) ){
                return false;
            }
        }
        
        logger.trace("equals - everything ok");
        return true;
    }
    
    public String getCustomCommentsType() {
        return customCommentsType;
    }
 
    public void setCustomCommentsType(String customCommentsType) {
        this.customCommentsType = customCommentsType;
    }   
    public int getFileformat() {
        return fileformat;
    }
    public void setFileformat(int fileformat) {
        this.fileformat = fileformat;
    }
    public int getFileversion() {
        return fileversion;
    }
    public void setFileversion(int fileversion) {
        this.fileversion = fileversion;
    }
    public Date getLastModified() {
        // Never returns null; an unset date yields a new Date on every call.
        return (lastModified == null ? new Date() : lastModified);
    }
    /**
     * Same field as setLastModified; both spellings exist.
     */
    public void setLastmodified(Date lastmodified) {
        this.lastModified = lastmodified;
    }
    public int getNextuniqeid() {
        return nextuniqeid;
    }
    public void setNextuniqeid(int nextuniqeid) {
        this.nextuniqeid = nextuniqeid;
    }
    
    /**
     * For example, project "Home" with format 8 and version 3 gives "Home 8 3".
     */
    public String toString(){
        String str = "";
        str += projectName;
        str += " "+fileformat;
        str += " "+fileversion;
        return str;
    }
    
    
    /**
     * The root's user object is the list itself, so the default tree rendering shows toString();
     * each top-level task supplies its own subtree.
     */
    public JTree getAsTree(){
        /* build root */
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        root.setUserObject(this);
        
        Iterator iter = tasks.iterator();
        while( iter.hasNext() ){
            ITask element = (ITask) iter.next();
            
            root.add(element.getAsTreeNode());
        }
        JTree jt = new JTree(root);
        return jt;
    }
    
    
    /**
     * Builds a flat list in which whatever a task's getAsList() returns is added before the task
     * itself: for top-level A (whose getAsList yields [B]) followed by C, the result is [B, A, C].
     */
    public List<ITask> getAsList(){
        List<ITask> tasks = new Vector<ITask> ();
        
        Iterator iter = this.tasks.iterator();
        while( iter.hasNext() ){
            ITask element = (ITask) iter.next();
            
            if( element.numTasks() > 0){
                tasks.addAll( element.getAsList() );
            }
            
            tasks.add(element);
        }
        
        return tasks;
    }
    
    
    public ITask[] getAsArray(){
        // The zero-length array only tells toArray the element type; toArray allocates one of the
        // right size.
        ITask[] array = new ITask[0];
        
        array = this.getAsList().toArray(array);
        
        
        return array;
    }
    
    
    /**
     * XML setter - builds the list from the XML doc
     * @param xml the XML containing the application data
     */
    public void setXML(Document xml){
        /* get root */
        Element root = xml.getRootElement();
        logger.trace( root.getName() );
        
        /* set attributes */
        if( root.getAttributeValue("FILEFORMAT") != null){
            // A non-numeric value makes parseInt throw NumberFormatException before any tasks are
            // read, with earlier attributes already applied.
            fileformat = Integer.parseInt( root.getAttributeValue("FILEFORMAT") );
        }
        
        if( root.getAttributeValue("FILEVERSION") != null ){
            fileversion = Integer.parseInt( root.getAttributeValue("FILEVERSION") );
        }
        
        if( root.getAttributeValue("NEXTUNIQUEID") != null ){
            nextuniqeid = Integer.parseInt(root.getAttributeValue("NEXTUNIQUEID") );
        }
        
        
        // Assigned unconditionally, so a missing PROJECTNAME sets projectName to null; getXML then
        // leaves that attribute out.
        projectName = root.getAttributeValue("PROJECTNAME");
        if( root.getAttributeValue("CUSTOMCOMMENTSTYPE") != null ){
            customCommentsType = root.getAttributeValue("CUSTOMCOMMENTSTYPE");
        }
        
        
        // Tasks are appended to any already present, so calling this on a non-empty list keeps the
        // old tasks.
        Iterator iter = root.getChildren().iterator();
        while( iter.hasNext() ){
            Element element = (Element) iter.next();
            if(element == null)
                continue;
            
            // Every non-null child element becomes a task, whatever its name.
            tasks.add( Task.getTaskByXML(element) );
        }
    }
    
    
    /**
     * @return returns the whole list as an XML element
     */
    public Element getXML(){
        
        Element root = new Element("TODOLIST");
        
        if(projectName != null)
            root.setAttribute("PROJECTNAME", projectName);
        root.setAttribute("FILEFORMAT", new Integer(fileformat).toString() );
        root.setAttribute("FILEVERSION", new Integer(fileversion).toString() );
        root.setAttribute("NEXTUNIQUEID", new Integer(nextuniqeid).toString() );
        // Written as Date.toString() text; setXML reads no LASTMODIFIED attribute.
        if(lastModified != null)
            root.setAttribute("LASTMODIFIED" , lastModified.toString() );
        else
            root.setAttribute("LASTMODIFIED" , "" );
        
        // Written even when empty, because the field defaults to "".
        root.setAttribute("CUSTOMCOMMENTSTYPE", customCommentsType );
        
        Iterator iter = tasks.iterator();
        while( iter.hasNext() ){
            ITask element = (ITask) iter.next();
            root.addContent( element.getXML() );
        }
        
        return root;
    }
    
    /**
     * Add a task/list
     * @param t the task/list to be added
     */
    public void addTask(ITask t){
        // Appends at the end with no duplicate check.
        tasks.add( t );
    }
    
    /**
     * Get a specific task
     * @param i task index
     * @return the task
     */
    public ITask getTask(int i){
        // An index outside 0..numTasks()-1 throws IndexOutOfBoundsException.
        return tasks.get(i);
    }
    
    public int numTasks(){
        return tasks.size();
    }
    
    public String getProjectName() {
        return projectName;
    }
    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }
    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }
    /**
     * Visits top-level tasks in order; at each one it first tests equality, then asks that task to
     * remove t from its own subtree, and stops at the first success, so at most one occurrence is
     * removed.
     */
    public boolean remove(Object o) {
        logger.trace("Removing Task "+o);
        
        if( o instanceof ITask){
            
            ITask t = (ITask) o;
            
            for(int i = 0; i < tasks.size(); i++){
                if( tasks.get(i).equals(t) ){
                    tasks.remove(i);
                    logger.trace("Removed Task!");
                    return true;
                }
                
                if(tasks.get(i).removeTask(t)){
                    logger.trace("Removed Task!");
                    return true;
                }
            }
            
            
            
            logger.trace("Removing failed! (not found)");
            return false;
        }else{
            logger.trace("Removing failed! (wrong instance type)");
            return false;
        }
    }
    
    public Enumeration children() {
        // The enumeration walks this new Vector, so later changes to tasks do not affect it.
        Vector<ITask> children = new Vector<ITask>();
        
        Iterator iter = tasks.iterator();
        while( iter.hasNext() ){
            ITask element = (ITask) iter.next();
            
            children.add(element);
            logger.trace("children(): Added this: "+element.getTitle());
        }
        
        return children.elements();
    }

    public boolean isLeaf() {
        logger.trace("isLeaf() - has this many children: "+tasks.size());
        
        // A leaf exactly when there are no top-level tasks.
        if( tasks.size() > 0){
            return false;
        }else{
            return true;
        }
    }

    /**
     * The updater is ignored.
     */
    public void setUpdater(TMUpdater updater) {
        
    }
}
