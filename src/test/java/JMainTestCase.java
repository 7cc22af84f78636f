/*
 * Starts the program before each test and closes it after, giving tests a handle on the table and
 * the config dialog. start builds JMain, takes the table as the first component of its content
 * pane, and finds the dialog among the open windows. The mouse helpers build events and call the
 * table's listener methods directly instead of posting them, so they take effect at once on the
 * calling thread. The paint and pixel helpers let tests check what the table draws.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

/**
 * Starts the program as JMain does, and sends mouse events to the table's own listener methods.
 */
public abstract class JMainTestCase {

	JMain main;
	JuTable table;
	JConfig config;

	@Before
	public void start() {
		main = new JMain();
		table = (JuTable) main.getContentPane().getComponent(0);
		// If several displayable JConfig windows are open, the last one found is kept; if there
		// are none, config stays null.
		for (Window window : Window.getWindows())
			if (window instanceof JConfig && window.isDisplayable())
				config = (JConfig) window;
	}

	@After
	public void stop() {
		config.dispose();
		main.dispose();
	}

	MouseEvent mouse(int id, int x, int y, int modifiers) {
		// A drag carries NOBUTTON, and the held button is given only in the modifiers mask that
		// drag takes from its caller. The click count is 1, and the event is never a popup
		// trigger.
		return new MouseEvent(table, id, 0, modifiers, x, y, 1, false,
			id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1);
	}

	void press(int x, int y) {
		table.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_DOWN_MASK));
	}

	void drag(int x, int y, int buttonMask) {
		table.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, x, y, buttonMask));
	}

	void release(int x, int y) {
		// A release has an empty modifier mask, so it reports no button as still held.
		table.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, x, y, 0));
	}

	/**
	 * A left-button stroke through the points x0, y0, x1, y1, ...
	 */
	void stroke(int... points) {
		press(points[0], points[1]);
		// A stroke needs at least one x, y pair; with only one it presses and releases at that
		// point with no drag. For stroke(360, 470, 600, 300) it presses at (360, 470), drags to
		// (600, 300) and releases there.
		for (int i = 2; i < points.length; i += 2)
			drag(points[i], points[i + 1], InputEvent.BUTTON1_DOWN_MASK);
		release(points[points.length - 2], points[points.length - 1]);
	}

	JList list() {
		return (JList) config.getContentPane().getComponent(0);
	}

	JCheckBox checkBox(String text) {
		return findCheckBox(config.getContentPane(), text);
	}

	static JCheckBox findCheckBox(Container container, String text) {
		// The search goes depth first in component order and returns the first match, or null.
		for (Component component : container.getComponents()) {
			if (component instanceof JCheckBox && ((JCheckBox) component).getText().equals(text))
				return (JCheckBox) component;
			if (component instanceof Container) {
				JCheckBox found = findCheckBox((Container) component, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Paints on the event thread, as the window does, so that the two never paint at once.
	 */
	BufferedImage paintTable() throws Exception {
		Dimension size = table.getPreferredSize();
		BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		SwingUtilities.invokeAndWait(() -> table.paint(g));
		g.dispose();
		return image;
	}

	static float[] hsb(BufferedImage image, int x, int y) {
		// The result holds hue, saturation and brightness, each from 0 to 1.
		Color color = new Color(image.getRGB(x, y));
		return Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
	}
}
