package core.imports;

import core.structures.TodoList;

import java.io.File;

import org.apache.log4j.Logger;

public abstract class AbstractImport implements IImport {
    static Logger logger = Logger.getLogger(AbstractImport.class);

    private TodoList tdl = null;
    private File inputFile = null;

    public boolean doImport() throws IllegalStateException {
        if (inputFile == null) {
            throw new IllegalStateException("Must set input file first!");
        }
        tdl = parseInput(inputFile);
        // A null result from parseInput counts as failure, and getTodoList then keeps throwing.
        return tdl != null;
    }

    public File getInputFile() {

        return inputFile;
    }

    public TodoList getTodoList() throws IllegalStateException {

        if (tdl == null) {
            throw new IllegalStateException("Must call doImport() first.");
        }
        return tdl;
    }

    abstract TodoList parseInput(File file);

    public boolean setInputFile(File file) {
        // An unreadable file is rejected and leaves any earlier input file in place.
        if (file.canRead()) {
            this.inputFile = file;
            return true;
        } else {
            return false;
        }
    }

}
