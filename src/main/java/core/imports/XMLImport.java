package core.imports;

import core.structures.TodoList;

import java.io.File;
import java.io.IOException;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class XMLImport extends AbstractImport {

	@Override
	TodoList parseInput(File file) {
		SAXBuilder sax = new SAXBuilder();
		// do not resolve external entities from the imported file
		sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		
		TodoList tdl = null;
		try {
			Document xml = sax.build(file);
			tdl = new TodoList("ToDoList");
			tdl.setXML(xml);
		} catch (JDOMException e) {
			logger.error("JDOMException", e);
		} catch (IOException e) {
			logger.error("IOException", e);
		}
		
		// Returns null when the file cannot be read or parsed, since those errors are only logged.
		return tdl;
	}

}
