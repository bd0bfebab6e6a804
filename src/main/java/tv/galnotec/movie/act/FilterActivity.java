/*
 * Lets the user pick filter options and browse matching movies one 12-movie page at a time.
 * FilterListLoadThread runs first. Message 1 then builds a FilterDialog, which posts code 2 back
 * with itself; case 2 shows the dialog and requests page 1 with the selected ids. Each page result
 * arrives as msgLoadInitial or msgAppendPage with its movies and becomes one more
 * FilterMovieLayout page in the ViewPager. D-pad right requests the next page up to maxPages, MENU
 * reopens the dialog, and a click on a tagged view restarts from page 1 with the current
 * selection.
 */
package tv.galnotec.movie.act;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.galnotec.movie.R;
import tv.galnotec.movie.net.Filter;
import tv.galnotec.movie.net.Movie;
import tv.galnotec.movie.net.XiaoVLoader;
import tv.galnotec.movie.view.FilterMovieLayout;
import tv.galnotec.movie.view.FilterDialog;

public class FilterActivity extends BaseActivity implements View.OnClickListener
{
	XiaoVLoader filterLoader;
	Map<String, List<Filter>> filterMap;
	
	private ViewPager viewPager;
	private List<View> pageViews;
	private ViewPagerAdapter pagerAdapter;
	private FilterDialog filterDialog;
	
	/**
	 * Codes sent back by the movie load threads; 1 and 2 are used as literals for the filter list
	 * and the dialog.
	 */
	private final int msgLoadFailure = 3;
	private final int msgLoadInitial = 4;
	private final int msgAppendPage = 5;
	private final int msgNoResult = 6;
	private final int msgLoadFinished = 7;
	
	private final int pageSize = 12;
	private final int maxPages = 20;
	/**
	 * Page number for the next request. Each request passes nextPage++, so after page 1 is
	 * requested it holds 2.
	 */
	private int nextPage = 1;
	
	List<Movie> movies = new ArrayList<Movie>();
	private List<Integer> selectedIds = new ArrayList<Integer>();
	
	/**
	 * Count shown by showResultCount between the two filter_text strings.
	 */
	int resultCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_filter);
		
		checkNetwork(true, this);
		
		filterLoader = new XiaoVLoader();
		filterMap = new HashMap<String, List<Filter>>();
		
		viewPager = (ViewPager) findViewById(R.id.filter_viewpager);
		pageViews = new ArrayList<View>();
		
		initViews();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void initViews()
	{
		FilterListLoadThread loadThread = new FilterListLoadThread(this);
		loadThread.start();
	}
	
	@Override
	protected void onMessage(Message msg)
	{
		switch (msg.what)
		{
		// 筛选条件已加载
		case 1:
			filterDialog = new FilterDialog(this);
			// 2 is the code the FilterDialog posts back. Case 2 expects msg.obj to be that
			// FilterDialog.
			filterDialog.setup(handler, 2, filterMap, this);
			break;
		// 筛选视图就绪
		case 2:
			filterDialog = (FilterDialog)(msg.obj);
			filterDialog.show();
			selectedIds = filterDialog.getSelectedIds();
			new FilterMovieLoadThread(this, selectedIds, nextPage++, pageSize, msgLoadInitial).start();
			
			showProgress();
			break;
		// An empty result and a failure both drop the shown pages, then show the count and an
		// error text.
		case msgNoResult:
			viewPager.removeAllViews();
			
			showResultCount();
			String msgContent = this.getResources().getString(R.string.filter_no_result);
            showError(msgContent);
			this.hideProgress();
			break;
		case msgLoadFailure:
			viewPager.removeAllViews();
			
			showResultCount();
			showError(getResources().getString(R.string.filter_error));
			this.hideProgress();
			break;
		// Only the first page updates the result count; appended pages keep it.
		case msgLoadInitial:
			// The page's movies come with its message.
			movies = (List<Movie>) msg.obj;
			showError("");
			showResultCount();
			showPages();
			
			this.hideProgress();
			break;
		case msgAppendPage:
			movies = (List<Movie>) msg.obj;
			showError("");
			showPages();
			
			this.hideProgress();
			break;
		case msgLoadFinished:
			this.hideProgress();
			break;
		default:
			break;
    	}
	}
	
	private void showResultCount()
	{
		String resultText = this.getResources().getString(R.string.filter_text_0) + String.valueOf(resultCount) +
			this.getResources().getString(R.string.filter_text_1);
		TextView resultView = (TextView)findViewById(R.id.filter_num_textview);
		resultView.setText(resultText);
	}
	
	/**
	 * Appends one page view per call. After a fresh start (nextPage is 2, so page 1 was just
	 * requested) the adapter is set again to show the first page. Otherwise the pager moves to the
	 * newest page: after page 3 is requested, nextPage is 4 and item 4 − 2 = 2 is shown.
	 */
	private void showPages()
	{
		pageViews.add(new FilterMovieLayout(this, movies));
		
		if (pagerAdapter == null)
		{
			pagerAdapter = new ViewPagerAdapter(pageViews);
			viewPager.setAdapter(pagerAdapter);
		}
		else
		{
			pagerAdapter.setViews(pageViews);
			pagerAdapter.notifyDataSetChanged();
			if (nextPage == 2)
				viewPager.setAdapter(pagerAdapter);
			else
				viewPager.setCurrentItem(nextPage - 2);
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		// Resets paging and empties the pager before any reload, so results for a new selection
		// start again at page 1.
		nextPage = 1;
		pageViews.clear();
		if (pagerAdapter != null)
		{
			pagerAdapter.setViews(pageViews);
			pagerAdapter.notifyDataSetChanged();
		}
		// Only a view carrying a tag starts a load; an untagged view just clears the pages.
		if (v.getTag() != null)
		{
			selectedIds = filterDialog.getSelectedIds();
			new FilterMovieLoadThread(this, selectedIds, nextPage++, pageSize, msgLoadInitial).start();
			showProgress();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// A MENU press before filterDialog exists throws here. The exception is logged and the key
		// falls through to super.
		try
		{
			if (keyCode == KeyEvent.KEYCODE_MENU)
			{
				filterDialog.show();
				return true;
			}
			else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
			{
				// At most 20 pages are requested. RIGHT is consumed either way, so it never moves
				// focus.
				if (nextPage <= maxPages)
				{
					new FilterMovieLoadThread(this, selectedIds, nextPage++, pageSize, msgAppendPage).start();
					showProgress();
				}
				return true;
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
     * 显示错误信息。
     * @param error 错误信息。
     */
    private synchronized void showError(String error)
    {
    	TextView text = (TextView) findViewById(R.id.filter_txtError);
		// Hides the text on null or empty input. Unlike the classic screen, the text is neither
		// focused nor clickable here.
		if(error == null || error.length() == 0)
		{
			text.setVisibility(View.GONE);
		}
		else
		{
			text.setVisibility(View.VISIBLE);
			text.setText(error);
		}
    }
    
    /**
     * 显示进度条。
     */
	private void showProgress()
	{
		ImageView image = (ImageView) findViewById(R.id.filter_image_progress);
		image.setVisibility(View.VISIBLE);

		Animation anim = AnimationUtils.loadAnimation(this, R.anim.player_loading);
		anim.setInterpolator(new LinearInterpolator());
		image.startAnimation(anim);
	}

	/**
	 * 隐藏进度条。
	 */
	private void hideProgress()
	{
		ImageView image = (ImageView) findViewById(R.id.filter_image_progress);

		image.setAnimation(null);
		image.setVisibility(View.INVISIBLE);
	}
}
