/*
 * Static helpers for talking to the server and reading its JSON replies. post sends a form body
 * tagged with device identifiers and returns the response stream, and getResponseText reads that
 * stream into a string. The analysisJson overloads turn the "data" array of a reply into objects
 * through Gson, and the four-argument overload also caches each good reply in shared preferences
 * under a caller-given name and reads that cache back when the reply is empty. post calls getMac,
 * getAndroidId and getVersionName on every request, and most failures are printed and turned into
 * null or an empty string rather than thrown.
 */
package tv.galnotec.movie.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.galnotec.movie.tools.PreferenceUtil;

public class Utils {

	/**
	 * Used for both the connect and the read timeout, in milliseconds, so a request can wait up to
	 * 10 s for each.
	 */
	private static final int DEFAULT_TIMEOUT = 10000;
	private static final String DEFAULT_CHARSET = "utf-8";

	/**
	 * Serves both as the JSON key read from a reply and as the preference key the reply's version
	 * is stored under.
	 */
	private static final String dataversion = "dataversion";

	/**
	 * JSON key of the array that every analysisJson overload deserializes; those methods name it
	 * Utils.data because their parameter of the same name hides it.
	 */
	private static final String data = "data";

	public static String getResponseText(String url) {
		return getResponseText(url, null);
	}

	/**
	 * If the request fails, post returns null, the reader constructor in inputStreamToString
	 * throws, that exception is caught, and the caller gets "" rather than null.
	 */
	public static String getResponseText(String url, String content) {
		InputStream response = post(url, content);
		return inputStreamToString(response);
	}

	public static InputStream post(String url) {
		return post(url, null);
	}

	/**
	 * Returns the open response stream only for HTTP 200; any other status or any exception gives
	 * null, and the caller owns the stream and must close it.
	 */
	public static InputStream post(String url, String content) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setReadTimeout(DEFAULT_TIMEOUT);
			conn.setConnectTimeout(DEFAULT_TIMEOUT);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("GET");
			// The request method stays GET except for URLs containing "history", which are sent as
			// POST.
			if(url.contains("history")){
				conn.setRequestMethod("POST");
			}
			
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("Charset", DEFAULT_CHARSET);
			
			conn.setRequestProperty("user-agent", DEFAULT_USERAGENT);
			// Content-length
			String newcontent = null;
			
			// Device fields are always appended; for example content "id=5" becomes
			// "id=5&mac=…&AndroidID=…&AppVersion=…&DevDetail=" plus the model name, while null
			// content starts at "mac=".
			if(content!=null){
				newcontent = content +"&mac="+ getMac() + "&AndroidID="+getAndroidId()+"&AppVersion="+getVersionName() + "&DevDetail="+ Build.MODEL;
			}else {
				newcontent = "mac=" + getMac() + "&AndroidID="+getAndroidId()+"&AppVersion="+getVersionName() + "&DevDetail="+ Build.MODEL;
			}

