/*
 * Static network helpers: a check for an active, connected network, and text-fetch shortcuts that
 * all lead to fetchTextWithCharset. The shortcuts default to a timeout of 20 and the UTF-8
 * charset.
 */
package tv.galnotec.movie.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

public class NetworkUtil {
	/**
	 * Returns false when the service is missing, there is no active network, the network is not
	 * connected, or any exception occurs.
	 */
	public static boolean isNetworkAvailable(Context context){
		try{
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(cm==null){
				return false;
			}else{
				NetworkInfo ni = cm.getActiveNetworkInfo();
				if(ni!=null&&ni.isConnected()&&ni.getState()==NetworkInfo.State.CONNECTED){
					return true;
				}
			}
		}catch(Exception e){
			
		}
		return false;
	}
	
	public static String fetchText(String url) throws IOException {
		return fetchTextWithTimeout(url, 20);
	}
	
	public static String fetchTextWithTimeout(String url, int timeout) throws IOException {
		return fetchTextWithCharset(url, "UTF-8", timeout);
	}
	
	/**
	 * Creates a new client for each call; a non-200 response gives an empty string.
	 */
	public static String fetchTextWithCharset(String url, String charset, int timeout) throws IOException {
		HttpTextClient client = new HttpTextClient(url, timeout);
		return client.fetchText(url, charset);
	}
}
