/*
 * Fetches comments for a movie from a plugin jar in the app's files directory. getComments loads
 * the UrlResolution class from that jar. If the class is missing, ensurePluginLoaded downloads the
 * plugin and tries once more. The plugin's getCommnets method is then called through reflection on
 * a new instance, and any failure in that call leaves the empty-string result.
 */
package tv.galnotec.movie.tools;

import android.util.Log;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;

import tv.galnotec.movie.net.WoboApplication;

public class CommentLoader {

	private String pluginJarPath;
	
	public CommentLoader(){
		String path = WoboApplication.getAppContext().getFilesDir().getAbsolutePath();
		// Resolves to <filesDir>/plugin/tv.galnotec.plugin/tv.galnotec.plugin.jar, the same path
		// PlayInfoLoader builds.
		pluginJarPath = path+"/plugin/"+"tv.galnotec.plugin/"+"tv.galnotec.plugin.jar";
	}
	
	/**
	 * Returns null when the jar cannot be opened or the class is absent, because both kinds of
	 * failure are caught here.
	 */
	private Class loadPluginClass() {
		Class clazz = null;
		try {
			File dex = new File(pluginJarPath);
			// The jar's own folder serves as the optimized-dex output directory. The parent loader
			// is the system loader's parent, so parent delegation cannot reach the app's own
			// classes.
			DexClassLoader dexLoader = new DexClassLoader(dex.toString(), dex
					.getParentFile().getAbsolutePath(), null, ClassLoader
					.getSystemClassLoader().getParent());
			try {
				clazz = dexLoader
						.loadClass("tv.galnotec.plugin.UrlResolution");
			} catch (ClassNotFoundException e) {
				Log.d("ExtractRealUrl", "load jar failed");
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return clazz;
	}

	// 插件未加载时先下载插件，等待后重新加载
	private Class ensurePluginLoaded(Class clazz) {
		if (clazz == null) {
			try {
				PluginDownloader downloadLibs = new PluginDownloader();
				downloadLibs.download();
				// The retry depends on the jar being in place after this fixed 3000 ms pause.
				Thread.sleep(3000);
				clazz = loadPluginClass();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		return clazz;
	}

	public String getComments(String movieId, String movieKey) {
		Class clazz = loadPluginClass();
		clazz = ensurePluginLoaded(clazz);

		String result = "";
		try {
			Method m = clazz.getMethod("getCommnets", String.class, String.class);
			result = (String) m.invoke(clazz.newInstance(),movieId,movieKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
