/*
 * Turns text offset tables into binary offset files for the coordinate converter. Each method
 * reads its source line by line and writes every record into an in-memory buffer. After the last
 * line it writes a header holding the record count, then the buffered records, since the count is
 * known only at that point. fromCsv turns pixel offsets at zoom 18 into degree offsets with
 * TitleSystem and zips the result. fromTxt writes the uncompressed layout that
 * MarsTitleSystemMobile reads: a 128-byte header, then 24-byte records of two floats and two
 * doubles.
 */
package com.daltaza.map.coordinate;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 偏移量数据文件的生成工具
 */
public class ConverFactory {

	/**
	 * 读取csv(经度,纬度,像素偏移x,像素偏移y),生成压缩的偏移量文件
	 * 
	 * @param src
	 */
	public static void fromCsv(String src) {
		try {
			BufferedReader fr = new BufferedReader(new InputStreamReader(new FileInputStream(src)));
			ZipOutputStream zout = new ZipOutputStream(new FileOutputStream("e:/offset/Offset100.bin"));
			zout.putNextEntry(new ZipEntry("Offset100.bin"));

			DataOutputStream dout = new DataOutputStream(zout);
			ByteArrayOutputStream outtt = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(outtt);

			String str = null;
			int fendu = 10;
			int c = 0;
			while ((str = fr.readLine()) != null) {

				String[] aa = str.split(",");

				float lng = Float.parseFloat(aa[0]);
				float lat = Float.parseFloat(aa[1]);
				int dx = Integer.parseInt(aa[2]);
				int dy = Integer.parseInt(aa[3]);

				// The pixel offset becomes a degree offset by projecting to zoom-18 pixels,
				// shifting by dx and dy, and projecting back; the differences written below are in
				// degrees.
				Point a = TitleSystem.latLongToPixel(lng, lat, 18);
				Point2D.Double b = TitleSystem.pixelToLatLong(a.x + dx, a.y + dy, 18);

				// Keys are truncated to fendu steps per degree, so 113.65 is stored as 1136.
				out.writeInt((int) (lng * fendu));
				out.writeInt((int) (lat * fendu));
				out.writeDouble(b.x - lng);
				out.writeDouble(b.y - lat);


				System.out.println("已处理:" + c + " lng:" + lng + " lat:" + lat + " dx:" + (b.x - lng) + " dy:"
						+ (b.y - lat));
				c++;
			}
			dout.writeInt(fendu);
			dout.writeInt(c);
			outtt.writeTo(dout);

			// Closing dout also finishes the zip entry and closes the file; out only wraps the
			// byte buffer.
			dout.close();
			out.close();
			fr.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void fromText(String file) {
		try {
			DataOutputStream fo = new DataOutputStream(new FileOutputStream("c:/Offset10.bin"));
			DataInputStream fi = new DataInputStream(new FileInputStream(file));

			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			DataOutputStream bi = new DataOutputStream(bo);

			String str = null;
			int c = 0;
			while ((str = fi.readLine()) != null) {
				String[] s = str.split(",");

				// Source values are ten-thousandths of a degree. The rounded whole degree is the
				// key and a tenth of the remainder is the offset, so 1136500 gives key 114 and
				// offset -0.035.
				int lng1 = Math.round(Float.parseFloat(s[0]) / 10000);
				int lat1 = Math.round(Float.parseFloat(s[1]) / 10000);
				double dx1 = (Double.parseDouble(s[0]) / 10000 - lng1) / 10;
				double dy1 = (Double.parseDouble(s[1]) / 10000 - lat1) / 10;
				bi.writeInt(lng1);
				bi.writeInt(lat1);
				bi.writeDouble(dx1);
				bi.writeDouble(dy1);

				int lng2 = Math.round(Float.parseFloat(s[2]) / 10000);
				int lat2 = Math.round(Float.parseFloat(s[3]) / 10000);
				double dx2 = (Double.parseDouble(s[2]) / 10000 - lng2) / 10;
				double dy2 = (Double.parseDouble(s[3]) / 10000 - lat2) / 10;
				bi.writeInt(lng2);
				bi.writeInt(lat2);
				bi.writeDouble(dx2);
				bi.writeDouble(dy2);

				c++;
				if (c % 1000 == 0) {
					System.out.println("写入:" + c);
				}
			}
			fo.writeInt(10);
			// Each line yields two records, so the count is twice the lines read.
			fo.writeInt(c * 2);
			bo.writeTo(fo);
			fo.close();
			fi.close();

			System.out.println("完成:" + c);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 不包含压缩
	 * 
	 * @param src 源文件
	 */
	public static void fromTxt(String src) {
		try {
			BufferedReader fr = new BufferedReader(new InputStreamReader(new FileInputStream(src)));
			FileOutputStream zout = new FileOutputStream("e:/isoftel/offset/Offset10.bin");

			DataOutputStream dout = new DataOutputStream(zout);
			ByteArrayOutputStream outtt = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(outtt);

			String str = null;
			int fendu = 10;
			int c = 0;
			int d = 0;
			long time = System.currentTimeMillis();
			while ((str = fr.readLine()) != null) {
				String[] aa = str.split(",");

				for (int i = 0; i < 2; i++) {
					double lng = Double.parseDouble(aa[i * 2].trim());
					double lat = Double.parseDouble(aa[i * 2 + 1].trim());

					// Grid positions come from the running count, not from the file: 660 columns
					// per row starting at 720, so c = 661 gives 72.1, 10.1 after dividing by
					// fendu.
					float a = 720 + c % 660;
					float b = 100 + c / 660;

					// Dividing by 100000 puts these values in degrees, so the reader can subtract
					// the grid point from them.
					double dx = lng / 100000;
					double dy = lat / 100000;

					c++;
					out.writeFloat(a / fendu);
					out.writeFloat(b / fendu);
					out.writeDouble(dx);
					out.writeDouble(dy);

					System.out.println("已处理:" + c + " lng:" + a / fendu + " lat:" + b / fendu + " dx:" + (dx) + " dy:"
							+ (dy));
					d++;
				}
			}
			dout.writeInt(fendu);
			// The reader skips this long count and reads the four ints back as minx, maxx, miny
			// and maxy; 660 columns match (138 - 72) * 10.
			dout.writeLong(d);
			dout.writeInt(72);
			dout.writeInt(138);
			dout.writeInt(10);
			dout.writeInt(55);
			// 100字节空余
			dout.write(new byte[100]);

			// The header is 4 + 8 + 16 + 100 bytes, which is the 128 the reader adds to every
			// record offset.
			outtt.writeTo(dout);

			dout.close();
			out.close();
			fr.close();
			System.out.println(d + ",,," + c + " 用时:" + (System.currentTimeMillis() - time));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		fromTxt("E:/isoftel/offset/Offset10.txt");
	}

}
