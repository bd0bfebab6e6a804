/*
 * Downloads images over HTTP and keeps them in two places: a static map of soft references keyed
 * by URL, which downloadBitmap checks first and fills, and PNG files under a cache directory
 * chosen in the constructor. cacheImage creates that directory or, if it already exists, trims it,
 * then downloads one image and saves it. loadBitmapFile reads a saved file back. getLoader hands
 * the same directory to an ImageLoader with both memory and disk caching on.
 */
package tv.galnotec.movie.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.DateUtils;

import com.image.loader.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ImageCache {
	Context context;
	private String cacheDir;
	/**
	 * A file counts as expired once isExpired's whole-day age exceeds this value.
	 */
	private int expireDays = 1;
	/**
	 * trimCache skips cleanup while the directory holds fewer files than this and space is not
	 * low.
	 */
	private int maxFileCount = 1000;
	/**
	 * 200 MiB, or 209,715,200 bytes, passed to ImageLoader as its disk limit.
	 */
	private int maxCacheBytes = 200 * 1024 * 1024;
	/**
	 * Shared by every instance and every static call. The garbage collector may clear a soft
	 * reference, and a cleared entry is then treated as a miss and downloaded again.
	 */
	public static Map<String, SoftReference<Bitmap>> memoryCache = new HashMap<String, SoftReference<Bitmap>>();
	
	/**
	 * Chooses the directory in this order: external storage when it is requested, mounted and both
	 * readable and writable; otherwise the app folder under the data directory, if that is
	 * readable and writable. When external storage is not requested or not mounted, the context's
	 * cache dir is used. If both checks fail, cacheDir stays null.
	 */
	public ImageCache(Context context,String cacheName,boolean useSDCard){
		this.context = context;
		if(useSDCard&&isSdCardMounted()){
			String sdcardDir = Environment.getExternalStorageDirectory().getPath();
			File cacheDirFile = new File(sdcardDir);
			if(cacheDirFile.canRead()&&cacheDirFile.canWrite()){
				cacheDir = sdcardDir+"/"+cacheName;
			}else{
				sdcardDir = Environment.getDataDirectory().getAbsolutePath()+"/data/tv.galnotec.movie";
				cacheDirFile = new File(sdcardDir);
				if(cacheDirFile.canRead()&&cacheDirFile.canWrite()){
					cacheDir = sdcardDir+"/"+cacheName;
				}
			}
		}else{
			cacheDir = context.getCacheDir().getAbsolutePath()+"/"+cacheName;
		}
	}
	
	/**
	 * Same choice as the other constructor, with the fixed subpath xiaoV/cache/image in place of a
	 * caller-supplied name.
	 */
	public ImageCache(Context context,boolean useSDCard){
		this.context = context;
		if(useSDCard&&isSdCardMounted()){
			String sdcardDir = Environment.getExternalStorageDirectory().getPath();
			File cacheDirFile = new File(sdcardDir);
			if(cacheDirFile.canRead()&&cacheDirFile.canWrite()){
				cacheDir = sdcardDir+"/"+"xiaoV/cache/image";
			}else{
				sdcardDir = Environment.getDataDirectory().getAbsolutePath()+"/data/tv.galnotec.movie";
				cacheDirFile = new File(sdcardDir);
				if(cacheDirFile.canRead()&&cacheDirFile.canWrite()){
					cacheDir = sdcardDir+"/"+"xiaoV/cache/image";
				}
			}
		}else{
			cacheDir = context.getCacheDir().getAbsolutePath()+"/"+"xiaoV/cache/image";
		}
	}
	
	/**
	 * Trimming runs only when the directory already existed, and the download uses a 20-second
	 * connect timeout. A failed download saves nothing, because saveBitmap ignores null, and every
	 * exception is printed and swallowed.
	 */
	public void cacheImage(String url,String fileName){
		if (url != null)
			url = url.trim();
		try {
			File filePath = new File(cacheDir);
			if(!filePath.exists()){
				filePath.mkdirs();
			}else{
				trimCache();
			}
			String fileString = cacheDir+"/"+fileName;
			saveBitmap(downloadBitmap(url,20),fileString);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * createNewFile leaves an existing file in place, and the stream then overwrites its contents.
	 * PNG is lossless, so the quality of 100 has no effect on the result.
	 */
	private void saveBitmap(Bitmap bm, String fileString) throws IOException {
		if(bm!=null){
			File imageFile = new File(fileString);			
			imageFile.createNewFile();
			FileOutputStream fout = null;
	        try {
	            fout = new FileOutputStream(imageFile);    
	        } catch (FileNotFoundException e) {
	            e.printStackTrace();
	        }   
	        bm.compress(Bitmap.CompressFormat.PNG, 100, fout);
	        try {
	        	fout.flush(); 
	        	fout.close();		
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
		 }
	}
	
    /**
     * Returns the cached bitmap if its soft reference still holds one; otherwise it downloads and
     * decodes the image. The timeout argument is in seconds, so 20 becomes 20000 ms. A null decode
     * is cached as a reference to null, which reads as a miss on the next call. Any exception or
     * out-of-memory error returns null.
     */
    public static Bitmap downloadBitmap(String url,int localTimeout) {
    	Bitmap mBitmap = null;
    	InputStream in = null;
		HttpURLConnection conn = null;
    	if(memoryCache.containsKey(url)){
    		mBitmap = memoryCache.get(url).get();
    		if(mBitmap!=null){
    			return mBitmap;
    		}
    	}
    	try{
        	conn = (HttpURLConnection)new URL(url).openConnection();
        	conn.setConnectTimeout(localTimeout*1000);
        	conn.setDoInput(true);
        	conn.setUseCaches(false);
        	in = conn.getInputStream();
        	mBitmap = BitmapFactory.decodeStream(in);
        	
        	SoftReference<Bitmap> sbit = new SoftReference<Bitmap>(mBitmap);
        	memoryCache.put(url, sbit);
        	in.close();
    	}catch(OutOfMemoryError e){
    		mBitmap = null;
    		e.printStackTrace();
    	}catch (Exception e) {
    		mBitmap = null;
			e.printStackTrace();
		}finally{
			// The stream and the connection are released however the decode ends.
			try {
				if (in != null) in.close();
			} catch (IOException e) {
			}
			if (conn != null) conn.disconnect();
		}
        return mBitmap;
    }
    
	/**
	 * RGB_565 stores 2 bytes per pixel instead of 4, and the purgeable options let the system
	 * reclaim pixel memory. Returns null when the file is missing or decoding fails.
	 */
	public static Bitmap loadBitmapFile(String pathName) {	
		Bitmap bitmap = null;
		if (new File(pathName).exists()) {
			try {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inPreferredConfig = Bitmap.Config.RGB_565;
				opts.inPurgeable = true;
				opts.inInputShareable = true;
				bitmap = BitmapFactory.decodeFile(pathName, opts);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return bitmap;
	}
	
	/**
	 * Only expired files are deleted, so a crowded directory of recent files is left as it is.
	 */
	private void trimCache()
    {
        File dir = new File(cacheDir);
        File[] files = dir.listFiles();
        // only clean up when there are too many files or free space is low
        if ((files == null || files.length < maxFileCount) && getAvailableSpaceKb() > 5)
            return;
        for (int i = 0; i < files.length; i++)
        {
            File f = files[i];
            if (isExpired(f))
                f.delete();
        }
    }
    private int getAvailableSpaceKb()
    {
        File pathFile = Environment.getDataDirectory();
        StatFs stat = new StatFs(pathFile.getPath());
        // The block count is cast to double before multiplying, so the product of two ints cannot
        // overflow; for example, 1000 blocks of 4096 bytes gives 4000 KB.
        double space = (double) stat.getAvailableBlocks() *  stat.getBlockSize() / 1024;
        return (int)space;
    }
    private boolean isExpired(File f)
    {
        // Age is taken from the last-modified time; Math.abs counts a future timestamp by its
        // distance, the same as a past one.
        long curTime = System.currentTimeMillis();
        // Integer division truncates, so with expireDays at 1 a file must be at least two whole days
        // old.
        double daysFromNow = Math.abs((curTime - f.lastModified()) / DateUtils.DAY_IN_MILLIS);
        return daysFromNow > expireDays;
    }
    public ImageLoader getLoader()
    {
    	File dir = new File(cacheDir);
		if(!dir.exists()) dir.mkdirs();
        // Maximum heap in KB, with a fifth of it given to the loader's memory cache; a 64 MB heap
        // gives 65536 and then 13107.
        int memClass = (int)(Runtime.getRuntime().maxMemory() / 1024);
        int memCacheSize = memClass / 5;
        ImageLoader loader = new ImageLoader(context, cacheDir, memCacheSize, maxCacheBytes);
        loader.setDiskCacheEnabled(true);
        loader.setMemoryCacheEnabled(true);
        return loader;
    }
    public boolean isSdCardMounted() {
		// Only MEDIA_MOUNTED counts, so a read-only mount is treated as unavailable.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
}
