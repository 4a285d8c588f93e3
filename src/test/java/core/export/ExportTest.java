/*
 * Checks, for each of the six exporters, the guards that export keeps: exporting with neither a
 * list nor a file throws IllegalStateException, exporting into a folder returns false, and a bare
 * relative name of a file that does not exist yet is accepted as output.
 */
package core.export;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import core.structures.TodoList;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static IExport[] exports() {
		return new IExport[] { new CSVExport(), new HTMLExport(), new LatexExport(), new PDFExport(), new TextExport(),
				new XMLExport() };
	}

	@Test
	public void exportWithoutListOrFileIsRefused() {
		for (IExport export : exports()) {
			try {
				export.export();
				fail(export + " exported without list or file");
			} catch (IllegalStateException e) {
				// expected
			}
		}
	}

	@Test
	public void exportIntoAFolderFails() {
		for (IExport export : exports()) {
			export.setTodoList(new TodoList("P"));
			// The result of setOutputFile is not checked here, because only export() is required
			// to refuse the folder.
			export.setOutputFile(tmp.getRoot());
			assertFalse(export + " wrote into a folder", export.export());
		}
	}

	@Test
	public void newFileGivenByBareNameIsTaken() {
		for (IExport export : exports())
			assertTrue(export + " refused a bare name", export.setOutputFile(new File("not-yet-written.txt")));
	}
}
