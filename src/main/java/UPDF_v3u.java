/*
 * Tiles consecutive pages of one PDF into a grid on a single output page, driven from a small
 * Swing form. The button listener reads the text fields and passes them as strings to
 * executeUPDF_v3u. That method parses the fields, sizes the sheet, imports pages in reading order
 * and reports 1 for success or 0 for failure. Each field value is multiplied by 72 to turn inches
 * into PDF points.
 */
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

class UPDF_v3u extends JFrame {

	public static void main(String argv[]) {
		new UPDF_v3u().setVisible(true);
	}

	/**
	 * The fields are read only as raw text when the button is pressed, so sizes are in inches and
	 * array counts are whole numbers.
	 */
	private JTextField _infileField = new JTextField(10);
	private JTextField _outfile1Field = new JTextField(10);
	private JTextField _dimFieldX = new JTextField(4);
	private JTextField _dimFieldY = new JTextField(4);
	private JTextField _arrayFieldX = new JTextField(2);
	private JTextField _arrayFieldY = new JTextField(2);
	private JTextField _gapFieldX = new JTextField(4);
	private JTextField _gapFieldY = new JTextField(4);

	public UPDF_v3u() {

		// Create the button
		JButton button1 = new JButton("Do it!");
		button1.addActionListener(new UPDF_v3uListener());

		// Create the panel
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		panel.setPreferredSize(new Dimension(520, 75));

		panel.add(new JLabel("Input (Multi-page PDF):"));
		panel.add(_infileField);

		panel.add(new JLabel("Output:"));
		panel.add(_outfile1Field);

		panel.add(new JLabel("    "));
		panel.add(button1);

		panel.add(new JLabel("    "));
		panel.add(new JLabel("dimX:"));
		panel.add(_dimFieldX);
		panel.add(new JLabel("dimY:"));
		panel.add(_dimFieldY);
		panel.add(new JLabel("arrayX:"));
		panel.add(_arrayFieldX);
		panel.add(new JLabel("arrayY:"));
		panel.add(_arrayFieldY);
		panel.add(new JLabel("gapX:"));
		panel.add(_gapFieldX);
		panel.add(new JLabel("gapY:"));
		panel.add(_gapFieldY);

		// Show panel
		setContentPane(panel);

		// Set attributes
		setTitle("UPDF_v3u");
		setDefaultCloseOperation(EXIT_ON_CLOSE);

		// Set size
		pack();

		// Center on screen
		setLocationRelativeTo(null);
	}

	// Listener for the button
	private class UPDF_v3uListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// ".pdf" is always appended to the output name, so the user types it without the
			// extension. Any result other than 1 raises an error dialog.
			if (executeUPDF_v3u(_infileField.getText(), _outfile1Field.getText() + ".pdf", _dimFieldX.getText(),
					_dimFieldY.getText(), _arrayFieldX.getText(), _arrayFieldY.getText(), _gapFieldX.getText(),
					_gapFieldY.getText()) != 1)
				JOptionPane.showMessageDialog(UPDF_v3u.this, "The PDF could not be read or written, see standard error.",
						"UPDF_v3u", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * The method is static and takes every value as text, so it can be called without the window.
	 */
	public static int executeUPDF_v3u(String filenamein, String filenameout, String dimX, String dimY, String arrayX,
			String arrayY, String gapX, String gapY) {

		PdfReader reader1in = null;
		FileOutputStream fileout = null;
		try {
			// A non-numeric field throws NumberFormatException, which neither catch clause
			// handles, so it leaves the method instead of returning 0.
			float actualDimX = Float.parseFloat(dimX);
			float actualDimY = Float.parseFloat(dimY);
			int actualArrayX = Integer.parseInt(arrayX);
			int actualArrayY = Integer.parseInt(arrayY);
			float actualGapX = Float.parseFloat(gapX);
			float actualGapY = Float.parseFloat(gapY);

			// Neighbouring tiles overlap by the gap, so one gap per inner seam is subtracted. For
			// example, arrayX=2, dimX=8.5 and gapX=0.5 give a width of 2*8.5*72 - 1*0.5*72 = 1188
			// points.
			Document documentout = new Document(
					new Rectangle(actualArrayX * actualDimX * 72 - (actualArrayX - 1) * actualGapX * 72,
							actualArrayY * actualDimY * 72 - (actualArrayY - 1) * actualGapY * 72));
			reader1in = new PdfReader(filenamein);
			fileout = new FileOutputStream(filenameout);
			PdfWriter writerout = PdfWriter.getInstance(documentout, fileout);
			documentout.open();

			PdfContentByte cbout = writerout.getDirectContent();

			// Page numbers in the reader start at 1, so the counter is increased before each
			// import. The input needs at least arrayX*arrayY pages.
			int currentpage = 0;

			// PDF y grows upward, so row i is drawn at arrayY-i-1 rows from the bottom. This puts
			// the first page at the top left.
			for (int i = 0; i < actualArrayY; i++) {
				for (int j = 0; j < actualArrayX; j++) {
					currentpage++;
					// Each tile is placed at an unscaled step of (dim - gap) points. With the
					// numbers above, column 1 starts at x = 8*72 = 576.
					cbout.addTemplate(writerout.getImportedPage(reader1in, currentpage), 1f, 0, 0, 1f,
							j * (actualDimX - actualGapX) * 72,
							(actualArrayY - i - 1) * (actualDimY - actualGapY) * 72);
				}
			}
			// The stream is cleared afterwards so that the finally block neither closes it again
			// nor deletes the finished file.
			documentout.close();
			// Closing the document also closed the output.
			fileout = null;

		} catch (DocumentException de) {
			System.err.println(de.getMessage());
			return 0;
		} catch (IOException ioe) {
			System.err.println(ioe.getMessage());
			return 0;
		} finally {
			// The finally block runs on success and on a caught failure alike.
			if (reader1in != null)
				reader1in.close();
			// An output left open by a failure is closed and the partial file deleted.
			if (fileout != null) {
				try {
					fileout.close();
				} catch (IOException ioe) {
					System.err.println(ioe.getMessage());
				}
				new File(filenameout).delete();
			}
		}
		// The result is 1 once the file is written, and 0 if reading or writing failed.
		return 1;
	}
}
