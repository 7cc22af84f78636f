/*
 * Turns a freehand ink stroke into a table region. setOutline closes the stroke against the
 * nearest table edges, which gives a fillable shape that contains() can test. setCenter places a
 * marker point by extending the stroke beyond its end. Table edges come from the parent's bounds,
 * so points are taken in the parent's own coordinates starting at 0. paint fills the outline and
 * draws a cross at the center, skipping whichever of the two has not been set.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;

public class JuArea {

	static final Color
		AREA_COLOR = new Color(1, 1, 1, 0.08f),
		CENTER_COLOR = new Color(1, 1, 1, 0.08f);
	static final Stroke
		CENTER_STROKE = new BasicStroke(2f);
	static final float
		CENTER_SIZE = 10f;

	final JuTable parent;
	Shape outline = null;
	Point2D center = null;

	public JuArea(JuTable parent) {
		this.parent = parent;
	}


	public Point2D getCenter() {
		return center;
	}

	public boolean contains(Point2D p) {
		if (outline == null)
			return false;
		return outline.contains(p);
	}

	private void setCenter(Point2D center) {
		this.center = center;
	}

	/**
	 * The result is last + 4 * (last - first). For example, a stroke from (100,100) to (120,110)
	 * gives (120 + 80, 110 + 40) = (200,150). The path must have at least one point.
	 */
	public Point2D.Float getCenterFromPath(GeneralPath ink) {
		Point2D.Float first = getFirstPoint(ink);
		Point2D.Float last = getLastPoint(ink);
		float scale = 4f;
		last.x += (last.x - first.x) * scale;
		last.y += (last.y - first.y) * scale;
		return last;
	}

	public void setCenter(GeneralPath ink) {
		setCenter(getCenterFromPath(ink));
	}

	public void setOutline(GeneralPath ink) {
		outline = completePath(ink);
	}

	public Shape getOutline() {
		return outline;
	}

	public void paint(Graphics2D g) {
		if (outline != null) {
			g.setColor(AREA_COLOR);
			g.setStroke(CENTER_STROKE);
			g.fill(outline);
		}

	
		// center
		if (center != null) {
			g.setColor(CENTER_COLOR);
			g.setStroke(CENTER_STROKE);
			g.draw(new Line2D.Double(
				center.getX() - CENTER_SIZE,
				center.getY(),
				center.getX() + CENTER_SIZE,
				center.getY()
			));
			g.draw(new Line2D.Double(
				center.getX(),
				center.getY() - CENTER_SIZE,
				center.getX(),
				center.getY() + CENTER_SIZE
			));
		}
	}

	/**
	 * Closes the open stroke by running from the border point nearest its start through the stroke
	 * to the border point nearest its end. fill and contains treat the open end as closed back to
	 * the start.
	 */
	GeneralPath completePath(GeneralPath outline) {
		GeneralPath path = new GeneralPath();

		// drag the start of line to the table border
		Point2D first = getFirstPoint(outline);
		Point2D last = getLastPoint(outline);
		Point2D firstBorder = getClosestBorderPoint((float) first.getX(), (float) first.getY());
		path.moveTo(firstBorder.getX(), firstBorder.getY());
		// With connect set to true, the stroke's opening moveTo becomes a line from firstBorder,
		// so the outline stays one continuous subpath.
		path.append(outline, true);

		// drag the end of line to the table border
		Point2D lastBorder = getClosestBorderPoint((float) last.getX(), (float) last.getY());
		path.lineTo(lastBorder.getX(), lastBorder.getY());
		// When the two border points share neither x nor y they lie on different edges, so a
		// corner point is added. For example, on a 1080x560 table, firstBorder (0,200) and
		// lastBorder (300,0) give a corner at (0,0).
		if (firstBorder.getX() != lastBorder.getX() && firstBorder.getY() != lastBorder.getY()) {
			if (lastBorder.getY() == 0d || lastBorder.getY() == parent.getBounds().height)
				path.lineTo(firstBorder.getX(), lastBorder.getY());
			else
				path.lineTo(lastBorder.getX(), firstBorder.getY());
		}
		return path;
	}

	Point2D.Float getFirstPoint(GeneralPath path) {
		PathIterator iterator = path.getPathIterator(null);
		float[] seg = new float[4];
		iterator.currentSegment(seg);
		return new Point2D.Float(seg[0], seg[1]);
	}

	Point2D.Float getLastPoint(GeneralPath path) {
		return new Point2D.Float(
			(float) path.getCurrentPoint().getX(),
			(float) path.getCurrentPoint().getY()
		);
	}


	/**
	 * Projects the point onto whichever table edge is closest. Ties are settled in the order left,
	 * right, top, bottom. For example, (10,300) on a 1080x560 table is 10 from the left edge, so
	 * the result is (0,300).
	 */
	Point2D getClosestBorderPoint(float x, float y) {
		float maxX = parent.getBounds().width;
		float maxY = parent.getBounds().height;

		float distLeft = Math.abs(x);
		float distRight = Math.abs(x - maxX);
		float distTop = Math.abs(y);
		float distBottom = Math.abs(y - maxY);

		if (distLeft <= distRight && distLeft <= distTop && distLeft <= distBottom) {
			return new Point2D.Float(0f, y);
		} else if (distRight <= distLeft && distRight <= distTop && distRight <= distBottom) {
			return new Point2D.Float(maxX, y);
		} else if (distTop <= distLeft && distTop <= distRight && distTop <= distBottom) {
			return new Point2D.Float(x, 0f);
		} else {
			return new Point2D.Float(x, maxY);
		}
	}

}
