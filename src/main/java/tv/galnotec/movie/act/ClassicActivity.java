/*
 * Shows a paged grid of movies, six per row and up to 48 per page. Loading runs on a
 * MovieGroupLoadThread. onMessage receives code 10 on success, renders the movies list and clears
 * any error; on code 11 it shows an error text that retries when clicked. loadTask stays set from
 * a load's start until its message arrives, so D-pad down (next page) and up (previous page) start
 * at most one load at a time. focusFirstRow and focusLastRow choose which cell takes focus after
 * rendering, and a focused cell scales up by 10%.
 */
package tv.galnotec.movie.act;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import tv.galnotec.movie.R;
import tv.galnotec.movie.net.Movie;

public class ClassicActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

	/**
	 * 6 columns by 8 rows: a page of exactly 48 movies counts as full, which is what allows paging
	 * down.
	 */
	private final int columnCount = 6;
	private final int pageSize = 6 * 8;
	private int page = 1;
	List<Movie> movies = new ArrayList<Movie>();
	
	private LayoutInflater inflater;
	private FrameLayout container;
	/**
	 * After rendering, the first cell takes focus when focusFirstRow is set and the last cell when
	 * focusLastRow is set. Paging down selects the first cell, paging up the last.
	 */
	private boolean focusFirstRow = true;
	private boolean focusLastRow = false;
	
	/**
	 * 上一次加载任务。
	 */
	private MovieGroupLoadThread loadTask = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);

        checkNetwork(true, this);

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
    
    /** 
     * 初始化控件。
     */
    private void initViews()
    {
    	setContentView(R.layout.activity_classicmovie);
    	
    	inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);    	
    	container = (FrameLayout) findViewById(R.id.classic_framelayout);	
    	// The image loader must exist before loadPage, because showMovies draws every poster
    	// through it.
    	setupLoader(R.drawable.movie_default, true, this);
    	
    	loadPage();
    }
    
    private void loadPage()
    {
    	showProgress();	
    	// The spinner shows even when a load is already pending; a new thread starts only when
    	// none is.
    	if (loadTask == null)
    	{
    		loadTask = new MovieGroupLoadThread(this, page, pageSize);
    		loadTask.start();
    	}
    }
    
    /**
     * 处理消息。
     */
    @Override
    protected void onMessage(Message msg)
    {
    	super.onMessage(msg);
    	
    	// 加载成功
    	if (msg.what == 10)
    	{
    		showMovies(movies);
    		showError("");
    	}
    	// 加载失败
    	else if (msg.what == 11)
    	{
            String msgContent = this.getResources().getString(R.string.async_content_error);
            showError(msgContent);
    	}
    	
    	// Cleared for every message code, success or failure, so paging and retries can start a
    	// new load afterwards.
    	loadTask = null;
    	hideProgress();
    }
    
    /**
     * Rebuilds the grid from scratch: old rows are removed first, and a null or empty list leaves
     * the container empty.
     */
    private void showMovies(List<Movie> pageMovies)
    {
    	if (container.getChildCount() > 0)
    	{
    		container.removeAllViews();
    	}
    	
    	if (pageMovies == null || pageMovies.size() == 0)
    		return;
    	
    	// 总共多少个影片
    	int movieCount = pageMovies.size();
    	// 总共多少行
    	int rowCount = movieCount / columnCount + ((movieCount % columnCount > 0) ? 1 : 0);
    	// The row count is the movie count divided by 6, rounded up: 13 movies give 2 full rows
    	// plus 1, so 3 rows.
    	for (int i = 0; i < rowCount; i++)
    	{
    		FrameLayout rowCell = (FrameLayout) inflater.inflate(R.layout.history_cell, null);
    		container.addView(rowCell);
    		
    		// All rows sit in one FrameLayout, so each row after the first is pushed down by its
    		// index times the _310px_in720p dimension. Row 0 keeps the inflated layout's own
    		// params.
    		if (i > 0)
    		{
    			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            	layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen._310px_in720p) * i, 0, 0);
            	rowCell.setLayoutParams(layoutParams);
    		}
    		
    		// Only the last row can be short: with 13 movies, row 2 holds 13 − 2 × 6 = 1 cell.
    		int columnNumber = i == rowCount - 1 ? movieCount - i * columnCount : columnCount;
    		for (int j = 0; j < columnNumber; j++)
    		{
    			FrameLayout layoutCell = (FrameLayout) inflater.inflate(R.layout.layout_history_movie, null);
    			// Margin of layoutCell 
        		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) this.getResources().getDimension(R.dimen._300px_in720p), (int) this.getResources().getDimension(R.dimen._340px_in720p));
        		// Cells are placed in the row's FrameLayout by left margin. Column 0 uses
        		// _f10px_in720p, and column j uses j times _200px_in720p minus _10px_in720p.
        		if (j == 0)
        		{
        			layoutParams.setMargins((int) this.getResources().getDimension(R.dimen._f10px_in720p), 0, 0, 0);
        		}
        		else
        		{
        			layoutParams.setMargins((int) this.getResources().getDimension(R.dimen._200px_in720p) * j - (int) this.getResources().getDimension(R.dimen._10px_in720p), 0, 0, 0);
        		}
    			
        		// Row-major index: row 1, column 3 reads movie 1 × 6 + 3 = 9.
        		Movie movie = pageMovies.get(i * columnCount + j);
        		layoutCell.setLayoutParams(layoutParams);
        		
        		layoutCell.setOnFocusChangeListener(this);
        		
    			ImageView image = (ImageView) layoutCell.findViewById(R.id.history_movie_image);
    			TextView textView = (TextView) layoutCell.findViewById(R.id.history_movie_textview);
    			
    			imageLoader.displayImage(image, movie.getMovieImage());
    			textView.setText(movie.getMovieName());
    			
    			layoutCell.setOnClickListener(new MovieDetailClickListener(this, movie));
    			setDefinitionBadge(movie, layoutCell);
    			
    			rowCell.addView(layoutCell);
    			
    	    	if (this.focusFirstRow && i == 0 && j == 0)
    	    	{
    	    		layoutCell.requestFocus();
    	    	}
    	    	if (this.focusLastRow && i == rowCount - 1 && j == columnNumber - 1)
    	    	{
    	    		layoutCell.requestFocus();
    	    	}
    		}
    	}
    }
    
    /**
     * Picks the corner badge from the definition code. 1 clears it, and 2, 3 and 4 set their
     * drawables. Any other value leaves whatever the cell layout already shows.
     */
    private void setDefinitionBadge(Movie movie, FrameLayout layoutCell)
	{		
		int def = movie.getDefinition();
		
		ImageView badge = (ImageView) layoutCell.findViewById(R.id.imgDef);
		
		if(def==1)
		{
			badge.setImageDrawable(null);
		}
		//高清
		if(def==2)
		{
			badge.setImageResource(R.drawable.hd_big);
		}
		if(def==3)
		{
			badge.setImageResource(R.drawable.sc_big);
		}
		//1080p
		if(def==4)
		{
			badge.setImageResource(R.drawable.p1080_big);
		}
	}
    
    /**
     * 显示错误信息。
     * @param error 错误信息。
     */
    private synchronized void showError(String error)
    {
    	TextView text = (TextView) findViewById(R.id.classic_txtError);
		// A null or empty message hides the text. Otherwise the text is shown, focused and made
		// clickable, so a click reaches onClick and retries.
		if(error == null || error.length() == 0)
		{
			text.setVisibility(View.GONE);
		}
		else
		{
			text.setVisibility(View.VISIBLE);
			text.requestFocus();
			text.setText(error);

			text.setOnClickListener(this);
		}
    }
    
    /**
     * 显示进度条。
     */
	private void showProgress()
	{
		ImageView image = (ImageView) findViewById(R.id.classic_image_progress);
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
		ImageView image = (ImageView) findViewById(R.id.classic_image_progress);

		// Detaching the animation stops the spin, and INVISIBLE keeps the spinner's space in the
		// layout.
		image.setAnimation(null);
		image.setVisibility(View.INVISIBLE);
	}

    @Override
    public void onFocusChange(View v, boolean hasFocus) 
    {
    	if(v == null) return;
    	
    	ScaleAnimation anim = null;
    	// Gaining focus scales the cell from 100% to 110% about its centre, with
    	// ClassicAnimationListener receiving the animation's events.
    	if(hasFocus)
    	{
    		anim = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        	anim.setAnimationListener(new ClassicAnimationListener(this, v));
    	}
    	else
    	{
    		// Losing focus scales back from 110%, hides the background view and resets the image
    		// and badge paddings.
    		anim = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    		View bg = v.findViewById(R.id.history_movie_bg);
    		if (bg != null)
    		{
    			bg.setVisibility(View.GONE);
    		}
    		
    		v.findViewById(R.id.history_movie_image).setPadding(0, 0, 0, 0);
    		
    		v.findViewById(R.id.imgDef).setPadding(0, 0, 0, 0);
    	}
    	
    	anim.setDuration(200);
    	// Without fillAfter, the cell would snap back to its original size when the 200 ms
    	// animation ends.
    	anim.setFillAfter(true);
    	v.startAnimation(anim);
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
		{
			// A page shorter than 48 is treated as the last one, so down does nothing there. A
			// pending load also blocks paging.
			if (movies != null && movies.size() == pageSize && loadTask == null)
			{
				page += 1;
				focusFirstRow = true;
		    	focusLastRow = false;
		    	showProgress();
				loadTask = new MovieGroupLoadThread(this, page, pageSize);
				loadTask.start();
			}
		}
		else if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
		{
			if (page > 1 && loadTask == null)
			{
				page -= 1;
				focusFirstRow = false;
				focusLastRow = true;
				showProgress();
				loadTask = new MovieGroupLoadThread(this, page, pageSize);
				loadTask.start();
			}
		}
		
		// The key still goes to the default handling, so focus moves as well as the page changing.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) 
	{
		// Only the error text is registered with this listener: a click hides it and reloads the
		// current page.
		TextView text = (TextView) findViewById(R.id.classic_txtError);
		text.setVisibility(View.GONE);
		loadPage();
	}
}
