package core.utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Collection of static XML/other-related functions
 *
 */
public class XMLTools {

	/** the file extension of a temporary downloaded file */
	public static final String FC_TEMPFILE_EXT = "fctmp";

	
	/**
	 * Finds the XML Element with the given name in a list of Elements
	 * 
	 * @param nodes
	 *            A list of Elements to look in
	 * @param name
	 *            The name of the node to look for
	 * @return Returns the XML Node with the given name or {@code null} if not
	 *         found
	 */
	public static Element getXMLNode(List nodes, String name) {
		// Searches depth-first in document order and returns the first match. Null entries are
		// skipped, and a matching element's own children are not searched.
		for (int i = 0; i < nodes.size(); i++) {
			Element element = (Element) nodes.get(i);

			if (element != null) {

				if (element.getName().equals(name)) {
					return element;
				} else {
					Element returned = getXMLNode(element.getChildren(), name);
					if (returned != null)
						return returned;
				}
			}
		}
		return null;
	}

	/**
	 * Takes a uri path and returns the file. When the file is not a file:// a
	 * connection is made and download
	 * 
	 * @param uriPath
	 *            uri to the file. can either be a file:// or http:// or
	 *            ftp://...
	 * @return the java.io.File reference to that path
	 * @throws URISyntaxException
	 * @throws IOException
	 */
	public static File getFileFromURI(String uriPath) throws URISyntaxException,
			IOException {
		File file = null;

		// toURL requires an absolute URI and throws IllegalArgumentException otherwise.
		URI uri = new URI(uriPath);
		URL url = uri.toURL();

		/* if i'll download it */
		if (!url.getProtocol().equals("file")) {
			DataInputStream fis = new DataInputStream(url.openStream());
			String tempFileName = XMLTools.getTempFilename();

			file = new File(tempFileName);
			file.deleteOnExit(); // delete the temp file on exit
			FileOutputStream fos = new FileOutputStream(file);

			// write the content to a new temp file
			byte[] buff = new byte[16];
			int i = 0;
			// read returns -1 at end of stream, and only the i bytes actually read are written
			// each round.
			while ((i = fis.read(buff)) > -1) {
				fos.write(buff, 0, i);
			}
			fos.close();
			fis.close();
		} else {
			/* i will take the local file */
			file = new File(uri.isOpaque() ? uri.getSchemeSpecificPart() : uri.getPath());
		}
		return file;
	}

	
	
	/**
	 * Creates a filename for a temporary file
	 * 
	 * @return The filename for the new temporary file
	 */
	public static String getTempFilename() {
		// The count is raised until no file with that name exists. For example, count 2 gives
		// "<tmpdir>/<millis>X2.fctmp".
		int count = 0;
		String tempFilename = getTempFilename(count);
		File f = new File(tempFilename);
		while (f.exists()) {
			count++;
			tempFilename = getTempFilename(count);
			f = new File(tempFilename);
		}

		return getTempFilename(count);
	}

	/**
	 * Builds a temporary filename
	 * 
	 * @param count
	 *            The id number of that file
	 * @return The filename
	 */
	private static String getTempFilename(int count) {
		StringBuffer sb = new StringBuffer();

		sb.append(System.getProperty("java.io.tmpdir"));
		sb.append(System.getProperty("file.separator"));

		sb.append(System.currentTimeMillis());
		sb.append("X");
		sb.append(count);
		sb.append(".");
		sb.append(FC_TEMPFILE_EXT);

		return sb.toString();
	}

	
	
	
	
	/**
	 * Converts the given XML document to a String
	 * 
	 * @param xml
	 *            The xml document to convert
	 * @return The text representation of the xml
	 */
	public static String xmlToString(Document xml) {
		XMLOutputter xmlOut = new XMLOutputter();
		xmlOut.setFormat(Format.getPrettyFormat());

		return xmlOut.outputString(xml);
	}

	/**
	 * Converts a node to string, includes the <?xml ... ?> header.
	 * 
	 * @param elem
	 *            The element to convert (namely a node)
	 * @return The String representation of the given XML node, including the
	 *         XML-Header &lt;?xml...
	 */
	public static String xmlToString(Element elem) {
		return xmlToString(elem, true);
	}

	/**
	 * Converts a node to string
	 * 
	 * @param elem
	 *            The element to convert (namely a node)
	 * @param showXmlHeader
	 *            Whether to include the &lt;?xml... header
	 *            or not
	 * @return The String representation of the given XML node
	 */
	public static String xmlToString(Element elem, boolean showXmlHeader) {
		XMLOutputter xmlOut = new XMLOutputter();
		xmlOut.setFormat(Format.getPrettyFormat());

		// outputString(Element) writes no declaration, so the UTF-8 header is prepended as fixed
		// text.
		if (showXmlHeader)
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
					+ xmlOut.outputString(elem);
		else
			return xmlOut.outputString(elem);
	}

	
	
	/**
	 * Converts the given boolean to either "yes" or "no"
	 * 
	 * @param bool
	 *            The boolean value to convert
	 * @return "yes" or "no" depending on the value of {@code bool}
	 */
	public static String boolToYesNo(boolean bool) {
		if (bool)
			return "yes";
		else
			return "no";
	}

	
	
	
	/**
	 * Generates a text with {@code n} chars {@code c}
	 * 
	 * @param c
	 *            The char to fill the text with
	 * @param n
	 *            The number of chars
	 * @return The generated String
	 */
	public static String getNumChars(char c, int n) {
		// A zero or negative n returns an empty string. For example, ('-', 3) gives "---".
		String str = "";

		for (int i = 0; i < n; i++) {
			str += c;
		}

		return str;
	}

}
