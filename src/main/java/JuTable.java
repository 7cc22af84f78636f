/*
 * A Swing component that draws a dark table inside a light margin and turns mouse input into
 * dragging documents, placing and removing guys, and drawing ink strokes that define areas. A
 * mouse press picks, in this order: the guy icon in the lower-left corner (which creates a new
 * guy), the topmost document under the pointer inside the table, or an existing guy outside it;
 * when nothing is picked, the drag draws ink instead. On release, ink either becomes the outline
 * of a new area or, if the newest area still has no center, becomes that area's center. In that
 * second case the orientation field is invalidated and every document's orientation is updated.
 * The picked document or guy, the last drag point and the ink all live only from press to release.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.image.MemoryImageSource;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class JuTable extends JComponent
	implements MouseListener, MouseMotionListener, KeyListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Space around the table on every side, so the table size is always width or height minus
	 * twice this value.
	 */
	public final static int MARGIN = 120;
	public final static int BORDER_WIDTH = 5;
	public final static int RAINBOW_STEPS = 50;
	public final static int RAINBOW_RADIUS = 50;
	public final static int RAINBOW_WIDTH = 5;
	public final static Color BG_COLOR = new Color(0.9f, 0.9f, 0.9f);
	public final static Color TABLE_BG_COLOR = new Color(0.3f, 0.3f, 0.3f);
	public final static Color INK_COLOR = new Color(0.3f, 0.3f, 0.95f, 0.5f);
	public final static Stroke INK_STROKE = new BasicStroke(2);

	final static int[] pixels = new int[16*16]; 
	final static Image image = Toolkit.getDefaultToolkit()
		.createImage(new MemoryImageSource(16, 16, pixels, 0, 16));
	/**
	 * Shown while the pointer is inside the table, where paint draws its own laser dot at the
	 * pointer; defaultCursor takes over in the margin.
	 */
	final static Cursor transparentCursor = 
		Toolkit.getDefaultToolkit().createCustomCursor
			(image, new Point(0, 0), "invisibleCursor");
	final static Cursor defaultCursor = new Cursor(Cursor.HAND_CURSOR);

	/**
	 * Element order is both paint order and reverse pick order: the last document is drawn on top
	 * and is found first by pickDocument.
	 */
	private final Vector documents = new Vector();
	private final Vector areas = new Vector();
	private final Vector guys = new Vector();

	final JuOrientationField orientationField;
	int width, height;
	boolean showColorBorder = false;
	boolean showRainbow = false;
	/**
	 * These drag fields are set in mousePressed and cleared together in mouseReleased.
	 */
	JuDocument pickedDoc = null;
	JuGuy pickedGuy = null;
	Point lastdrag = null;
	/**
	 * Latest pointer position; it drives the laser dot, the rainbow ring and the repaint regions
	 * in repaintLaser.
	 */
	Point2D.Float laserpointer = new Point2D.Float();

	boolean dragging = false;
	GeneralPath ink = null;

	public JuTable(int tablewidth, int tableheight) {
		super();

		// MARGIN is added on both sides, as getTableBounds removes it: a tablewidth of 800 gives a
		// 1040-wide component whose table spans x 120 to 920.
		this.width = tablewidth+2*MARGIN;
		this.height = tableheight+2*MARGIN;

		this.addMouseListener(this);
		this.addMouseMotionListener(this);
		this.addKeyListener(this);

		this.orientationField = new JuOrientationField(this);
		this.orientationField.invalidateField();

		this.setCursor(transparentCursor);
	}

	public Rectangle getBounds() {
		return new Rectangle(0, 0, width, height);
	}
	public Rectangle getTableBounds() {
		return new Rectangle
		(MARGIN, MARGIN, width-2*MARGIN, height-2*MARGIN);
	}

	/**
	 * The 21-pixel square covers the drag circle, which reaches 8 pixels either side of the
	 * pointer. With the rainbow on, the square is (50+5+5)*2 = 120 pixels wide around the pointer.
	 * Callers run this both before and after moving the pointer, so the old and new spots are both
	 * redrawn.
	 */
	public void repaintLaser() {
		repaint((int)laserpointer.x - 10, (int)laserpointer.y - 10, 21, 21);

		if(showRainbow)
			repaint((int)laserpointer.x - RAINBOW_RADIUS - BORDER_WIDTH - RAINBOW_WIDTH,
				(int)laserpointer.y - RAINBOW_RADIUS - BORDER_WIDTH - RAINBOW_WIDTH,
				(RAINBOW_RADIUS + BORDER_WIDTH + RAINBOW_WIDTH) * 2, 
				(RAINBOW_RADIUS + BORDER_WIDTH + RAINBOW_WIDTH) * 2);
	}

	public void paint(Graphics graphics) {
		Graphics2D g = (Graphics2D)graphics;
		g.setColor(BG_COLOR);
		g.fill(getBounds());

		// The shadow is offset 20 pixels right and down and drawn before the table fill, so only
		// its offset edge stays visible.
		g.setColor(JuDocument.SHADOW_COLOR);
		g.fillRect(getTableBounds().x + 20,
			getTableBounds().y + 20,
			getTableBounds().width, getTableBounds().height);

		// Guy backgrounds are painted before the table, so the table covers whatever part of them
		// overlaps it.
		for(int i = 0; i < guys.size(); i++) {
			JuGuy guy = (JuGuy)guys.elementAt(i);
			guy.paint_bg(g);
		}

		g.setColor(TABLE_BG_COLOR);
		g.fill(getTableBounds());

		g.setRenderingHint
			(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Shape oldclip = g.getClip();
		g.clip(getTableBounds());

		orientationField.paint(g);

		// current stays set only for an area whose center has not been drawn yet; while colors are
		// shown, that pending area is the only one painted.
		JuArea current = getLastAddedArea();
		if(current != null && current.center != null) current = null;

		for(int i = 0; i < areas.size(); i++) {
			JuArea area = (JuArea)areas.elementAt(i);
			if(area == current || !orientationField.showColors)
				area.paint(g);
		}

		if(ink != null) {
			g.setColor(INK_COLOR);
			g.setStroke(INK_STROKE);
			g.draw(ink);
		}

		for(int i = 0; i < documents.size(); i++) {
			JuDocument doc = (JuDocument)documents.elementAt(i);
			doc.paintShadow(g);
			doc.paint(g);
		} 

		if(laserpointer != null 
		&& showRainbow && pickedDoc != null
		) {
			// Rainbow
			g.setStroke(new BasicStroke(RAINBOW_WIDTH));
			// There are 50 arcs of 7.2 degrees each. Hue falls from 0.75 by the arc's mid-angle
			// fraction; for example, the first arc's mid at 3.6 degrees gives hue 0.74, and
			// negative hues wrap because HSBtoRGB uses only the fractional part.
			for (int i = 0; i < RAINBOW_STEPS; i++) {
				final float a0 = 360.0f * i / RAINBOW_STEPS;
				final float a1 = 360.0f * (i+1) / RAINBOW_STEPS;
				Color c = new Color(Color.HSBtoRGB
					(0.75f - (a0+a1)/2.0f/360.0f, 0.5f, 0.5f));
				g.setColor(c);
				g.draw(new Arc2D.Float
					(laserpointer.x - RAINBOW_RADIUS, 
					laserpointer.y - RAINBOW_RADIUS, 
					2*RAINBOW_RADIUS, 2*RAINBOW_RADIUS, 
					a0, a1 - a0, Arc2D.OPEN));
			}


			// Orientation marker
			if(pickedDoc != null) {
				g.setStroke(new BasicStroke(1));
				g.setColor(new Color(0.0f, 0.0f, 0.0f, 0.5f));
				// The marker is a closed quadrilateral spanning ±0.08 radians around the document
				// orientation plus a quarter turn, between radii 45 and 55.
				final float angle = pickedDoc.orientation + (float)Math.PI/2.0f;
				GeneralPath highlight = new GeneralPath();
				final float w = 0.08f;
				highlight.moveTo(laserpointer.x + Math.cos(angle - w)*(RAINBOW_RADIUS - RAINBOW_WIDTH), 
					laserpointer.y + Math.sin(angle - w)*(RAINBOW_RADIUS - RAINBOW_WIDTH));
				highlight.lineTo(laserpointer.x + Math.cos(angle - w)*(RAINBOW_RADIUS + RAINBOW_WIDTH), 
					laserpointer.y + Math.sin(angle - w)*(RAINBOW_RADIUS + RAINBOW_WIDTH));
				highlight.lineTo(laserpointer.x + Math.cos(angle + w)*(RAINBOW_RADIUS + RAINBOW_WIDTH), 
					laserpointer.y + Math.sin(angle + w)*(RAINBOW_RADIUS + RAINBOW_WIDTH));
				highlight.lineTo(laserpointer.x + Math.cos(angle + w)*(RAINBOW_RADIUS - RAINBOW_WIDTH), 
					laserpointer.y + Math.sin(angle + w)*(RAINBOW_RADIUS - RAINBOW_WIDTH));
				highlight.lineTo(laserpointer.x + Math.cos(angle - w)*(RAINBOW_RADIUS - RAINBOW_WIDTH), 
					laserpointer.y + Math.sin(angle - w)*(RAINBOW_RADIUS - RAINBOW_WIDTH));
				g.draw(highlight);
			}
		}

		// Border...
		g.setColor(Color.GRAY);
		if(showColorBorder) g.setColor(new Color(Color.HSBtoRGB(0.75f, 1.0f, 0.9f)));
		g.fillRect(MARGIN + width - 2*MARGIN - BORDER_WIDTH, MARGIN, BORDER_WIDTH, height - 2*MARGIN);
		if(showColorBorder) g.setColor(new Color(Color.HSBtoRGB(0.5f, 1.0f, 0.9f)));
		g.fillRect(MARGIN, MARGIN, width - 2*MARGIN, BORDER_WIDTH);
		if(showColorBorder) g.setColor(new Color(Color.HSBtoRGB(0.25f, 1.0f, 0.9f)));
		g.fillRect(MARGIN, MARGIN, BORDER_WIDTH, height - 2*MARGIN);
		if(showColorBorder) g.setColor(new Color(Color.HSBtoRGB(0.0f, 1.0f, 0.9f)));
		g.fillRect(MARGIN, MARGIN + height - 2*MARGIN - BORDER_WIDTH,
			width - 2*MARGIN, BORDER_WIDTH);

		// Extra Border...
		g.setColor(Color.black);
		g.setStroke(new BasicStroke(2));
		g.drawRect(MARGIN+BORDER_WIDTH, MARGIN+BORDER_WIDTH,
			width-2*MARGIN-2*BORDER_WIDTH, height-2*MARGIN-2*BORDER_WIDTH);

		// The clip is restored before the foreground pass so guys and the icon can be drawn in the
		// margin.
		g.setClip(oldclip);

		for(int i = 0; i < guys.size(); i++) {
			JuGuy guy = (JuGuy)guys.elementAt(i);
			guy.paint_fg(g);
		}

		// Guy icon in the lower left corner
		g.drawImage(JuGuy.guy_icon, 5, height-5-JuGuy.icon_height, null);

		// The dot is drawn only inside the table, matching the cursor swap to the invisible cursor
		// there. Three circles of shrinking size and growing opacity are layered, plus a larger
		// ink-colored circle while a button is held.
		if(laserpointer != null && getTableBounds().contains(laserpointer)) {
			if(dragging) {
				g.setStroke(INK_STROKE);
				g.setColor(INK_COLOR);
				g.fill(new Ellipse2D.Float(laserpointer.x - 8.0f,
					laserpointer.y - 8.0f, 17.0f, 17.0f));
			}
			g.setColor(new Color(1.0f, 0.2f, 0.2f, 0.6f));
			g.fill(new Ellipse2D.Float(laserpointer.x - 4.0f,
				laserpointer.y - 4.0f, 9.0f, 9.0f));
			g.setColor(new Color(1.0f, 0.5f, 0.5f, 0.8f));
			g.fill(new Ellipse2D.Float(laserpointer.x - 2.0f,
				laserpointer.y - 2.0f, 5.0f, 5.0f));
			g.setColor(new Color(1.0f, 0.8f, 0.8f, 1.0f));
			g.fill(new Ellipse2D.Float(laserpointer.x - 1.0f,
				laserpointer.y - 1.0f, 3.0f, 3.0f));
		}

		g.setRenderingHint
			(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
	}

	public void addDocument(float x, float y) {
		JuDocument doc = new JuDocument(this);
		doc.setLocation(x, y);
		documents.add(doc);
		doc.repaint();
	}

	public JuGuy addGuy(float x, float y) {
		JuGuy guy = new JuGuy(this);
		guy.setLocation(x, y);
		guys.add(guy);
		guy.repaint();
		return guy;
	}

	/**
	 * Searching from the end returns the most recently added or raised item, which is the one
	 * painted on top; these methods return null when nothing contains the point.
	 */
	JuDocument pickDocument(float x, float y) {
		for(int i = documents.size()-1; i >= 0; i--) {
			JuDocument doc = (JuDocument)documents.elementAt(i);
			if(doc.getOutline().contains(x, y))
				return doc;
		}
		return null;
	}
	JuArea pickArea(float x, float y) {
		for(int i = areas.size()-1; i >= 0; i--) {
			JuArea area = (JuArea)areas.elementAt(i);
			if(area.getOutline().contains(x, y))
				return area;
		}
		return null;
	}
	JuGuy pickGuy(float x, float y) {
		for(int i = guys.size()-1; i >= 0; i--) {
			JuGuy guy = (JuGuy)guys.elementAt(i);
			if(guy.getBounds().contains(x, y))
				return guy;
		}
		return null;
	}
	/**
	 * Bounds are inclusive on all four edges.
	 */
	boolean pickGuyIcon(float x, float y) {
		if (x >= 5 && x <= 5+JuGuy.icon_width &&
		    y >= height-5-JuGuy.icon_height && y <= height-5)
		    return true;
		return false;
	}

	public Dimension getPreferredSize() { return new Dimension(width, height); }

	JuArea getLastAddedArea() {
		if(areas.size() > 0)
			return (JuArea)areas.lastElement();
		else
			return null;
	}

	/**
	 * This loop is run by each setting change that invalidates the field, and by mouseReleased
	 * after an area gets its center, so documents follow the new field.
	 */
	void updateDocumentsOrientation() {
		for(int i = documents.size()-1; i >= 0; i--) {
			JuDocument doc = (JuDocument)documents.elementAt(i);
			doc.updateOrientation(true);
		}		
	}

	/**
	 * Keys 0 to 9 also reach this through keyPressed.
	 */
	public void setOrientationMethod(int method) {
		orientationField.setOrientationMethod(method);
		orientationField.invalidateField();
		updateDocumentsOrientation();
		repaint();
	}

	public void setVectorFieldEnabled(boolean enabled) {
		orientationField.fieldEnabled = enabled;
		orientationField.invalidateField();
		updateDocumentsOrientation();
		repaint();
	}

	public void setSmoothFieldEnabled(boolean enabled) {
		orientationField.smoothingEnabled = enabled;
		orientationField.invalidateField();
		updateDocumentsOrientation();
		repaint();
	}

	/**
	 * Display-only settings invalidate just the visualization; the field and document orientations
	 * are left alone.
	 */
	public void showColors(boolean show) {
		orientationField.showColors = show;
		orientationField.invalidateVisualization();
		repaint();
	}

	public void showVectors(boolean show) {
		orientationField.showVectors = show;
		orientationField.invalidateVisualization();
		repaint();
	}

	// Mouse Listener
	public void mouseClicked(MouseEvent event) {
	}
	public void mousePressed(MouseEvent event) {
		dragging = true;
		laserpointer.setLocation(event.getX(), event.getY());
		repaintLaser();

		// A guy created on the icon starts invisible. If it is released without leaving the icon,
		// mouseReleased removes it again.
		if(pickGuyIcon(event.getX(), event.getY())) { 
			pickedGuy = addGuy(event.getX(), event.getY());
			pickedGuy.visible = false; 
		} else if(getTableBounds().contains(event.getPoint())) {
			pickedDoc = pickDocument(event.getX(), event.getY());
		} else {
			pickedGuy = pickGuy(event.getX(), event.getY());
		}

		// Removing and re-adding the document moves it to the end of the list, so it paints on top
		// and wins later picks.
		if(pickedDoc != null) {
			documents.remove(pickedDoc);
			documents.add(pickedDoc);
			pickedDoc.repaint();
			lastdrag = event.getPoint();
		} else if(pickedGuy != null) {
			pickedGuy.repaint();
			lastdrag = event.getPoint();
		} else {
			ink = new GeneralPath();
			ink.moveTo(event.getX(), event.getY());
		}
	}
	public void mouseDragged(MouseEvent event) {
		repaintLaser();
		laserpointer.setLocation(event.getPoint());
		repaintLaser();

		if(pickedDoc != null) {
			pickedDoc.drag(lastdrag, event.getPoint());
			lastdrag = event.getPoint();
		}

		if(pickedGuy != null) {
			// The left button moves the guy; any other button rotates it around the drag.
			if(SwingUtilities.isLeftMouseButton(event))
				pickedGuy.drag(lastdrag, event.getPoint());
			else
				pickedGuy.rotate(lastdrag, event.getPoint());
			// Dragging in the guy icon drops this guy
			pickedGuy.visible = !pickGuyIcon(event.getX(), event.getY());
			lastdrag = event.getPoint();
		}

		if (ink != null) {
			ink.lineTo(event.getX(), event.getY());
			// Only the ink's bounding box is repainted, which grows with each segment added.
			repaint(ink.getBounds());
		}

		// The cursor is set only when it differs from the current one, avoiding a setCursor call
		// on every move.
		if(getTableBounds().contains(event.getPoint())) {
			if(getCursor() != transparentCursor)
				this.setCursor(transparentCursor);
		}
		if(!getTableBounds().contains(event.getPoint())) {
			if(getCursor() != defaultCursor)
				this.setCursor(defaultCursor);
		}
	}
	public void mouseReleased(MouseEvent event) {
		repaintLaser();

		// Strokes alternate between two roles. The first stroke becomes a new area's outline; the
		// next becomes that area's center, which triggers a field rebuild. The stroke after that
		// starts another area.
		if (ink != null) {
			JuArea area = getLastAddedArea();
			if (area != null && area.center == null) {
				area.setCenter(ink);
				orientationField.invalidateField();
				updateDocumentsOrientation();
			} else {
				area = new JuArea(this);
				areas.add(area);
				area.setOutline(ink);
			}
			repaint();
		}

		// A guy released over the icon is removed
		if(pickedGuy != null && !pickedGuy.visible) { 
			pickedGuy.repaint();
			guys.remove(pickedGuy);
		}

		// Clearing every drag field here means the next press starts from a clean state, whatever
		// was picked this time.
		dragging = false;
		pickedDoc = null;
		pickedGuy = null;
		lastdrag = null;
		ink = null;
	}
	public void mouseEntered(MouseEvent event) {
	}
	public void mouseExited(MouseEvent event) {
	}

	// Mouse Motion Listener
	public void mouseMoved(MouseEvent event) {
		repaintLaser();
		laserpointer.setLocation(event.getPoint());
		repaintLaser();

		if(getTableBounds().contains(event.getPoint())) {
			if(getCursor() != transparentCursor)
				this.setCursor(transparentCursor);
		} 
		if(!getTableBounds().contains(event.getPoint())) {
			if(getCursor() != defaultCursor)
				this.setCursor(defaultCursor);
		}
	}


	// Key Listener
	public void keyTyped(KeyEvent event) {
	}
	public void keyPressed(KeyEvent event) {
		// A key code from VK_0 to VK_9 maps to method numbers 0 to 9; for example, pressing 3
		// selects method 3.
		if(event.getKeyCode() >= KeyEvent.VK_0 && event.getKeyCode() <= KeyEvent.VK_9) {
			setOrientationMethod(event.getKeyCode() - KeyEvent.VK_0);
		}
	}
	public void keyReleased(KeyEvent event) {
	}
};
