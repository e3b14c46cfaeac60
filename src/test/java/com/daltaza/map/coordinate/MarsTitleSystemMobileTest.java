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

}
