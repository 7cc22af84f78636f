/*
 * Models one 60x80 card on the table. The card's x, y position and rotation build a cached
 * transform, and from it a cached outline and cached repaint bounds; invalidate() clears all
 * three. The target angle comes from the parent's orientation field at the card's position. When
 * animated, a Swing timer ticks every 20 ms on the event thread and eases the angle toward its
 * target. Moves and turns repaint the old bounds before the change and the new bounds after it, so
 * only the card's area is redrawn.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import javax.swing.Timer;

public class JuDocument implements ActionListener {

	public static final int
		WIDTH = 60,
		HEIGHT = 80;
	public static final int SHADOW_OFFSET = 2;
	public static final Color
		BG_COLOR = new Color(0.93f, 0.93f, 0.93f, 1f),
		SHADOW_COLOR = new Color(0f, 0f, 0f, .1f);
	public static final Color BORDER_COLOR = new Color(0f, 0f, 0f, 0.2f);
	public static final Stroke BORDER_STROKE = new BasicStroke(1f);
	public static final float ANIMATION_SPEED = 0.4f;

	Timer animationTimer = new Timer(20, this);

	float
		x, y, // current location
		orientation, // in radians
		orientation_target; // in radians
	private Shape
		raw_outline = null,
		outline = null;
	private AffineTransform transform = null;
	private Rectangle bounds = null;

	private final JuTable parent;

	public JuDocument(JuTable parent) {
		this.parent = parent;
	}


	/**
	 * Must follow any change to x, y or orientation, or the cached getters keep returning shapes
	 * for the old pose.
	 */
	protected void invalidate() {
		outline = null;
		bounds = null;
		transform = null;
	}

	/**
	 * The rectangle is centered on the origin, (-30,-40,60,80), so rotation pivots about the
	 * card's middle.
	 */
	public Shape getUntransformedOutline() {
		if (raw_outline == null)
			raw_outline = new Rectangle(-WIDTH / 2, -HEIGHT / 2, WIDTH, HEIGHT);
		return raw_outline;
	}

	public Shape getOutline() {
		if (outline == null)
			outline = getTransform().createTransformedShape(getUntransformedOutline());
		return outline;
	}

	public Rectangle getBounds() {
		if (bounds == null) {
			Rectangle b = getOutline().getBounds();
			// Adds a 1-pixel margin on each side plus room for the shadow. For example, outline
			// bounds (100,100,60,80) become (99,99,64,84).
			bounds = new Rectangle(
				// make bounds a bit larger, including the shadow
				b.x - 1,
				b.y - 1,
				b.width + SHADOW_OFFSET + 2,
				b.height + SHADOW_OFFSET + 2
			);
		}
		return bounds;
	}

	/**
	 * Returns transformation matrix for this document (location, orientation)
	 */
	public AffineTransform getTransform() {
		if (transform == null) {
			transform = AffineTransform.getTranslateInstance(x, y);
			transform.rotate(orientation);
		}
		return transform;
	}


	public void paintShadow(Graphics2D g) {
		g.translate(SHADOW_OFFSET, SHADOW_OFFSET);
		g.setColor(SHADOW_COLOR);
		g.fill(getOutline());
		g.translate(-SHADOW_OFFSET, -SHADOW_OFFSET);
	}

	public void paint(Graphics2D g) {
	    AffineTransform oldTransform = g.getTransform();
		g.transform(getTransform());
		g.setColor(BG_COLOR);
		g.fill(getUntransformedOutline());
		g.setStroke(BORDER_STROKE);
		g.setColor(BORDER_COLOR);
		g.draw(getUntransformedOutline());
        g.setColor(Color.BLACK);
        g.drawString("CV", -9, -19);

        g.setColor(BORDER_COLOR);
		int i = -5;
		// Draws five text lines at local y = -5, 2, 9, 16 and 23, each 36 wide; they turn with the
		// card because the card's transform is active.
		while (i < 30) {
            g.drawLine(-18, i, 18, i);
            i += 7;
        }
		g.setTransform(oldTransform);
	}

	public void repaint() {
		parent.repaint(getBounds());
	}


	public void updateOrientation(boolean animate) {
		setOrientation(parent.orientationField.getOrientation(x, y), animate);
	}

	public void setLocation(float x, float y) {
		this.x = x;
		this.y = y;
		invalidate();
		updateOrientation(false);
		repaint();
	}

	protected void setOrientation(float angle, boolean animate) {
		// The animated path only records a target and starts the timer, and actionPerformed
		// applies the change. Otherwise the angle snaps at once and any animation in progress is
		// stopped.
		if (animate && orientation != angle) {
			orientation_target = getClosestAngle(orientation, angle);
			if (!animationTimer.isRunning())
				animationTimer.start();
		} else {
			animationTimer.stop();
			orientation = angle;
			invalidate();
			repaint();
		}
	}

	/**
	 * From current orientation and new angle, returns an angle which is equivalent angle with shortest distance to current orientation
	 */
	float getClosestAngle(float source, float dest) {
		// *** 3 cases: direct, +2*PI, -2*PI
		// direct
		float direct = dest;
		// Example: for source 0.1 and dest 6.2, the distances are 6.1 (direct), about 12.38 (plus
		// turn) and about 0.18 (minus turn), so the method returns about -0.083 and the card turns
		// back through 0 instead of almost a full turn. Ties favour direct, then plus.
		float directDistance = Math.abs(direct - source);
		// plus turn
		float plusTurn = dest + (float) (2 * Math.PI);
		float plusTurnDistance = Math.abs(plusTurn - source);
		// minus turn
		float minusTurn = dest - (float) (2 * Math.PI);
		float minusTurnDistance = Math.abs(minusTurn - source);
		// which one is shortest ?
		if (directDistance <= plusTurnDistance && directDistance <= minusTurnDistance) {
			return direct;
		} else if (plusTurnDistance <= directDistance && plusTurnDistance <= minusTurnDistance) {
			return plusTurn;
		} else {
			return minusTurn;
		}
	}

	public void drag(Point2D from, Point2D to) {
		// The cached bounds still describe the old position, so this first repaint clears the area
		// the card is leaving before the move.
		repaint();
		x += (to.getX() - from.getX());
		y += (to.getY() - from.getY());
		updateOrientation(false);
		invalidate();
		repaint();
	}


	public void actionPerformed(ActionEvent event) {
		// Within 0.01 rad of the target, the angle snaps to it and is wrapped once into the range
		// 0 to 2π, then the timer stops.
		if (Math.abs(orientation - orientation_target) < 0.01) {
			repaint();
			orientation = orientation_target;
			// keep in 0..2*PI range
			if (orientation > Math.PI * 2)
				orientation -= Math.PI * 2;
			if (orientation < 0)
				orientation += Math.PI * 2;
			invalidate();
			repaint();
			animationTimer.stop();
		} else {
			repaint();
			// Each tick closes 40% of the remaining gap. For a gap of 1.0 rad the gap goes 0.6,
			// 0.36 and so on, and falls below 0.01 after 10 ticks, so the snap comes on the 11th
			// tick, about 220 ms in.
			orientation += (orientation_target - orientation) * ANIMATION_SPEED;
			invalidate();
			repaint();
		}
	}



}
