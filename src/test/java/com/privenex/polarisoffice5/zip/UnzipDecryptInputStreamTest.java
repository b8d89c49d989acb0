package com.privenex.polarisoffice5.zip;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UnzipDecryptInputStreamTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** A password-protected archive of the test resources, made by a zip tool. */
	static File fixture(File aDir, String aName) throws IOException
	{
		File file = new File(aDir, aName);
		try (InputStream in = UnzipDecryptInputStreamTest.class.getResourceAsStream(aName)) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return file;
	}

	static String read(InputStream aIn) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[300];
		int n;
		while ((n = aIn.read(buf)) != -1)
			out.write(buf, 0, n);
		return out.toString("UTF-8");
	}

	static String failure(File aZip, String aPassword) throws IOException
	{
		try (ZipArchiveInputStream zis = new ZipArchiveInputStream(new UnzipDecryptInputStream(new FileInputStream(aZip), aPassword), "UTF-8", false)) {
			zis.getNextZipEntry();
			return null;
		} catch (IOException e) {
			return e.getMessage();
		}
	}

	@Test
	public void decryptsTheEntriesOfArchivesMadeWithAndWithoutDataDescriptors() throws IOException
	{
		// Info-ZIP puts the sizes after the data and checks the password against the file time;
		// 7-Zip puts them in the header and checks against the CRC.
		for (String name : new String[] { "secret-infozip.zip", "secret-7zip.zip" })
		{
			File zip = fixture(tmp.getRoot(), name);
			List<String> names = new ArrayList<String>();
			try (ZipArchiveInputStream zis = new ZipArchiveInputStream(new UnzipDecryptInputStream(new FileInputStream(zip), "secret"), "UTF-8", false)) {
				ZipArchiveEntry entry;
				while ((entry = zis.getNextZipEntry()) != null)
				{
					names.add(entry.getName());
					if (entry.getName().equals("docs/report.txt"))
						assertEquals("The quarterly report.\n", read(zis));
					if (entry.getName().equals("docs/sub/data.txt"))
					{
						String data = read(zis);
						assertTrue(data, data.startsWith("line 0 of the data file"));
						assertTrue(data, data.endsWith("line 59 of the data file, repeated to make it compress\n"));
					}
				}
			}
			assertEquals(name, Arrays.asList("docs/", "docs/report.txt", "docs/sub/", "docs/sub/data.txt"), names);
		}
	}

	@Test
	public void refusesAWrongPasswordAndSaysWhenNothingIsEncrypted() throws IOException
	{
		assertEquals("data error", failure(fixture(tmp.getRoot(), "secret-infozip.zip"), "guess"));
		assertEquals("data error", failure(fixture(tmp.getRoot(), "secret-7zip.zip"), ""));

		File plain = tmp.newFile("plain.zip");
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(plain))) {
			zos.putNextEntry(new ZipEntry("a.txt"));
			zos.write("a".getBytes("UTF-8"));
			zos.closeEntry();
		}
		assertEquals("NOT_ENC", failure(plain, ""));
	}
}
