/*
 * A serializable point with float coordinates that gets all its geometry from Point2D.Float.
 */
package selvinor.util;

import java.awt.geom.Point2D;
import java.io.Serializable;

public class FloatPoint extends Point2D.Float implements Serializable {
	private static final long serialVersionUID = 7310836631786068087L;

	/**
	 * Starts at (0, 0), as Point2D.Float's no-argument constructor does.
	 */
	public FloatPoint() {
		super();
	}

	/**
	 * 
	 * @param x x
	 * @param y y
	 */
	public FloatPoint(float x,float y) {
		super(x,y);
	}
}
