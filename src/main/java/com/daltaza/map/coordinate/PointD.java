package com.daltaza.map.coordinate;

import java.awt.geom.Point2D;

/**
 * 双精度坐标点(x 经度, y 纬度)
 */
public class PointD extends Point2D.Double {

	public PointD(double x, double y) {
		super(x, y);
	}

}
