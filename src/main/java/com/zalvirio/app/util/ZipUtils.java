/*
 * Extracts every entry of a zip archive under a target folder, creating folders as needed and
 * copying each file entry through one shared buffer. Errors propagate as exceptions, so a normal
 * return always yields true.
 */
package com.zalvirio.app.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipUtils {

	/**
	 * 解压 zipFile 的全部内容到 folderPath
	 */
	public static boolean upZipFile(File zipFile, String folderPath)
			throws ZipException, IOException {
		ZipFile zf = new ZipFile(zipFile);
		try {
			byte[] buffer = new byte[8192];
			for (Enumeration<? extends ZipEntry> entries = zf.entries(); entries
					.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				// Entry names are resolved relative to folderPath, keeping the archive's folder
				// layout.
				File out = new File(folderPath, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// Parent folders are created here as well, because an archive may list files
				// without separate folder entries.
				out.getParentFile().mkdirs();
				InputStream in = zf.getInputStream(entry);
				OutputStream os = new FileOutputStream(out);
				try {
					int len;
					while ((len = in.read(buffer)) > 0) {
						os.write(buffer, 0, len);
					}
				} finally {
					// Both streams close even when a copy fails; the finally below closes the
					// archive.
					in.close();
					os.close();
				}
			}
		} finally {
			zf.close();
		}
		return true;
	}
}
