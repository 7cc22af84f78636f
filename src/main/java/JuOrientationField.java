import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

/**
 * The angle each point of the table turns a document to. A document with orientation t is read
 * from the direction (cos(t + PI/2), sin(t + PI/2)), so t = 0 faces a reader at the bottom edge.
 * Angles are in [0, 2*PI).
 */
public class JuOrientationField {

	public static final int CELL_SIZE = 20;
	public static final int SMOOTHING_PASSES = 4;
	public static final float VECTOR_LENGTH = 8f;
	public static final Color VECTOR_COLOR = new Color(0.9f, 0.9f, 0.9f);
	public static final Stroke VECTOR_STROKE = new BasicStroke(1f);
	static final double TWO_PI = 2 * Math.PI;

	final JuTable parent;
	boolean
		fieldEnabled = false,
		smoothingEnabled = false,
		showColors = false,
		showVectors = false;
	int method = 0;
	// field[i][j]: angle of the cell in column i, row j of the table bounds
	private float[][] field = null;
	private BufferedImage visualization = null;

	public JuOrientationField(JuTable parent) {
		this.parent = parent;
	}


	public void setOrientationMethod(int method) {
		this.method = method;
	}

	public float getOrientation(float x, float y) {
		if (!fieldEnabled)
			return computeOrientation(x, y);
		// A point outside the table takes the nearest cell.
		Rectangle b = parent.getTableBounds();
		int i = Math.max(0, Math.min(field.length - 1, (int) Math.floor((x - b.x) / CELL_SIZE)));
		int j = Math.max(0, Math.min(field[0].length - 1, (int) Math.floor((y - b.y) / CELL_SIZE)));
		return field[i][j];
	}

	/**
	 * The method's own angle at (x, y): 0 Uniform, 1 Circle, 2 Ellipse, 3 Rectangle, 4 Custom;
	 * any other number is Uniform.
	 */
	float computeOrientation(float x, float y) {
		Rectangle b = parent.getTableBounds();
		double cx = b.getCenterX(), cy = b.getCenterY();
		switch (method) {
		case 1:
			return readerAngle(x - cx, y - cy);
		case 2:
			double a = b.width / 2.0, c = b.height / 2.0;
			return readerAngle((x - cx) / (a * a), (y - cy) / (c * c));
		case 3:
			// The reader at the nearest edge: bottom, left, top, right.
			double[] distances = { b.getMaxY() - y, x - b.x, y - b.y, b.getMaxX() - x };
			int nearest = 0;
			for (int k = 1; k < distances.length; k++)
				if (distances[k] < distances[nearest])
					nearest = k;
			return (float) (nearest * Math.PI / 2);
		case 4:
			JuArea area = parent.pickArea(x, y);
			if (area != null && area.getCenter() != null) {
				Point2D center = area.getCenter();
				return readerAngle(center.getX() - x, center.getY() - y);
			}
			return 0f;
		default:
			return 0f;
		}
	}

	/**
	 * The orientation read from the direction (dx, dy).
	 */
	static float readerAngle(double dx, double dy) {
		return normalize(Math.atan2(dy, dx) - Math.PI / 2);
	}

	static float normalize(double angle) {
		angle %= TWO_PI;
		if (angle < 0)
			angle += TWO_PI;
		// Rounding to float can reach 2*PI itself.
		return (float) angle < (float) TWO_PI ? (float) angle : 0f;
	}

	/**
	 * Builds the grid, one cell every CELL_SIZE px over the table, from the method's angle at each
	 * cell's centre, smoothed when smoothingEnabled.
	 */
	public void invalidateField() {
		Rectangle b = parent.getTableBounds();
		int columns = (b.width + CELL_SIZE - 1) / CELL_SIZE;
		int rows = (b.height + CELL_SIZE - 1) / CELL_SIZE;
		field = new float[columns][rows];
		for (int i = 0; i < columns; i++)
			for (int j = 0; j < rows; j++)
				field[i][j] = computeOrientation(
					b.x + i * CELL_SIZE + CELL_SIZE / 2f,
					b.y + j * CELL_SIZE + CELL_SIZE / 2f);

		if (smoothingEnabled)
			for (int pass = 0; pass < SMOOTHING_PASSES; pass++)
				field = smooth(field);

		invalidateVisualization();
	}

	/**
	 * Each cell takes the mean of the unit vectors of itself and its neighbours.
	 */
	static float[][] smooth(float[][] grid) {
		int columns = grid.length, rows = grid[0].length;
		float[][] result = new float[columns][rows];
		for (int i = 0; i < columns; i++) {
			for (int j = 0; j < rows; j++) {
				double sx = 0, sy = 0;
				for (int u = Math.max(0, i - 1); u <= Math.min(columns - 1, i + 1); u++) {
					for (int v = Math.max(0, j - 1); v <= Math.min(rows - 1, j + 1); v++) {
						sx += Math.cos(grid[u][v]);
						sy += Math.sin(grid[u][v]);
					}
				}
				result[i][j] = normalize(Math.atan2(sy, sx));
			}
		}
		return result;
	}

	public void invalidateVisualization() {
		visualization = null;
	}

	public void paint(Graphics2D g) {
		if (!showColors && !showVectors)
			return;
		Rectangle b = parent.getTableBounds();
		if (visualization == null) {
			visualization = new BufferedImage(b.width, b.height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D vg = visualization.createGraphics();
			vg.setStroke(VECTOR_STROKE);
			for (int i = 0; i < field.length; i++) {
				for (int j = 0; j < field[0].length; j++) {
					float t = field[i][j];
					if (showColors) {
						vg.setColor(new Color(Color.HSBtoRGB(t / (float) TWO_PI, 0.5f, 0.5f)));
						vg.fillRect(i * CELL_SIZE, j * CELL_SIZE, CELL_SIZE, CELL_SIZE);
					}
					if (showVectors) {
						float x = i * CELL_SIZE + CELL_SIZE / 2f, y = j * CELL_SIZE + CELL_SIZE / 2f;
						vg.setColor(VECTOR_COLOR);
						vg.draw(new Line2D.Float(x, y,
							x + VECTOR_LENGTH * (float) Math.cos(t + Math.PI / 2),
							y + VECTOR_LENGTH * (float) Math.sin(t + Math.PI / 2)));
					}
				}
			}
			vg.dispose();
		}
		g.drawImage(visualization, b.x, b.y, null);
	}

}
