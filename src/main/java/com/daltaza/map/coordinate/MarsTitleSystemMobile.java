/*
 * Converts points between two coordinate systems by bilinear interpolation over an offset grid
 * read from a file in ConverFactory.fromTxt's layout. getInstance opens the file once and keeps
 * the handle. The constructor reads the header and fills stat with the sub-degree steps of one
 * grid row. Each conversion checks the bounds, finds the cell with binarySearch, reads four corner
 * records through getFloat and getDouble, and interpolates their offsets. marsToLatLong adds the
 * result and latLongToMars subtracts it; every read seeks the one shared file handle.
 */
package com.daltaza.map.coordinate;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.net.URI;

/**
 * 使用偏移量文件进行经纬度的转换
 * 
 */
public class MarsTitleSystemMobile {

	/**
	 * Grid steps per degree; also the length of stat.
	 */
	private int fendu;
	private float[] stat;
	/**
	 * Grid bounds in whole degrees, read from the header in the order minx, maxx, miny, maxy.
	 */
	private int minx, miny, maxx, maxy;
	// 默认只存一份
	private static MarsTitleSystemMobile instance = null;
	private RandomAccessFile in = null;

	public String url = null;

	private MarsTitleSystemMobile(String path) {
		try {
			url = new File(path).getAbsolutePath();
			this.in = new RandomAccessFile(path, "r");
			fendu = in.readInt();
			// The record count is skipped, because record positions are computed from the bounds.
			in.readLong();
			minx = in.readInt();
			maxx = in.readInt();
			miny = in.readInt();
			maxy = in.readInt();
			in.skipBytes(100);
			stat = new float[fendu];
			// The first fendu records form one grid row. The rest of each 24-byte record, after lng, is
			// read only to move past it. Going through decimal strings makes 72.1f minus 72 give
			// 0.1 rather than 0.099998.
			for (int i = 0; i < fendu; i++) {
				float lng = in.readFloat();
				in.readFloat();
	
				in.readDouble();
				in.readDouble();
	
				// 只保留经度的小数部分
				stat[i] = new BigDecimal(Float.toString(lng)).subtract(new BigDecimal(Integer.toString((int) lng))).floatValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("无法打开数据文件" + path);
		}
	}

	public void close() {
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the first call whose file opens counts. Later calls return the cached instance whatever
	 * path they pass.
	 */
	public static MarsTitleSystemMobile getInstance(String path) {
		// If opening the file fails, in stays null, so the next call tries again.
		if (instance == null || instance.in == null) {
			if (path == null) {
				// new File(URI) accepts only a file: URI, so the bundled resource is found only
				// when it sits unpacked on disk.
				String file = new File(URI.create(MarsTitleSystemMobile.class.getResource("/Offsetbd.bin").toString())).getPath();
				instance = new MarsTitleSystemMobile(file);
			} else {
				instance = new MarsTitleSystemMobile(path);
			}
		}
		return instance;
	}

	private PointD getFloat(long offset) {
		try {
			in.seek(offset);
			float lng = in.readFloat();
			float lat = in.readFloat();
			// Float.toString gives the shortest decimal, so a stored 113.6f reads as 113.6 rather
			// than its longer binary value. On a read failure the method returns (0, 0).
			return new PointD(new BigDecimal(Float.toString(lng)).doubleValue(), 
					new BigDecimal(Float.toString(lat)).doubleValue());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new PointD(0, 0);
	}

	private PointD getDouble(long offset) {
		try {
			in.seek(offset);
			return new PointD(in.readDouble(), in.readDouble());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new PointD(0, 0);
	}

	/**
	 * 仅查找小数部分(为了偏移量计算)
	 * 
	 * @param value
	 * @return
	 */
	private int binarySearch(double value) {
		// The method returns the index of the largest stat step not above the fractional part, or
		// m on an exact match; with steps 0.0 to 0.9, a fraction of 0.658 ends with endPos 6.
		double v = new BigDecimal(Double.toString(value)).subtract(new BigDecimal(Double.toString((int) value))).doubleValue();
		// 定义开始指针
		int startPos = 0;
		// 定义结束指针
		int endPos = stat.length - 1;
		// 定义中间指针
		int m = (startPos + endPos) / 2;
		while (startPos <= endPos) {
			if (v == stat[m]) {
				System.out.print("num在数组中的下标为：");
				return m;
			} else if (v > stat[m]) {
				// 比较的值大于中间值,则开始指针=中间指针+1
				startPos = m + 1;
			}else {
				// 比较的值小于中间值,则结束指针=中间指针-1
				endPos = m - 1;
			}
			// 重新赋值中间指针
			m = (startPos + endPos) / 2;
		}
		// 没有查找到，返回结束指针
		return endPos;
	}

	/**
	 * @param lng 经度
	 * @param lat 纬度
	 * @return
	 */
	public PointD marsToLatLong(double lng, double lat) {

		// 判断必须在区域内
		if (lng < minx || lng + 1 > maxx + stat[fendu - 1] || lat < miny || lat + 1 > maxy + stat[fendu - 1]) {
			// Points outside the grid are returned unchanged; with maxx 138 and a last step of
			// 0.9, any lng above 137.9 falls here.
			return new PointD(lng, lat);
		}

		int idx = binarySearch(lng);
		int idy = binarySearch(lat);
		// s is the number of records per grid row, fendu for each degree of longitude: 660 for 66
		// degrees at fendu 10.
		int s = fendu * (maxx - minx);
		// basePos skips fendu rows for each whole degree of latitude and fendu columns for each
		// whole degree of longitude; 113.66, 34.81 with minx 72 and miny 10 gives (24 * 660 + 41)
		// * 10 = 158810.
		int basePos = (((int) lat - miny) * s + ((int) lng - minx)) * fendu;
		// 计算[idx, idy] pos
		int i1 = idy * s + idx;
		int i2 = idy * s + idx + 1;
		int i3 = (idy + 1) * s + idx;
		int i4 = (idy + 1) * s + idx + 1;
		// The first 8 bytes of a record hold its grid point; the paired doubles follow at offset
		// 136.
		PointD p1 = getFloat((basePos + i1) * 24 + 128);
		PointD p2 = getFloat((basePos + i2) * 24 + 128);
		PointD p3 = getFloat((basePos + i3) * 24 + 128);
		PointD p4 = getFloat((basePos + i4) * 24 + 128);
		
		PointD d1 = getDouble((basePos + i1) * 24 + 136);
		PointD d2 = getDouble((basePos + i2) * 24 + 136);
		PointD d3 = getDouble((basePos + i3) * 24 + 136);
		PointD d4 = getDouble((basePos + i4) * 24 + 136);
		System.out.println(p1 + "," + d1);
		System.out.println(p2 + "," + d2);
		System.out.println(p3 + "," + d3);
		System.out.println(p4 + "," + d4);

		// This is the fraction of a step between the corner's grid longitude and lng; the last
		// step spans up to the next whole degree.
		double u = (lng - p1.getX()) / (idx == stat.length - 1 ? 1 - stat[idx] : (stat[idx + 1] - stat[idx]));
		double v = (lat - p1.getY()) / (idy == stat.length - 1 ? 1 - stat[idy] : (stat[idy + 1] - stat[idy]));

		// 四个格点偏移量的双线性插值
		// d1 --- (1-u, 1-v) (1-u, v)
		// d2 --- (u, 1-v) (u, v)
		double x = (1 - u) * (1 - v) * (d1.x - p1.x) + (1 - u) * v * (d3.x - p3.x) + u * (1 - v) * (d2.x - p2.x) + u
				* v * (d4.x - p4.x);
		double y = (1 - u) * (1 - v) * (d1.y - p1.y) + (1 - u) * v * (d3.y - p3.y) + u * (1 - v) * (d2.y - p2.y) + u
				* v * (d4.y - p4.y);
		return new PointD(lng + x, lat + y);
	}

	/**
	 * @param lng 经度
	 * @param lat 纬度
	 * @return
	 */
	public PointD latLongToMars(double lng, double lat) {

		// 判断必须在区域内
		if (lng < minx || lng + 1 > maxx + stat[fendu - 1] || lat < miny || lat + 1 > maxy + stat[fendu - 1]) {
			return new PointD(lng, lat);
		}

		int idx = binarySearch(lng);
		int idy = binarySearch(lat);
		int s = fendu * (maxx - minx);
		int basePos = (((int) lat - miny) * s + ((int) lng - minx)) * fendu;
		// 计算[idx, idy] pos
		int i1 = idy * s + idx;
		int i2 = idy * s + idx + 1;
		int i3 = (idy + 1) * s + idx;
		int i4 = (idy + 1) * s + idx + 1;
		PointD p1 = getFloat((basePos + i1) * 24 + 128);
		PointD p2 = getFloat((basePos + i2) * 24 + 128);
		PointD p3 = getFloat((basePos + i3) * 24 + 128);
		PointD p4 = getFloat((basePos + i4) * 24 + 128);

		PointD d1 = getDouble((basePos + i1) * 24 + 136);
		PointD d2 = getDouble((basePos + i2) * 24 + 136);
		PointD d3 = getDouble((basePos + i3) * 24 + 136);
		PointD d4 = getDouble((basePos + i4) * 24 + 136);
		System.out.println(p1 + "," + d1);
		System.out.println(p2 + "," + d2);
		System.out.println(p3 + "," + d3);
		System.out.println(p4 + "," + d4);

		// u and v give the position inside the cell as a fraction of one step; 113.6582781 against
		// 113.6 gives u ≈ 0.58. The last step reaches the next whole degree.
		double u = (lng - p1.getX()) / (idx == stat.length - 1 ? 1 - stat[idx] : (stat[idx + 1] - stat[idx]));
		double v = (lat - p1.getY()) / (idy == stat.length - 1 ? 1 - stat[idy] : (stat[idy + 1] - stat[idy]));

		// 四个格点偏移量的双线性插值
		double x = (1 - u) * (1 - v) * (d1.x - p1.x) + (1 - u) * v * (d3.x - p3.x) + u * (1 - v) * (d2.x - p2.x) + u
				* v * (d4.x - p4.x);
		double y = (1 - u) * (1 - v) * (d1.y - p1.y) + (1 - u) * v * (d3.y - p3.y) + u * (1 - v) * (d2.y - p2.y) + u
				* v * (d4.y - p4.y);
		// Same cell lookup and weights as marsToLatLong, but the offset is subtracted to convert
		// the other way.
		return new PointD(lng - x, lat - y);
	}

	public static void main(String[] args) {
		System.out.println(MarsTitleSystemMobile.getInstance(null).latLongToMars(113.6582781, 34.812623));
	}

}
