package core.export;

import core.structures.TodoList;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * This class provides the basic functionality for extending classes.
 */
public abstract class AbstractExport implements IExport {
	static Logger logger = Logger.getLogger(AbstractExport.class);

	private TodoList tdl = null;
	private File outputFile = null;

	/** {@inheritDoc} */
	public boolean export() throws IllegalStateException {
		// Both the list and the output file must be set before exporting.
		if (tdl == null || outputFile == null) {
			throw new IllegalStateException("Class not properly initalized.");
		}
		
		FileWriter fw = null;
		BufferedWriter bw = null;
		
		try { 
			// prepare filewriters
			fw = new FileWriter(outputFile);
			bw = new BufferedWriter(fw);
			
			// write content
			bw.write(prepareString(tdl));
		} catch (IOException e) {
			logger.error("Can't write to outputFile(" + outputFile.getAbsolutePath() + ")", e);
			return false;
		} finally {
			// close writers
			if (bw != null) {
				// Closing the buffered writer flushes the content, so a failure here means the
				// file may be incomplete and export reports false.
				try { bw.close(); } catch (IOException e) { 
					logger.error("Can't close outputFile(" + outputFile.getAbsolutePath() + ")", e);
					return false;
				}
			}
			if (fw != null) {
				try { fw.close(); } catch (IOException e) {
					logger.error("Can't close outputFile(" + outputFile.getAbsolutePath() + ")", e);
				}
			}
		}
		
		return true;
	}

	/**
	 * Translate a given {@link TodoList} into a {@link String}.
	 * @param todoList A {@link TodoList} to process
	 * @return A String representing the given {@link TodoList}
	 */
	abstract String prepareString(TodoList todoList);

	/** {@inheritDoc} */
	public File getOutputFile() {
		return outputFile;
	}
	
	/** {@inheritDoc} */
	public TodoList getTodoList() {
		return tdl;
	}
	
	/** {@inheritDoc} */
	public boolean setOutputFile(File file) {
		// The parent is taken from the absolute path so a bare name such as out.csv still has a
		// directory to check; the file is accepted when writable, already a regular file, or
		// creatable there.
		if (file.canWrite() || file.isFile() || file.getAbsoluteFile().getParentFile().canWrite()) {			
			outputFile = file;
		} else {
			throw new IllegalArgumentException("File not accessible");
		}
		return true;
	}
	
	/** {@inheritDoc} */
	public boolean setTodoList(TodoList tdl) {
		if (tdl == null) throw new IllegalArgumentException("Can set null as TodoList");
		this.tdl = tdl;
		return true;
	}
}
