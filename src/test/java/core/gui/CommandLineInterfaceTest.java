/*
 * Runs CommandLineInterface.main with no arguments and checks two things: what it logs through
 * log4j and the single text file it writes. A capturing appender is added to the root logger, and
 * java.io.tmpdir is pointed at a temporary folder so that the written file lands where the test
 * can list it. The finally block restores both, so that later tests see the normal logger and
 * tmpdir.
 */
package core.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommandLineInterfaceTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void logsTwoEqualListsAndWritesTheFirstAsText() throws Exception {
		List<String> logged = new ArrayList<String>();
		AppenderSkeleton appender = new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				logged.add(event.getRenderedMessage());
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		};
		Logger.getRootLogger().addAppender(appender);
		String tmpdir = System.getProperty("java.io.tmpdir");
		System.setProperty("java.io.tmpdir", tmp.getRoot().getPath());
		try {
			CommandLineInterface.main(new String[0]);
		} finally {
			System.setProperty("java.io.tmpdir", tmpdir);
			Logger.getRootLogger().removeAppender(appender);
		}
		// List.contains compares whole entries with equals, so each expected text must be an
		// entire rendered message.
		assertTrue(logged.toString(), logged.contains("TDL1: TDL1 8 0"));
		assertTrue(logged.toString(), logged.contains("Equals? true"));

		File[] written = tmp.getRoot().listFiles();
		assertEquals(1, written.length);
		String text = new String(Files.readAllBytes(written[0].toPath()));
		assertTrue(text, text.startsWith("Project Name: TDL1"));
		assertTrue(text, text.contains("Title: Task1"));
		assertTrue(text, text.contains("  Title: Task2"));
	}
}
