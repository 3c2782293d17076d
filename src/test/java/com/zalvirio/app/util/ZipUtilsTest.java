/*
 * Tests ZipUtils.upZipFile on a small archive built in a temporary folder. It checks that files
 * nested in folders come out with their bytes, and that a file that is not a zip throws
 * ZipException instead of returning a result.
 */
package com.zalvirio.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

public class ZipUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void unpacksFoldersAndFiles() throws Exception {
		File zip = tmp.newFile("car_1.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// The archive has an explicit folder entry with a file inside it, plus a file whose folder
		// has no entry of its own, so both ways of needing a parent folder are covered.
		out.putNextEntry(new ZipEntry("0/"));
		out.putNextEntry(new ZipEntry("0/1.png"));
		out.write(new byte[] { 1, 2, 3 });
		out.putNextEntry(new ZipEntry("4/image-0.jpg"));
		out.write("jpg".getBytes("UTF-8"));
		out.close();

		// The target folder does not exist yet, so upZipFile has to create it.
		File dir = new File(tmp.getRoot(), "car_1");
		assertTrue(ZipUtils.upZipFile(zip, dir.getPath()));
		assertEquals(3, Files.readAllBytes(new File(dir, "0/1.png").toPath()).length);
		assertEquals("jpg", new String(Files.readAllBytes(new File(dir, "4/image-0.jpg").toPath()), "UTF-8"));
	}

	@Test(expected = ZipException.class)
	public void aBrokenDownloadIsAZipError() throws Exception {
		File zip = tmp.newFile("half.zip");
		Files.write(zip.toPath(), "not a zip".getBytes("UTF-8"));
		ZipUtils.upZipFile(zip, new File(tmp.getRoot(), "half").getPath());
	}
}
