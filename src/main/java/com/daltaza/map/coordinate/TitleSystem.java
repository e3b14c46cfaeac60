/*
 * Converts between longitude/latitude and Web Mercator pixel coordinates, where the world is 256
 * << level pixels wide, and gives great-circle distance in meters.
 */
package com.daltaza.map.coordinate;

import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * 经纬度与瓦片像素坐标的转换
 */
public class TitleSystem {

	/**
	 * latLong Convert To PixelXY
	 * @param longitude 经度
	 * @param latitude 纬度
	 * @param levelOfDetail
	 * @return
	 */
	public static Point latLongToPixel(double longitude, double latitude, int levelOfDetail) {
		// At level 18 the world is 67108864 pixels wide, so longitude 0 maps to pixelX 33554432.
		int pixelX = (int) (((longitude + 180) / 360) * (256 << levelOfDetail));

		double sinLatitude = Math.sin(latitude * Math.PI / 180);
		// dy is 0 at the equator, putting pixelY at half the height, 128 << level; dy grows
		// without bound toward ±90°.
		double dy = Math.log((1 + sinLatitude) / (1 - sinLatitude));
		int pixelY = (int) Math.round((128 << levelOfDetail) * (1 - dy / 2 / Math.PI));
		return new Point(pixelX, pixelY);
	}

	/**
	 * pixelXY Convert to latLong
	 * 
	 * @param pixelX
	 * @param pixelY
	 * @param levelOfDetail
	 * @return
	 */
	public static Point2D.Double pixelToLatLong(int pixelX, int pixelY, int levelOfDetail) {
		double x1 = ((double) pixelX * 360 / (256 << levelOfDetail)) - 180;
		// This reverses latLongToPixel; (a - 1) / (a + 1) below undoes the log step to recover the
		// sine.
		double y2 = 2 * Math.PI * (1 - (double) pixelY / (128 << levelOfDetail));
		double a = Math.pow(Math.E, y2);
		double sinLatitude = (a - 1) / (a + 1);
		double y1 = (Math.asin(sinLatitude)) * 180 / Math.PI;
		return new Point2D.Double(x1, y1);
	}


	/**
	 * 两点间距离(米)
	 * @param p1 a
	 * @param p2 b
	 * @return
	 */
	public static double distance(Point2D.Double p1, Point2D.Double p2) {
		double radLat1 = (p1.y * Math.PI / 180.0);
		double radLat2 = (p2.y * Math.PI / 180.0);
		double a = radLat1 - radLat2;
		double b = (p1.x - p2.x) * Math.PI / 180.0;
		// The haversine formula gives the central angle in radians.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		// 地球半径(米)
		s *= 6378137.0;
		return s;
	}

	public static void main(String[] args) {
		// Sample run printing the distance between two nearby points.
		Point2D.Double p3 = new Point2D.Double(116.355422, 39.940743);
		Point2D.Double p4 = new Point2D.Double(116.373180, 39.948714);
		double c = distance(p3, p4);
		System.out.println(c);
	}

}
