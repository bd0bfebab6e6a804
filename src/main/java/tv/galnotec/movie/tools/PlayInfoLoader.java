/*
 * Turns a play URL into a PlayInfo using a plugin jar in the app's files directory. The
 * UrlResolution class is loaded from the jar, downloaded and retried once if missing, and its
 * absence after that raises PlayError with a localized message. getPlayList(url, prefix,
 * "chinese", "tv.galnotec.movie") is called through reflection, and the JSON it returns is parsed.
 * A failed call or parse yields null, and a status other than "ok" yields a PlayInfo holding only
 * the status.
 */
package tv.galnotec.movie.tools;

import android.annotation.SuppressLint;
import android.util.Log;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import tv.galnotec.movie.R;
import tv.galnotec.movie.model.PlayError;
import tv.galnotec.movie.model.PlayInfo;
import tv.galnotec.movie.net.WoboApplication;

public class PlayInfoLoader {

	private String pluginJarPath;

	public PlayInfoLoader() {
		String path = WoboApplication.getAppContext().getFilesDir().getAbsolutePath();

		Log.v("dev", "path==" + path);
		// The same path that CommentLoader loads, so both loaders share one jar.
		pluginJarPath = path + "/plugin/" + "tv.galnotec.plugin/" + "tv.galnotec.plugin.jar";
	}

	public PlayInfo getPlayInfo(String url, String prefix) throws PlayError {
		Log.d("ExtractRealUrl", "getPlayInfo");
		Class clazz = loadPluginClass();
		clazz = ensurePluginLoaded(clazz);
		if (null == clazz) {
			throw new PlayError(WoboApplication.getAppContext().getResources()
					.getString(R.string.wobo_player_other_load_plug_failed));
		}
		PlayInfo playInfo = null;
		try {
			String playListJson = fetchPlayList(clazz, url, prefix);
			playInfo = parsePlayInfo(playListJson);
			// If parsing returned null, this call throws. The exception is caught below and null
			// is returned.
			playInfo.setSelectedDefinition(prefix);
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable tr) {
			tr.printStackTrace();
		}
		Log.d("ExtractRealUrl", "getPlayInfo, end");
		return playInfo;
	}

	private String fetchPlayList(Class clazz, String url, String prefix) throws IllegalAccessException,
			InstantiationException, InvocationTargetException {
		Object ins = clazz.newInstance();
		String playListJson;
		// getMethod needs the exact parameter types, here four Strings.
		Class[] stringArgs = stringParamTypes(4);
		try {
			Method pm = clazz.getMethod("getPlayList", stringArgs);
			playListJson = (String) pm.invoke(ins, url, prefix, "chinese", "tv.galnotec.movie");
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
			// The "" fed to parsePlayInfo makes nextValue throw at end of input, so the caller
			// receives null.
			playListJson = "";
		}
		return playListJson;
	}

	private Class[] stringParamTypes(int count) {
		Class stringArgs[] = new Class[count];
		for (int i = 0; i < count; i++) {
			stringArgs[i] = String.class;
		}
		return stringArgs;
	}

	@SuppressLint("NewApi")
	private Class loadPluginClass() {
		Class clazz = null;
		try {
			File dex = new File(pluginJarPath);
			DexClassLoader dexLoader = new DexClassLoader(dex.toString(), dex.getParentFile().getAbsolutePath(),
					null, ClassLoader.getSystemClassLoader().getParent());
			try {
				clazz = dexLoader.loadClass("tv.galnotec.plugin.UrlResolution");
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
				Thread.sleep(3000);
				clazz = loadPluginClass();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		return clazz;
	}

	private PlayInfo parsePlayInfo(String playListJson) {

		JSONTokener json = new JSONTokener(playListJson);
		PlayInfo playInfo = new PlayInfo();
		try {
			// A top-level JSON value that is not an object fails this cast and the whole result
			// becomes null.
			JSONObject data = (JSONObject) json.nextValue();

			String status = data.getString("status");
			playInfo.setStatus(status);
			if (status.equalsIgnoreCase("ok")) {
				if (data.has("playlist")) {
					playInfo.setPlayList(parseStringArray(data.getJSONArray("playlist")));
				}

				if (data.has("formatlist")) {
					playInfo.setFormatList(parseStringArray(data.getJSONArray("formatlist")));
				}

				// totaltime is read twice. It is stored as seconds through getInt, falling back to
				// 0, and again at 753 as milliseconds, so "125" gives 125 and 125000.
				if (data.has("totaltime")) {
					playInfo.setTotalTime(0);
					if (data.getString("totaltime") != null && !data.getString("totaltime").equals("")) {
						try {
							playInfo.setTotalTime(data.getInt("totaltime"));
						} catch (Exception e) {
							playInfo.setTotalTime(0);
						}
					}
				}
				if (data.has("userAgent")) {
					playInfo.setUserAgent(data.getString("userAgent"));
				}
				if (data.has("languagelist")) {
					playInfo.setLanguageList(parseStringArray(data.getJSONArray("languagelist")));
				}
				if (data.has("line")) {
					playInfo.setLine(data.getString("line"));
				}
				if (data.has("head")) {
					// head and tail must be integer text. A value such as "1.5" throws, and the
					// whole PlayInfo becomes null.
					playInfo.setHead(Integer.parseInt(data.getString("head")));
				}
				if (data.has("tail")) {
					playInfo.setTail(Integer.parseInt(data.getString("tail")));
				}
				if (data.has("totaltime")) {
					playInfo.setTotalTimeMs(0);
					if (data.getString("totaltime") != null && !data.getString("totaltime").equals("")) {
						try {
							playInfo.setTotalTimeMs(Integer.parseInt(data.getString("totaltime")) * 1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				List<String> list = parseDurationList(data);
				playInfo.setDurationList(list);
			}
		} catch (Exception e) {
			playInfo = null;
			e.printStackTrace();
		}
		return playInfo;
	}

	/**
	 * Skips null entries and repeats while keeping first-seen order, so ["a", null, "a", "b"]
	 * becomes [a, b].
	 */
	private List<String> parseStringArray(JSONArray jsonArray) throws JSONException {
		List<String> playList = new ArrayList<String>();
		for (int i = 0; i < jsonArray.length(); i++) {
			if (!jsonArray.isNull(i)) {
				String str = jsonArray.getString(i);
				if (!playList.contains(str)) {
					playList.add(str);
				}
			}
		}
		return playList;
	}

	// 解析可选的 durationList 数组，不存在、为空或解析出错时返回 null
	private List<String> parseDurationList(JSONObject data) {
		List<String> result = null;
		if (data.has("durationList")) {
			try {
				JSONArray array = data.getJSONArray("durationList");
				int count = array.length();
				if (count > 0) {
					List<String> items = new ArrayList<String>(count);
					// Unlike parseStringArray, repeated entries are kept here.
					for (int i = 0; i < count; i++) {
						items.add(array.getString(i));
					}
					return items;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
