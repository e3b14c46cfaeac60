/*
 * Each test writes a small input file, runs a ConverFactory converter and reads the binary output
 * back with DataInputStream in written order; a final end-of-stream check rejects any extra bytes.
 */
package com.daltaza.map.coordinate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipInputStream;

import org.junit.Test;

/**
 * ConverFactory writes to E:/... and e:/..., folders under the working directory (target/ in the
 * build).
 */
public class ConverFactoryTest {

	private static void write(String path, String text) throws IOException {
		// FileOutputStream fails when the folder is missing, so the parent folders are created
		// first.
		new File(path).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(path);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	@Test
	public void mainTurnsTextGridIntoHeaderAndRecords() throws IOException {
		write("E:/isoftel/offset/Offset10.txt", "7200000,1000000,7210001,1000002\n7220003, 1000004,-5,6\n");
		// main writes here, which is a separate folder from E: on case-sensitive file systems.
		new File("e:/isoftel/offset").mkdirs();
		ConverFactory.main(null);

		DataInputStream in = new DataInputStream(new FileInputStream("e:/isoftel/offset/Offset10.bin"));
		assertEquals(10, in.readInt());
		assertEquals(4, in.readLong());
		assertEquals(72, in.readInt());
		assertEquals(138, in.readInt());
		assertEquals(10, in.readInt());
		assertEquals(55, in.readInt());
		byte[] spare = new byte[100];
		in.readFully(spare);
		assertEquals(0, spare[99]);
		// Grid integers are read as hundred-thousandths of a degree: 7210001 becomes 72.10001 and
		// -5 becomes -0.00005, and the space in "7220003, 1000004" is tolerated.
		double[][] d = { { 72.0, 10.0 }, { 72.10001, 10.00002 }, { 72.20003, 10.00004 }, { -0.00005, 0.00006 } };
		for (int c = 0; c < 4; c++) {
			// Positions are floats stepping 0.1 in x, hence the 1e-5 tolerance.
			assertEquals(72 + c / 10.0, in.readFloat(), 1e-5);
			assertEquals(10.0, in.readFloat(), 0);
			assertEquals(d[c][0], in.readDouble(), 1e-9);
			assertEquals(d[c][1], in.readDouble(), 1e-9);
		}
		assertEquals(-1, in.read());
		in.close();
	}

	@Test
	public void fromCsvZipsPositionsAndPixelShiftsInDegrees() throws IOException {
		write("e:/offset/in.csv", "113.65,34.81,120,-60\n116.35,39.94,-5,7\n");
		ConverFactory.fromCsv("e:/offset/in.csv");

		ZipInputStream zip = new ZipInputStream(new FileInputStream("e:/offset/Offset100.bin"));
		assertEquals("Offset100.bin", zip.getNextEntry().getName());
		DataInputStream in = new DataInputStream(zip);
		assertEquals(10, in.readInt());
		assertEquals(2, in.readInt());
		// Positions are stored as tenths of a degree, truncated: 113.65 gives 1136 and 34.81 gives
		// 348.
		assertEquals(1136, in.readInt());
		assertEquals(348, in.readInt());
		// Degrees per pixel across a 2^26-pixel world; stored shifts are pixels times this.
		double pixel = 360 / Math.pow(2, 26);
		assertEquals(120 * pixel, in.readDouble(), 1e-5);
		// 60 pixels north, shorter in degrees by the cosine of the latitude
		assertEquals(60 * pixel * Math.cos(Math.toRadians(34.81)), in.readDouble(), 1e-5);
		assertEquals(1163, in.readInt());
		assertEquals(399, in.readInt());
		in.readDouble();
		in.readDouble();
		assertEquals(-1, in.read());
		assertNull(zip.getNextEntry());
		zip.close();
	}

}
