package core.export;

import core.structures.TodoList;

import java.io.File;

/**
 * Interface for exporting a {@link TodoList} to a file. The export-file-format
 * depends on the implementing class.
 */
public interface IExport {
	
	/**
	 * This method executes the export. It writes the set TodoList into the 
	 * set outputfile. It formates the TodoList and it's Tasks into a format
	 * implemented by the extending class.
	 * 
	 * @throws IllegalStateException if no valid {@link TodoList} is set or 
	 * 		no {@link File} for writing is given.
	 * @return true if write was successfull; otherwise false.
	 */
	public boolean export() throws IllegalStateException;
	
	/**
	 * Sets the class' {@link TodoList} to export. It could not be null. The
	 * class must be inizialized with a {@link TodoList} and a {@link File}.
	 * @param tdl The {@link TodoList} to export
	 * @return true if setting the {@link TodoList} was successfull; otherwise
	 * 		<code>false</code>
	 */
	public boolean setTodoList(TodoList tdl);
	
	/**
	 * @return the current to-export {@link TodoList} of this class or 
	 * 		<code>null</code> if none is set..
	 */
	public TodoList getTodoList();
	
	/**
	 * Sets the output field for writing the {@link TodoList} to. Please note
	 * that exising files will be truncated before writing to them. The {@link File}
	 * could not be <code>null</code>. The class must be inizialized with a {@link TodoList} and 
	 * a {@link File}.
	 * 
	 * @param file The File to write to
	 * @return <code>true</code> if the file was set.
	 * @throws IllegalArgumentException if the file is not accessible.
	 */
	public boolean setOutputFile(File file);
	
	/**
	 * @return the current to-write-to {@link File} of this class or 
	 * 		<code>null</code> if none is set..
	 */
	public File getOutputFile();
}
