package core.imports;

import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Test;

public class XMLImportTest {

	@Test(expected = IllegalStateException.class)
	public void importWithoutFileIsRefused() {
		new XMLImport().doImport();
	}

	@Test
	public void missingFileIsNotTaken() {
		assertFalse(new XMLImport().setInputFile(new File("no/such/list.xml")));
	}
}
