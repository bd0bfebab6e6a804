/*
 * Base for the app's screens: onCreate makes the window full screen with no title bar, and
 * subclasses then call setupLoader or setupLoaderWithPage to build an image loader and an
 * XiaoVLoader before showing content. It also provides formatRating, which turns an integer rating
 * into a one-decimal string. onMessage is an empty hook that subclasses override to react to
 * numbered messages. checkNetwork shows a dialog when no connection is available.
 */
package tv.galnotec.movie.act;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.image.loader.ImageLoader;

import tv.galnotec.movie.R;
import tv.galnotec.movie.net.XiaoVLoader;
import tv.galnotec.movie.tools.ImageCache;
import tv.galnotec.movie.tools.NetworkUtil;
import tv.galnotec.movie.view.MyDialog;

public class BaseActivity extends Activity 
{
	/**
	 * Subclasses post numbered messages on this handler and react to them by overriding onMessage.
	 */
	protected Handler handler = new ActivityMessageHandler(this);
	protected XiaoVLoader loader;
	
	protected ImageLoader imageLoader;
	protected ImageCache imageLoaderFactory;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setupWindow();
	}
	
	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
		System.gc();
	}
	
	public void setupLoader(int defaultImageResource, boolean loadImages, Context context)
	{
		// -1 means no separate failure image, so both the loading state and a failed load show
		// defaultImageResource.
		setupLoaderWithPage(defaultImageResource, -1, loadImages, context);
	}
	
	public void setupLoaderWithPage(int defaultImageResource, int defaultPage, boolean loadImages, Context context)
	{
		this.imageLoaderFactory = new ImageCache(context, loadImages);
		this.imageLoader = imageLoaderFactory.getLoader();
		this.imageLoader.setLoadingImage(defaultImageResource);
		this.imageLoader.setLoadFailedImage(defaultImageResource);
		// A page resource replaces the failure image set just above: with defaultPage given,
		// loading shows defaultImageResource and a failed load shows defaultPage.
		if (defaultPage != -1)
		{
			this.imageLoader.setLoadFailedImage(defaultPage);
		}
		this.loader = new XiaoVLoader();
	}
	
	/**
	 * Reads the rating as tenths on a 0–100 scale: 87 splits into 8 and 7, giving "8.7", and 5
	 * gives "0.5". 100 or more is clamped to "10", and 0 or less gives "0".
	 */
	protected String formatRating(int rating)
	{
		String ratingStr = "0";
		if (rating <= 0)
		{
			ratingStr = "0";
		}
		else if (rating >= 100)
		{
			ratingStr = "10";
		}
		else
		{
			int reminder = rating % 10;
			int quotient = rating / 10;
			ratingStr = quotient + "." + reminder;
		}
		return ratingStr;
	}
	
	protected void onMessage(Message msg)
	{
	}

	protected void setupWindow()
	{
		// requestWindowFeature only takes effect before setContentView, so subclasses set their
		// layout after super.onCreate. Any exception is printed and the activity keeps starting
		// with its default window.
		try 
		{
			// 全屏，并绘制系统栏背景
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	protected boolean checkNetwork(boolean finish, Context context)
	{	
		// Returns true when a connection exists. Otherwise it shows a two-button dialog whose
		// listener receives the finish flag, and returns false.
		boolean result = true;
		// 网络连接不可用
		if (!NetworkUtil.isNetworkAvailable(context)) 
		{
			String title = getResources().getString(R.string.wobo_player_reminder);
			String mesasge = getResources().getString(R.string.wobo_player_net_link_failure);
			String positive = getResources().getString(R.string.wobo_player_select_ensure);
			String negative = getResources().getString(R.string.wobo_player_select_cancel);
                    
			DialogButtonClickListener listener = 
				new DialogButtonClickListener(this, finish);
                    
			new MyDialog(context, R.style.MyDialog, title, mesasge, positive, negative, listener, R.layout.history_dialog).show();
		
			result = false;
		}
		
		return result;
	}
}
