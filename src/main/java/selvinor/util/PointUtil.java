package selvinor.util;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.List;

/**
 * Static helpers for points.
 */
public final class PointUtil {
	private PointUtil() {
	}

	/**
	 * @return a new vector of length 1 pointing from "from" to "to"; 0,0 when they are equal
	 */
	public static Point2D.Float getUnitVector(Point from, Point to) {
		return getUnitVector(from, to, new Point2D.Float());
	}

	/**
	 * Sets use to the vector of length 1 pointing from "from" to "to", or to 0,0 when they are
	 * equal.
	 *
	 * @return use
	 */
	public static Point2D.Float getUnitVector(Point from, Point to, Point2D.Float use) {
		float dx = to.x - from.x;
		float dy = to.y - from.y;
		float length = (float) Math.sqrt(dx * dx + dy * dy);
		if (length == 0) {
			use.setLocation(0f, 0f);
		} else {
			use.setLocation(dx / length, dy / length);
		}
		return use;
	}

	/**
	 * Moves the point to x, y.
	 *
	 * @return the same point
	 */
	public static Point set(Point point, int x, int y) {
		point.setLocation(x, y);
		return point;
	}

	/**
	 * @param points a List of Point
	 * @return the index of the point nearest to p (the first of equals), or -1 for an empty list
	 */
	public static int getIndexOfNearestPoint(Point p, List points) {
		int result = -1;
		double nearest = Double.MAX_VALUE;
		int numPoints = points.size();
		for (int i = 0; i < numPoints; i++) {
			double distance = p.distanceSq((Point) points.get(i));
			if (distance < nearest) {
				nearest = distance;
				result = i;
			}
		}
		return result;
	}
}
