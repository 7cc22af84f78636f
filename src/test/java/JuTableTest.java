/*
 * Checks the table's mouse handling, its areas, figures and documents, and what it paints, all
 * through the helpers of JMainTestCase. Each test works on a freshly started program, so the
 * default stack of documents near (360, 470) and the bounds (120, 120, 1080, 560) hold at its
 * start.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class JuTableTest extends JMainTestCase {

	@Test
	public void startShowsTheTableWithItsStackAndTheDialog() {
		assertTrue(main.isShowing());
		assertEquals(new Rectangle(120, 120, 1080, 560), table.getTableBounds());
		assertNotNull(table.pickDocument(350, 460));
		assertTrue(config.isShowing());
		assertEquals(0, list().getSelectedIndex());
	}

	@Test
	public void draggedDocumentMovesAndComesOnTop() throws Exception {
		JuDocument first = table.pickDocument(360, 470);
		stroke(360, 470, 450, 400, 600, 300);
		// The document starts at (359.5, 469.5), and the stroke moves the pointer by (240, -170)
		// in total. The document moves by that same amount, to (599.5, 299.5), and is not snapped
		// to the pointer.
		assertEquals(359.5f + 240, first.x, 0.001f);
		assertEquals(469.5f - 170, first.y, 0.001f);

		// The next document of the stack, dropped on the first, is the one on top there.
		JuDocument second = table.pickDocument(360, 470);
		stroke(360, 470, 600, 300);
		assertSame(second, table.pickDocument(600, 300));

		// A document dragged while it still turns toward the angle of its old place keeps the
		// angle of its new one.
		JuDocument third = table.pickDocument(360, 470);
		// The method is set and the stroke is run on the event thread. The sleep leaves time for
		// work the table spreads over time, and the empty invokeAndWait waits until every event
		// queued before it has run.
		SwingUtilities.invokeAndWait(() -> {
			table.setOrientationMethod(1);
			stroke(360, 470, 960, 400);
		});
		Thread.sleep(500);
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(table.orientationField.getOrientation(third.x, third.y), third.orientation, 0.0001f);
	}

	@Test
	public void figureComesFromTheIconMovesTurnsAndGoesBack() {
		int iconX = 20, iconY = table.getPreferredSize().height - 20;
		press(iconX, iconY);
		JuGuy guy = table.pickGuy(iconX, iconY);
		assertFalse(guy.visible);
		drag(60, 600, InputEvent.BUTTON1_DOWN_MASK);
		release(60, 600);
		assertTrue(guy.visible);
		assertSame(guy, table.pickGuy(60, 600));
		assertEquals(60f, guy.x, 0.001f);
		assertEquals(600f, guy.y, 0.001f);

		press(60, 600);
		// A right-button drag turns the figure without moving it, and it stays visible.
		drag(120, 600, InputEvent.BUTTON3_DOWN_MASK);
		assertEquals(1f, guy.orientation, 0.0001f);
		assertEquals(60f, guy.x, 0.001f);
		assertTrue(guy.visible);

		drag(iconX, iconY, InputEvent.BUTTON1_DOWN_MASK);
		// Dropping the figure back on the icon removes it, so no figure is picked there.
		release(iconX, iconY);
		assertNull(table.pickGuy(iconX, iconY));
	}

	@Test
	public void firstStrokeMakesAnAreaAndTheSecondItsCentre() {
		stroke(300, 130, 300, 300, 130, 300);
		JuArea area = table.pickArea(200, 200);
		assertNotNull(area);
		// The ends run to the top and left borders, and the corner between them is filled.
		assertSame(area, table.pickArea(122, 122));
		assertNull(table.pickArea(400, 400));
		assertNull(area.getCenter());

		stroke(200, 200, 205, 200);
		assertEquals(new Point2D.Float(225, 200), area.getCenter());
		assertSame(area, table.pickArea(200, 200));
	}

	@Test
	public void colorBordersAndRainbowRing() throws Exception {
		table.showColorBorder = true;
		assertEquals(0.75f, hsb(paintTable(), 1198, 400)[0], 0.01f);
		assertEquals(0f, hsb(paintTable(), 600, 678)[0], 0.01f);

		table.showRainbow = true;
		press(360, 470);
		drag(600, 400, InputEvent.BUTTON1_DOWN_MASK);
		float[] ring = hsb(paintTable(), 650, 398);
		assertEquals(0.75f, ring[0], 0.02f);
		assertEquals(0.5f, ring[1], 0.05f);
		release(600, 400);
	}

	@Test
	public void strokeCornersAndShortestTurns() {
		// An end carried to the bottom border adds the corner below the start.
		JuArea area = new JuArea(table);
		GeneralPath ink = new GeneralPath();
		ink.moveTo(130, 400);
		ink.lineTo(300, 670);
		area.setOutline(ink);
		// Both points lie below the table's bottom edge at 680 (120 + 560). This tests the corner
		// region itself, not the table's area.
		assertTrue(area.contains(new Point2D.Float(125, 790)));
		assertFalse(area.contains(new Point2D.Float(400, 790)));

		JuDocument doc = table.pickDocument(360, 470);
		// The returned angle is the target moved by a multiple of 2*PI to lie nearest the current
		// angle. From 0.5, the target 6 becomes 6 - 2*PI, about -0.28, which is 0.78 away rather
		// than 5.5. From 6, the target 0.5 becomes about 6.78.
		assertEquals(1f, doc.getClosestAngle(0.5f, 1f), 0.0001f);
		assertEquals(6f - 2 * (float) Math.PI, doc.getClosestAngle(0.5f, 6f), 0.0001f);
		assertEquals(0.5f + 2 * (float) Math.PI, doc.getClosestAngle(6f, 0.5f), 0.0001f);
	}
}
