/*
 * Reads a string from the application's manifest meta-data; MessageService uses it for the push
 * API key.
 */
package tv.galnotec.movie.message;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaDataReader {

	/**
	 * 根据传入的上下文和Meta-data标签中的name属性值，获取Meta-data中在ApplicationInfo范围内的value属性值间。
	 * 
	 * @param cont
	 *            上下文context
	 * @param metaName
	 *            AndroidManifest配置文件中Meta-data的name属性值
	 * @return 返回value属性值，如果未找到则返回null
	 * */
	public static String getMetaData(Context cont, String metaName) {
	    String metaString = null;
	    // A null context or name, an unknown package, no meta-data bundle or an absent key all
	    // return null.
	    if (cont == null || metaName == null) {
	        return metaString;
	    }

	    try {
	        ApplicationInfo appInfo = cont.getPackageManager()
	                .getApplicationInfo(cont.getPackageName(), PackageManager.GET_META_DATA);
	        Bundle metaData = null;
	        if (null != appInfo) {
	            metaData = appInfo.metaData;
	        }
	        if (null != metaData) {
	            // A value declared as a number is not a String, so getString returns null for it
	            // too.
	            metaString = metaData.getString(metaName);
	        }
	    } catch (PackageManager.NameNotFoundException e) {
	    }
	    return metaString;
	}
	
}