			// This local array hides the data field, and its byte length in UTF-8, not the
			// character count, is what goes into Content-length.
			byte[] data = newcontent.getBytes(DEFAULT_CHARSET);
			conn.setRequestProperty("Content-length", "" + data.length);
			OutputStream os = conn.getOutputStream();
			os.write(data);
			os.close();
			
			
			if (HttpURLConnection.HTTP_OK == conn.getResponseCode())
				return conn.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Lines are joined with "\n" and no trailing newline, so "a\r\nb\n" becomes "a\nb"; on any
	 * read error the text gathered so far is dropped and "" is returned, and the stream is closed
	 * in every case.
	 */
	public static String inputStreamToString(InputStream in) {
		String result = "";
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, DEFAULT_CHARSET));
			String line = null, seperator = "";
			StringBuffer buffer = new StringBuffer();
			while ((line = reader.readLine()) != null) {
				buffer.append(seperator).append(line);
				seperator = "\n";
			}
			reader.close();
			result = buffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static String toJson(Object obj) {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		return gson.toJson(obj);
	}

	/**
	 * Malformed JSON or a type mismatch is caught and gives null, and dates must match the same
	 * pattern toJson writes.
	 */
	public static <T> T fromJson(String json, Type t) {
		T obj = null;
		try {
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			obj = gson.fromJson(json, t);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	
	/**
	 * An empty prefName skips the cache entirely, while a non-empty one stores the reply's version
	 * and the whole raw reply under that name before deserializing.
	 */
	public static <T> T analysisJson(String data,Type t,String prefName,String cachedVersion){
		T object = null;
		// Falls back to the cached JSON when data is null or empty. Also falls back when
		// cachedVersion is non-empty and data is "{}". cachedVersion must not be null.
		if(data==null||data.equals("")||(!cachedVersion.equals("") && data.equals("{}"))){
			object = analysisJson(
			PreferenceUtil.getStringPreference(WoboApplication.getAppContext(), prefName, "json"),t,prefName);
		}else {
			try {
				JSONObject jsonObject = new JSONObject(data);
				String version = jsonObject.getString(dataversion);
				JSONArray jsonArray = jsonObject.getJSONArray(Utils.data);
				if(prefName.equals("")){
					object = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(jsonArray.toString(), t);
				}else {
					//存入json串到sp
					if(jsonArray == null){
						object = analysisJson(
								PreferenceUtil.getStringPreference(WoboApplication.getAppContext(), prefName, "json"),t,prefName);
					}else {
						PreferenceUtil.putStringPreference(WoboApplication.getAppContext(), prefName, dataversion, version );
						// The full reply, not just the array, is stored, because the
						// three-argument overload that reads it back looks up the "data" key
						// itself.
						PreferenceUtil.putStringPreference(WoboApplication.getAppContext(), prefName, "json",data );
						object = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(jsonArray.toString(), t);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return object;
	}
	
	/**
	 * Cache-free variant: null, "" or "{}" gives null without parsing, and a reply missing the
	 * "data" array also gives null.
	 */
	public static <T> T analysisJson(String data,Type t){
		T object = null;
		if(data!=null&&!data.equals("")&&!data.equals("{}")){
			try {
				JSONObject jsonObject = new JSONObject(data);
				JSONArray jsonArray = jsonObject.getJSONArray(Utils.data);
				object = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(jsonArray.toString(), t);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return object;
	}
	
	
	/**
	 * Parses whatever string it is given with no empty-input guard, so cached text that is absent
	 * or invalid ends in the catch and returns null.
	 */
	public static <T> T analysisJson(String data,Type t,String prefName){
		T object = null;
			try {
				JSONObject jsonObject = new JSONObject(data);
				JSONArray jsonArray = jsonObject.getJSONArray(Utils.data);
				object = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(jsonArray.toString(), t);
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		return object;
	}

	/**
	 * Sent as the user-agent header on every request from post.
	 */
	private static final String DEFAULT_USERAGENT="Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/27.0.1453.110 Safari/537.36";
	
	
	
	/**
	 * 获取版本名
	 * @return String 当前版本名
	 */
	public static String getVersionName()
	{
		return getVersionName( WoboApplication.getAppContext(), WoboApplication.getAppContext().getPackageName() );
	}
	public static String getVersionName(Context context)
	{
		return getVersionName( context, context.getPackageName());
	}
	/**
	 * 获取版本名
	 * @param context
	 *
	 * @param packageName
	 * @return String 返回版
	 */
	public static String getVersionName( Context context, String packageName )
	{
		String strFullVersion = "";

		try
		{
			PackageInfo curPack = getPackageInfo( context, packageName );
			if(curPack != null && curPack.versionName != null && curPack.versionName.length() > 0)
				strFullVersion = curPack.versionName;
		}
		catch( Exception e )
		{
		}

		return strFullVersion;
	}
	/**
	 * 获取版本信息
	 * @param
	 * @param packageName    指定软件包名
	 * @return PackageInfo 返回版本信息
	 * @throws PackageManager.NameNotFoundException
	 */
	public static PackageInfo getPackageInfo(Context context, String packageName)
			throws PackageManager.NameNotFoundException
	{
		PackageManager manager;

		manager = context.getPackageManager();
		// Flags 0 asks for basic package info only, which is enough for versionName.
		return manager.getPackageInfo(packageName, 0);
	}
	
	
	/**
	 * 获取设备的mac  
	 * @return
	 */
	
	
	public static String getMac(){
		// Stays null when the command prints nothing or fails; otherwise it holds the trimmed
		// first line of the wlan0 address file.
		String macSerial = null;
		try {
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            String line = "";
            while (line != null){
                    line = input.readLine();
                    if (line != null)    {
                            macSerial = line.trim();
                            break;
                    }
            }
            input.close();
            ir.close();
	}catch (Exception e) {
        e.printStackTrace();
	}
	
	
		return macSerial;
		
	}
	

    private static String getAndroidId() {
        // Whatever this returns, including null, is logged and then concatenated into every
        // request body by post.
        String android_id = Settings.System.getString(WoboApplication.getAppContext().getContentResolver(),
                                            "android_id"); 
        Log.d("ANDROID_ID",android_id+" " );
        return android_id;
    }
	
	
}
