/*
 * Checks TitleSystem's haversine distance and its pixel and degree conversions at level 18.
 */
package com.daltaza.map.coordinate;

import static org.junit.Assert.assertEquals;

import java.awt.Point;
import java.awt.geom.Point2D;

import org.junit.Test;

public class TitleSystemTest {

	@Test
	public void distanceOfMainPointsIsHaversineOnWgs84Radius() {
		double d = TitleSystem.distance(new Point2D.Double(116.355422, 39.940743),
				new Point2D.Double(116.373180, 39.948714));
		assertEquals(1756.2, d, 0.1);
	}

	@Test
	public void pixelAndLatLongAreInverseAtLevel18() {
		Point origin = TitleSystem.latLongToPixel(0, 0, 18);
		// The origin lands at 2^25, the middle of a 2^26-pixel square.
		assertEquals(new Point(33554432, 33554432), origin);

		// One pixel in degrees; the round trip loses up to that to integer pixels.
		double pixel = 360 / Math.pow(2, 26);
		Point p = TitleSystem.latLongToPixel(113.6582781, 34.812623, 18);
		Point2D.Double back = TitleSystem.pixelToLatLong(p.x, p.y, 18);
		assertEquals(113.6582781, back.x, pixel);
		assertEquals(34.812623, back.y, pixel);
	}

}
