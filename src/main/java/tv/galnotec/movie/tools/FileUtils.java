/*
 * File helpers for copying a local file, creating the folders above a path, deleting a file or a
 * whole tree, and saving a URL's stream to a file through HttpTextClient. copyFile and
 * downloadFile both delete an existing target and call makeDirs before writing. Both report
 * failure by returning false rather than throwing. imageCache is a shared static map that nothing
 * here reads or fills.
 */
package tv.galnotec.movie.tools;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class FileUtils {

	/**
	 * Unsynchronized and static. Bitmaps held only through soft references can be reclaimed, so a
	 * hit may hold a cleared reference.
	 */
	public static Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	public static boolean copyFile(String fromFile, String toFile) {
		File f = new File(fromFile);
		if (f.exists()) {
			if (new File(toFile).exists()) {
				new File(toFile).delete();
			}
			makeDirs(toFile);
			try (InputStream in = new FileInputStream(f);
					OutputStream os = new FileOutputStream(toFile)) {

				byte[] buffer = new byte[1024];

				int length;

				// read returns -1 at end of stream, which ends the loop. With a 1024-byte buffer,
				// read does not return 0.
				while ((length = in.read(buffer)) > 0) {
					os.write(buffer, 0, length);
				}

				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public static void makeDirs(String filePath) {
		File folder = new File(filePath);
		// A path that is not an existing directory is cut after its last separator, so
		// "/a/b/c.jar" becomes "/a/b/" and that folder is created. A path with no separator
		// becomes "" and creates nothing.
		if (folder.isDirectory()) {
			folder.mkdirs();
		} else {
			String folderTree = filePath.substring(0, filePath.lastIndexOf(File.separator) + 1);
			File file = new File(folderTree);
			file.mkdirs();
		}
	}

	public static boolean deletePath(String filePath) {
		return deleteFile(new File(filePath));
	}

	private static boolean deleteFile(File file) {
		if (file.isDirectory()) {
			String[] children = file.list();
			// Children must be removed first because a non-empty directory cannot be deleted. The
			// first failure stops the walk and leaves the remaining entries in place.
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteFile(new File(file, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return file.delete();
	}

	private static InputStream openStream(String url, int timeout) throws IOException {
		return new HttpTextClient(url, timeout).openDefaultStream();
	}

	public static boolean downloadFile(String url, String toFile) {
		// The timeout 30 is passed as-is to HttpTextClient. try-with-resources closes the network
		// stream on every path out.
		try (InputStream in = openStream(url, 30)) {
			File out = new File(toFile);
			if (out.exists()) {
				out.delete();
			}
			makeDirs(toFile);
			out.createNewFile();
			byte[] buf = new byte[1024];
			try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(out))) {
				int len = in.read(buf);
				while (len != -1) {
					bos.write(buf, 0, len);
					len = in.read(buf);
				}
			}
			return true;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return false;

	}
}
