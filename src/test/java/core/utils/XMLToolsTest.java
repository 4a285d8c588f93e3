/*
 * Checks that the file: URI of a local file whose name holds a space, encoded in the URI as %20,
 * converts back to an equal File.
 */
package core.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XMLToolsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void localUriGivesItsFile() throws Exception {
		File file = tmp.newFile("my list.xml");
		assertEquals(file, XMLTools.getFileFromURI(file.toURI().toString()));
	}
}
