package core.imports;

import core.structures.TodoList;

import java.io.File;

public interface IImport {

	public boolean doImport() throws IllegalStateException;
	
	public TodoList getTodoList() throws IllegalStateException;

	public boolean setInputFile(File file);

	public File getInputFile();
}
