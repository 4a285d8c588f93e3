/*
 * Checks what XMLImport refuses: doImport with no input file throws IllegalStateException, and
 * setInputFile rejects a missing file. A truncated XML file makes doImport return false instead of
 * throwing.
 */
package core.imports;

import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XMLImportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(expected = IllegalStateException.class)
	public void importWithoutFileIsRefused() {
		new XMLImport().doImport();
	}

	@Test
	public void missingFileIsNotTaken() {
		assertFalse(new XMLImport().setInputFile(new File("no/such/list.xml")));
	}

	@Test
	public void fileThatIsNoListIsNotImported() throws Exception {
		File broken = tmp.newFile("broken.xml");
		Files.write(broken.toPath(), "<TODOLIST><TASK".getBytes());
		XMLImport xmlImport = new XMLImport();
		xmlImport.setInputFile(broken);
		assertFalse(xmlImport.doImport());
	}
}
