/*
 * Program entry: opens a window holding a 1080x560 JuTable seeded with 20 documents, centers it on
 * the screen, gives the table keyboard focus, and then opens the configuration dialog bound to the
 * same table.
 */
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class JMain extends JFrame {

	public static final int TABLE_WIDTH = 1080, TABLE_HEIGHT = 560;

	public static void main(String args[]) {
		new JMain();
	}


	public JMain() {
		super("juTable");

		JuTable table = new JuTable(TABLE_WIDTH, TABLE_HEIGHT);
		addStuff(table);
		getContentPane().add(table);
		pack();
		centerWindow();
		setVisible(true);
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

		table.setFocusable(true);
		table.requestFocus();

		new JConfig(table);
	}

	void centerWindow() {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((screen.width - getWidth()) / 2, (screen.height - getHeight()) / 2);
	}

	public void addStuff(JuTable table) {
		// Each document is offset by half a pixel more than the one before, so the last one (i =
		// 19) lands at (359.5, 469.5), forming a tight stack.
		for (int i = 0; i < 20; i++) {
			table.addDocument(350 + i * 0.5f, 460 + i * 0.5f);
		}
	}

}
