package core.export;

import core.structures.TodoList;

import java.io.FileOutputStream;
import java.io.IOException;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

/**
 * A class for exporting a TodoList to a PDF-File. It holds the text of
 * {@link TextExport} in a fixed-width font.
 */
public class PDFExport extends AbstractExport {

	/** {@inheritDoc} */
	String prepareString(TodoList tdl) {
		return new TextExport().prepareString(tdl);
	}

	/** {@inheritDoc} */
	public boolean export() throws IllegalStateException {
		// Both the list and the target file must be set; otherwise export fails before any file is
		// opened.
		if (getTodoList() == null || getOutputFile() == null) {
			throw new IllegalStateException("Class not properly initalized.");
		}

		Document document = new Document(PageSize.A4);
		try {
			PdfWriter.getInstance(document, new FileOutputStream(getOutputFile()));
			document.open();
			Font font = FontFactory.getFont(FontFactory.COURIER, 7);
			document.add(new Paragraph(prepareString(getTodoList()), font));
		} catch (DocumentException | IOException e) {
			logger.error("Can't write to outputFile(" + getOutputFile().getAbsolutePath() + ")", e);
			return false;
		} finally {
			// Runs on success and failure alike; on success, closing is what completes the PDF.
			document.close();
		}
		return true;
	}
}
