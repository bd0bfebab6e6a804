/*
 * Shows the details screen for the movie whose id arrives as the "movieId" intent extra. onCreate
 * starts a loading spinner and a MovieDetailLoadThread for that id, then looks up the ViewPager
 * and the top RadioGroup of tab buttons. setupTabs later installs the pager adapter, the
 * page-change listener and the per-tab listeners, and opens the page at currentTab. hideLoading
 * stops the spinner.
 */
package tv.galnotec.movie.act;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import tv.galnotec.movie.R;
import tv.galnotec.movie.net.Movie;
import tv.galnotec.movie.net.Resource;

public class DetailsMainActivity extends BaseActivity implements View.OnClickListener
{	
	/**
	 * Static reference to the most recently created instance, assigned in onCreate.
	 */
	public static Activity instance = null;
	private FrameLayout rootLayout;
	TextView showText;
	ViewPager viewPager;
	List<View> pageViews;
	RadioGroup topBar;
	
	List<Movie> relatedMovies;
	List<Resource> resources;
	public Movie movie;
	
	Handler loadHandler = new DetailsMessageHandler(this);
	
	int lastKeyCode;
	/**
	 * Tab indices: the pager opens on tab 1, and onCreate focuses the second tab button to match.
	 */
	private final int initialTab = 1;
	private final int noTab = 0;

	private int currentTab = initialTab;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_details_main);
		
		checkNetwork(true, this);
		
		//设置背景
		this.rootLayout = (FrameLayout) this.findViewById(android.R.id.content);
		this.rootLayout.setBackgroundResource(R.drawable.bg);
		
		instance = this;
		
		this.showLoading();
		// getExtras() must be non-null; a missing "movieId" key gives 0.
		int id = this.getIntent().getExtras().getInt("movieId");
		new MovieDetailLoadThread(this, id).start();
		
		showText =(TextView)findViewById(R.id.details_show_txt);
		viewPager = (ViewPager)findViewById(R.id.details_viewpager);
		topBar = (RadioGroup)findViewById(R.id.details_topbar);
		topBar.getChildAt(1).requestFocus();
		pageViews = new ArrayList<View>();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**
	 * Starts the spin without changing visibility, so the layout decides whether the spinner is
	 * visible.
	 */
	private void showLoading()
	{
		ImageView image = (ImageView) this.findViewById(R.id.pb_moviedetail);

		Animation anim = AnimationUtils.loadAnimation(this, R.anim.player_loading);
		anim.setInterpolator(new LinearInterpolator());
		image.startAnimation(anim);
	}

	final void hideLoading()
	{
		ImageView image = (ImageView) this.findViewById(R.id.pb_moviedetail);

		image.setAnimation(null);
		image.setVisibility(View.INVISIBLE);
	}

	/**
	 * 初始化页面和顶部标签栏。
	 */
	final void setupTabs()
	{
		// Must run after onCreate has found viewPager and topBar. Each tab button gets its index
		// as its tag and shares one focus listener and one key listener with the others.
		viewPager.setAdapter(new DetailsPagerAdapter(this));
		viewPager.setOnPageChangeListener(new DetailsPageChangeListener(this));
		
		TabFocusListener tabFocusListener = new TabFocusListener(this);
		DetailsKeyListener keyListener = new DetailsKeyListener(this);
		for (int i = 0; i < topBar.getChildCount(); i++)
		{
			RadioButton button = (RadioButton)(topBar.getChildAt(i));
			button.setOnFocusChangeListener(tabFocusListener);
			button.setOnKeyListener(keyListener);
			button.setTag(i);
			button.setOnClickListener(this);
		}
		
		viewPager.setCurrentItem(currentTab);
	}
	
	@Override
	public void onClick(View v) 
	{
		// A click on a tab only moves focus to it.
		v.requestFocus();
	}
}
