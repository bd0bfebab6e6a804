/*
 * Downloads the plugin jar over HTTP and writes it to a fixed path under the app's files
 * directory, where the loaders read it.
 */
package tv.galnotec.movie.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import tv.galnotec.movie.net.WoboApplication;

/**
 * Fetches the URL plugin jar from the API server into the files directory, where PlayInfoLoader
 * and CommentLoader load it.
 */
public class PluginDownloader {

	public void download() throws IOException {
		File jar = new File(WoboApplication.getAppContext().getFilesDir(),
				"plugin/tv.galnotec.plugin/tv.galnotec.plugin.jar");
		// Creates the folder chain first, because FileOutputStream cannot create missing parent
		// folders.
		jar.getParentFile().mkdirs();
		HttpURLConnection conn = (HttpURLConnection) new URL(
				"http://movieapi.example/movie/v2/plugin/tv.galnotec.plugin.jar").openConnection();
		InputStream in = conn.getInputStream();
		// Opened only after getInputStream has succeeded, so a request that throws leaves the
		// existing jar untouched.
		OutputStream out = new FileOutputStream(jar);
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		out.close();
		in.close();
	}
}
