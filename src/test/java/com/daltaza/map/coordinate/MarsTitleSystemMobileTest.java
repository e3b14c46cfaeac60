package com.daltaza.map.coordinate;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Through the bundled /Offsetbd.bin, as main loads it.
 */
public class MarsTitleSystemMobileTest {

	@Test
	public void latLongToMarsShiftsInsideGridOnly() {
		MarsTitleSystemMobile m = MarsTitleSystemMobile.getInstance(null);
		// gcoord's WGS-84 to BD-09 answer for the point in main
		PointD bd = m.latLongToMars(113.6582781, 34.812623);
		assertEquals(113.670856, bd.x, 5e-4);
		assertEquals(34.817661, bd.y, 5e-4);

		PointD outside = m.latLongToMars(140.5, 30.0);
		assertEquals(140.5, outside.x, 0);
		assertEquals(30.0, outside.y, 0);
	}

	@Test
	public void marsToLatLongUndoesLatLongToMars() {
		MarsTitleSystemMobile m = MarsTitleSystemMobile.getInstance(null);
		PointD bd = m.latLongToMars(113.6582781, 34.812623);
		PointD back = m.marsToLatLong(bd.x, bd.y);
		assertEquals(113.6582781, back.x, 1e-4);
		assertEquals(34.812623, back.y, 1e-4);
	}

	@Test
	public void lastStepOfADegreeReachesTheNextDegree() {
		MarsTitleSystemMobile m = MarsTitleSystemMobile.getInstance(null);
		// 113.95, 34.95 is the middle of the cell whose corners are 113.9|114.0, 34.9|35.0
		double x = 0, y = 0;
		for (double[] c : new double[][] { { 113.9, 34.9 }, { 114.0, 34.9 }, { 113.9, 35.0 }, { 114.0, 35.0 } }) {
			PointD corner = m.latLongToMars(c[0], c[1]);
			x += corner.x / 4;
			y += corner.y / 4;
		}
		PointD middle = m.latLongToMars(113.95, 34.95);
		assertEquals(x, middle.x, 1e-6);
		assertEquals(y, middle.y, 1e-6);
		// marsToLatLong applies the same shift the other way
		PointD back = m.marsToLatLong(113.95, 34.95);
		assertEquals(2 * 113.95 - middle.x, back.x, 1e-9);
		assertEquals(2 * 34.95 - middle.y, back.y, 1e-9);
	}

}
