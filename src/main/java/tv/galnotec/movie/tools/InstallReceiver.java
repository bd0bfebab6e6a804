/*
 * Deletes the app's downloaded apk once package tv.galnotec.movie has been installed or replaced.
 * The folder comes from getDownloadDir, and the file name is built from the installed package's
 * versionName. The file removed is therefore the one named after the version now installed.
 */
package tv.galnotec.movie.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class InstallReceiver extends BroadcastReceiver {

	/** 下载文件路径 */
	private String downloadDir;
	/**
	 * Stored so that getApkFileName can reach the package manager. It is set again on each
	 * broadcast.
	 */
	private Context context;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		downloadDir = getDownloadDir();
		// Package broadcasts carry a "package:<name>" URI, and its scheme-specific part is the
		// bare package name.
		String packageName = intent.getData().getSchemeSpecificPart(); // 获取安装应用的包名。
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {// 监听应用安装
			Log.d("add", "有应用被添加"+packageName);
			
			if(packageName.equals("tv.galnotec.movie")){
				File f = new File (downloadDir,getApkFileName());
				if(f.exists()){
					Log.d("deletefile", getApkFileName()+"被删除");
					f.delete();
				}
			}
		}else if(Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())){
			Log.d("replaced", "有应用被替换"+packageName);
			if(packageName.equals("tv.galnotec.movie")){
				File f = new File (downloadDir,getApkFileName());
				if(f.exists()){
					Log.d("deletefile", getApkFileName()+"被删除");
					f.delete();
				}
			}
		}

	}
	
	private String getApkFileName(){
		String fileName = null;
		try{
			PackageInfo info = context.getPackageManager().getPackageInfo("tv.galnotec.movie", 0);
			// The name is a fixed prefix followed by versionName and ".apk". It is null when the
			// package cannot be found.
			fileName = "小V电影" + info.versionName + ".apk";
		}
		catch (PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		return fileName;
	}
	
	public String getDownloadDir() {
		String savePath = "";
		// Prefers xiaoV/download on external storage when that storage is readable and writable.
		// Otherwise it uses the app's data directory with a trailing slash. If neither qualifies,
		// the result is "".
		String sdName = Environment.getExternalStorageDirectory().getPath();
		File sd = new File(sdName);
		
		if (sd.canRead() && sd.canWrite()) {
			savePath = sdName + "/" + "xiaoV/download";
		} else {
			String base = Environment.getDataDirectory().getAbsolutePath();
			String dataDir = base + "/data/tv.galnotec.movie";
			File dataDirFile = new File(dataDir);
			if(dataDirFile.canRead() && dataDirFile.canWrite()){
				savePath = dataDir + "/";
			}
		}
		return savePath;
	}


}
