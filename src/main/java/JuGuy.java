/*
 * A figure on the table, drawn from two images loaded from the classpath when the class loads: a
 * background layer and a foreground layer, painted by separate methods so other items can be drawn
 * between them. Position and angle feed a cached transform that is cleared whenever either
 * changes. drag moves the figure by the mouse delta, and rotate turns horizontal mouse movement
 * into angle. A figure whose visible flag is false is still painted, at 15% opacity.
 */
import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import javax.swing.ImageIcon;

public class JuGuy {

	// loading images
	static final Image
		guy_bg = new ImageIcon(JuGuy.class.getResource("guy1.png")).getImage(),
		guy_fg = new ImageIcon(JuGuy.class.getResource("guy2.png")).getImage(),
		guy_icon = new ImageIcon(JuGuy.class.getResource("guy_icon.png")).getImage();
	static final int
		width = guy_bg.getWidth(null),
		height = guy_bg.getHeight(null),
		icon_width = guy_icon.getWidth(null),
		icon_height = guy_icon.getHeight(null);

	// opacity for a guy that is not visible
	static final Composite delete_opacity = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.15f);

	private final JuTable parent;
	float x, y, orientation;
	private AffineTransform transform = null;

	boolean visible = true;



	public JuGuy(JuTable parent) {
		this.parent = parent;
	}

	/**
	 * Only clears the transform and requests no repaint, so the caller must repaint.
	 */
	public void setLocation(float x, float y) {
		this.x = x;
		this.y = y;
		transform = null;
	}

	protected void setOrientation(float angle) {
		orientation = angle;
		transform = null;
	}

	public Rectangle getBounds() {
		// Built from the image width on both axes plus fixed margins. For example, at (200,150)
		// with width 40 this gives (150,100,110,90).
		return new Rectangle(
			(int) x - width / 2 - 30,
			(int) y - width / 2 - 30,
			width + 70,
			width + 50
		);
	}


	public AffineTransform getTransform() {
		if (transform == null) {
			transform = AffineTransform.getTranslateInstance(x, y);
			transform.rotate(orientation);
		}
		return transform;
	}


	public void repaint() {
		parent.repaint(getBounds());
	}


	public void paint_bg(Graphics2D g) {
		Composite oldcomposite = g.getComposite();
		if (!visible) g.setComposite(delete_opacity);
	    AffineTransform ot = g.getTransform();
	    g.transform(getTransform());
		// Drawing at minus half the size centers the image on (x,y), so rotation pivots at its
		// middle; the saved transform and composite are restored so later painting is unaffected.
		g.drawImage(guy_bg, -width / 2, -height / 2, null);
		g.setTransform(ot); 
		g.setComposite(oldcomposite); //goes back to normal.
	}

	public void paint_fg(Graphics2D g) {
		Composite oldcomposite = g.getComposite();
		if (!visible) g.setComposite(delete_opacity);
	    AffineTransform ot = g.getTransform();
	    g.transform(getTransform());
		g.drawImage(guy_fg, -width / 2, -height / 2, null);
		g.setTransform(ot);
		g.setComposite(oldcomposite); //goes back to normal.
	}


	public void drag(Point2D from, Point2D to) {
		repaint();
		x += (to.getX() - from.getX());
		y += (to.getY() - from.getY());
		transform = null;
		repaint();
	}

	public void rotate(Point2D from, Point2D to) {
		repaint();
		// Only horizontal movement counts: 60 pixels give one radian, so a 30-pixel drag to the
		// right adds 0.5 rad. The angle is not wrapped.
		float delta = (float) (to.getX() - from.getX()) / 60f;
		setOrientation(orientation + delta);
		repaint();
	}



}
