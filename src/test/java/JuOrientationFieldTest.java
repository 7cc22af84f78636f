import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.JCheckBox;

import org.junit.Test;

public class JuOrientationFieldTest extends JMainTestCase {

	static final double PI = Math.PI;

	/**
	 * A document with orientation t is read from the direction (cos(t + PI/2), sin(t + PI/2)).
	 */
	static void assertReadFrom(double dx, double dy, float t) {
		double length = Math.hypot(dx, dy);
		assertEquals(dx / length, Math.cos(t + PI / 2), 0.001);
		assertEquals(dy / length, Math.sin(t + PI / 2), 0.001);
	}

	@Test
	public void methodListAndDigitKeysTurnTheDocuments() {
		table.addDocument(1150, 400);
		JuDocument nearRight = table.pickDocument(1150, 400);
		JuDocument stackTop = table.pickDocument(360, 470);

		list().setSelectedIndex(3);
		assertReadFrom(1, 0, nearRight.orientation_target);

		table.keyPressed(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_1, '1'));
		// Circle: read from outward of the table's centre (660, 400).
		assertReadFrom(359.5 - 660, 469.5 - 400, stackTop.orientation_target);
	}

	@Test
	public void customTurnsDocumentsInsideAnAreaTowardItsCentre() {
		table.addDocument(900, 300);
		JuDocument outside = table.pickDocument(900, 300);
		JuDocument inside = table.pickDocument(360, 470);
		list().setSelectedIndex(4);

		stroke(130, 400, 500, 400, 500, 670);
		stroke(200, 465, 190, 465);
		// The centre is (150, 465).
		assertReadFrom(150 - 359.5, 465 - 469.5, inside.orientation_target);
		assertEquals(0f, outside.orientation_target, 0f);
	}

	@Test
	public void vectorFieldGivesCellAnglesAndSmoothsSeams() {
		table.addDocument(400, 300);
		JuDocument doc = table.pickDocument(400, 300);
		JCheckBox smoothing = checkBox("Smooth field");
		list().setSelectedIndex(1);
		assertFalse(smoothing.isEnabled());
		checkBox("Use vector field").doClick();
		assertTrue(smoothing.isEnabled());
		// (400, 300) lies in the cell centred on (410, 310).
		assertReadFrom(410 - 660, 310 - 400, doc.orientation_target);

		list().setSelectedIndex(3);
		// Beside the seam of the top (PI) and left (PI/2) sides.
		assertEquals(PI, table.orientationField.getOrientation(230, 210), 0.00001);
		smoothing.doClick();
		float smoothed = table.orientationField.getOrientation(230, 210);
		assertTrue(smoothed > PI / 2 + 0.01 && smoothed < PI - 0.01);
	}

	@Test
	public void showColorsAndVectorsPaintTheGrid() throws Exception {
		int tableColor = JuTable.TABLE_BG_COLOR.getRGB();
		list().setSelectedIndex(3);
		checkBox("Use vector field").doClick();
		checkBox("Show colors").doClick();
		// The cell from (1160, 280) to (1180, 300), by the right side: 3PI/2, hue 0.75.
		float[] cell = hsb(paintTable(), 1165, 285);
		assertEquals(0.75f, cell[0], 0.01f);
		assertEquals(0.5f, cell[1], 0.05f);

		checkBox("Show colors").doClick();
		checkBox("Show vectors").doClick();
		// Its vector runs from the centre (1170, 290) toward the right side.
		BufferedImage vectors = paintTable();
		assertTrue(hsb(vectors, 1175, 290)[2] > 0.8f);
		assertEquals(tableColor, vectors.getRGB(1165, 290));

		checkBox("Show vectors").doClick();
		assertEquals(tableColor, paintTable().getRGB(1175, 290));
	}

	@Test
	public void eachMethodsAngleNearEachSide() {
		JuOrientationField field = table.orientationField;
		// Right, left, top and bottom of the table (120, 120, 1080, 560), centre (660, 400).
		float[][] sides = { { 1190, 400 }, { 130, 400 }, { 660, 130 }, { 660, 670 } };
		double[] facing = { 3 * PI / 2, PI / 2, PI, 0 };
		for (int method : new int[] { 0, 1, 2, 3, 4, 7, -1 }) {
			field.setOrientationMethod(method);
			for (int side = 0; side < sides.length; side++) {
				double expected = method >= 1 && method <= 3 ? facing[side] : 0;
				assertEquals("method " + method + ", side " + side,
					expected, field.getOrientation(sides[side][0], sides[side][1]), 0.00001);
			}
		}

		// Off the axes: the circle's radius, the ellipse's normal and the nearest side differ.
		field.setOrientationMethod(1);
		assertReadFrom(1100 - 660, 600 - 400, field.getOrientation(1100, 600));
		field.setOrientationMethod(2);
		assertReadFrom((1100 - 660) / (540.0 * 540), (600 - 400) / (280.0 * 280), field.getOrientation(1100, 600));
		field.setOrientationMethod(3);
		assertEquals(0f, field.getOrientation(1100, 600), 0f);
	}
}
