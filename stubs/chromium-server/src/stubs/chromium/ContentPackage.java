// Part of the content server stand-in: one content package of its folder, zipped, with its install XML.
package stubs.chromium;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class ContentPackage {
	final int contentId;
	final String mappingInfo;
	final int packageId;
	final String fileName;
	final boolean required;
	/** the package as served: a ZIP of its files under their install paths */
	final byte[] zip;
	final long uncompressedSize;
	final String md5;
	/** Base64 of a ZIP whose one entry is the install XML */
	final String installXml;

	/**
	 * @param line "content id;mapping info;package id;folder;required" of the packages file, then the paths
	 *            of any files the package removes from the card
	 */
	ContentPackage(String line, File contentDir) throws IOException {
		String[] f = line.split(";");
		contentId = Integer.parseInt(f[0]);
		mappingInfo = f[1];
		packageId = Integer.parseInt(f[2]);
		fileName = f[3] + ".zip";
		required = Boolean.parseBoolean(f[4]);

		Path root = new File(contentDir, f[3]).toPath();
		List<Path> files;
		try (Stream<Path> walk = Files.walk(root)) {
			files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
		}
		StringBuilder fileNodes = new StringBuilder();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		long size = 0;
		try (ZipOutputStream zos = new ZipOutputStream(out)) {
			for (Path file : files) {
				String path = root.relativize(file).toString().replace(File.separatorChar, '/');
				byte[] data = Files.readAllBytes(file);
				size += data.length;
				zos.putNextEntry(new ZipEntry(path));
				zos.write(data);
				zos.closeEntry();
				fileNodes.append("<file file_size=\"").append(data.length).append("\" hash_key=\"").append(md5(data))
						.append("\"><client updateflag=\"0\">").append(path).append("</client></file>");
			}
		}
		for (int i = 5; i < f.length; i++) {
			fileNodes.append("<file><client updateflag=\"4\">").append(f[i]).append("</client></file>");
		}
		zip = out.toByteArray();
		uncompressedSize = size;
		md5 = md5(zip);
		String xml = "<install><update update_size=\"" + size + "\"><update>1</update><uninstall>0</uninstall>"
				+ fileNodes + "</update></install>";
		installXml = Base64.getEncoder().encodeToString(zipOf("install.xml", xml.getBytes(StandardCharsets.UTF_8)));
	}

	private static byte[] zipOf(String name, byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zos = new ZipOutputStream(out)) {
			zos.putNextEntry(new ZipEntry(name));
			zos.write(data);
			zos.closeEntry();
		}
		return out.toByteArray();
	}

	static String md5(byte[] data) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
