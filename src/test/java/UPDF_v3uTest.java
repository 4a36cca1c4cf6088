/*
 * Drives the UPDF_v3u Swing window from code: a helper fills its text fields and clicks its
 * button, and two tests check what it produces. One test builds a four-page Letter PDF in a
 * temporary folder, runs the window on it and reads the result back with PdfReader to check the
 * sheet size and where each page lands. The other gives a nonexistent input and checks that no
 * output file appears.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UPDF_v3uTest {

	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	// Fills the window's fields in the order they are added and presses "Do it!"
	private static void doIt(String... values) {
		UPDF_v3u window = new UPDF_v3u();
		List<JTextField> fields = new ArrayList<JTextField>();
		JButton button = null;
		// Only direct children of the content pane are scanned; with several buttons, the last one
		// found is clicked.
		for (Component component : window.getContentPane().getComponents()) {
			if (component instanceof JTextField)
				fields.add((JTextField) component);
			else if (component instanceof JButton)
				button = (JButton) component;
		}
		// A layout change that adds or drops a field fails here instead of shifting values into
		// the wrong fields.
		assertEquals(values.length, fields.size());
		for (int i = 0; i < values.length; i++)
			fields.get(i).setText(values[i]);
		button.doClick();
		window.dispose();
	}

	@Test
	public void tilesPagesRowByRowFromTheTop() throws Exception {
		File in = _folder.newFile("in.pdf");
		Document document = new Document(PageSize.LETTER);
		PdfWriter.getInstance(document, new FileOutputStream(in));
		document.open();
		for (int page = 1; page <= 4; page++) {
			document.newPage();
			document.add(new Paragraph("page " + page));
		}
		document.close();
		// The path is given without an extension, and the result is read back from out + ".pdf".
		String out = new File(_folder.getRoot(), "out").getPath();

		doIt(in.getPath(), out, "8.5", "11", "2", "2", "0.5", "1");

		PdfReader reader = new PdfReader(out + ".pdf");
		assertEquals(1, reader.getNumberOfPages());
		Rectangle size = reader.getPageSize(1);
		// 1188 = 2 × 576 + 36 and 1512 = 2 × 720 + 72 points, at 72 per inch: 576 is 8.5 − 0.5
		// inches, 720 is 11 − 1 inches.
		assertEquals(1188f, size.getWidth(), 0.01f);
		assertEquals(1512f, size.getHeight(), 0.01f);
		PdfDictionary tiles = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
		// ISO-8859-1 maps each byte to one char, so the regex scans the raw content stream for a
		// pure translation followed by drawing a named XObject.
		Matcher placed = Pattern.compile("1 0 0 1 (\\S+ \\S+) cm\\s*(/\\S+) Do")
				.matcher(new String(reader.getPageContent(1), "ISO-8859-1"));
		// The top row (y 720) fills left to right before the bottom row (y 0), and x steps by 576.
		String[] offsets = { "0 720", "576 720", "0 0", "576 0" };
		for (int page = 1; page <= 4; page++) {
			assertTrue(placed.find());
			assertEquals(offsets[page - 1], placed.group(1));
			// The name without its slash is looked up in the page's XObject resources.
			PRStream tile = (PRStream) tiles.getAsStream(new PdfName(placed.group(2).substring(1)));
			assertTrue(new String(PdfReader.getStreamBytes(tile), "ISO-8859-1").contains("(page " + page + ")"));
		}
		// Exactly four placements, no more.
		assertFalse(placed.find());
	}

	@Test
	public void missingInputWritesNothing() {
		String out = new File(_folder.getRoot(), "out").getPath();
		// Closes the error message that the failure shows
		Timer closer = new Timer(100, event -> {
			for (Window window : Window.getWindows())
				if (window instanceof JDialog)
					window.dispose();
		});
		closer.start();

		doIt(new File(_folder.getRoot(), "missing.pdf").getPath(), out, "8.5", "11", "2", "2", "0.5", "1");

		closer.stop();
		assertFalse(new File(out + ".pdf").exists());
	}
}
