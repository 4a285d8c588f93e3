/*
 * Builds two to-do lists by hand from the same task objects, logs both and whether they compare
 * equal, then writes the first list to a temporary file through a text exporter.
 */
package core.gui;

import core.export.HTMLExport;
import core.export.IExport;
import core.export.TextExport;
import core.structures.ITask;
import core.structures.Task;
import core.structures.TodoList;
import core.utils.XMLTools;

import java.io.File;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CommandLineInterface {
    
    static Logger logger = Logger.getLogger(CommandLineInterface.class);

    public static void main(String[] args) {
        BasicConfigurator.configure();
        // TRACE is set only on this class's logger, so its info lines pass while other loggers
        // keep the basic configuration's level.
        logger.setLevel(Level.TRACE);
        
        TodoList tdl1 = new TodoList("TDL1");
        TodoList tdl2 = new TodoList("TDL1");
        
        ITask task1 = new Task("Task1");
        ITask task2 = new Task("Task2");
        
        
        task2.setPercentdone(50);
        task2.setRisk(34);
        task2.setPriority(99);
        
        // The same task2 object is added four times, so the logged output shows how task1 handles
        // duplicate children.
        task1.addTask(task2);
        task1.addTask(task2);
        task1.addTask(task2);
        task1.addTask(task2);
        
        tdl1.addTask(task1);
        tdl1.addTask(task2);
        
        // tdl2 gets the same task objects in the same order as tdl1, and both lists share the name
        // "TDL1", so the equality check compares lists with identical content.
        tdl2.addTask(task1);
        tdl2.addTask(task2);
        
        logger.info("TDL1: " + tdl1);
        logger.info("TDL2: " + tdl2);
        
        logger.info("Equals? " + tdl1.equals(tdl2));
        
        IExport export = null;
        
        File outputFile = new File(XMLTools.getTempFilename());
        
        export = new HTMLExport();
        export = new TextExport();

        export.setOutputFile(outputFile);
        export.setTodoList(tdl1);

        export.export();
    }
}
