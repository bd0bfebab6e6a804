/*
 * Shows a gallery of movies and the details of the selected one, with both lists loaded by
 * background threads. onMessage treats message 1 as the movie list having been loaded into movies.
 * It then stops the spinner, builds the gallery adapter, restores the saved position and shows
 * that movie's details. Message 3 means resources have been loaded: the current movie and its
 * first resource are copied into playParams and the play list dialog opens. The gallery position
 * is saved in onStop and read back on the next list load, and a click on the error text restarts
 * the spinner and the load.
 */
package tv.galnotec.movie.act;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import tv.galnotec.movie.R;
import tv.galnotec.movie.model.MovieInfo;
import tv.galnotec.movie.net.Movie;
import tv.galnotec.movie.net.Resource;
import tv.galnotec.movie.tools.PreferenceUtil;
import tv.galnotec.movie.view.VideoGallery;

public class Act_Async extends BaseActivity implements View.OnClickListener{

	private VideoGallery gallery;
	private MovieGalleryAdapter galleryAdapter;
	private TextView movieName;
	private TextView gradeScore;
	private TextView movieContent;
	private TextView movieActors;
	private TextView movieType;
	private TextView errorText;
	
	Movie currentMovie;
	int movieId;
	List<Movie> movies;
	List<Resource> resources;
	
	/**
	 * Reused for every resource load; message 3 overwrites its fields each time before the play
	 * list is opened.
	 */
	private MovieInfo playParams = new MovieInfo();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkNetwork(true, this);
		initViews();
	}
	/**加载控件
	 */
	public void initViews() {
		setContentView(R.layout.act_async);
		findViews();
		// The spinner starts before the load thread so it shows while movies is still empty;
		// message 1 stops it whether or not the load found anything.
		startLoadingAnimation();
		setupLoader(R.drawable.act_async_default, true, this);
		setListeners();
		loadMovies();
	}

	/**查找控件
	 */
	private void findViews() {
		gallery = (VideoGallery) findViewById(R.id.async_gallery);
		movieName = (TextView) findViewById(R.id.async_movie_name);
		gradeScore = (TextView) findViewById(R.id.async_grade_score);
		movieContent = (TextView) findViewById(R.id.async_movie_content);
		movieType = (TextView) findViewById(R.id.async_movie_type);
		movieActors = (TextView) findViewById(R.id.async_movie_actors);
		errorText = (TextView) findViewById(R.id.async_text_error);
	}
	
	/**启动加载动画
	 */
	private void startLoadingAnimation() {
		ImageView loadingImage = (ImageView) findViewById(R.id.async_image_progress);
		loadingImage.setVisibility(View.VISIBLE);
		Animation loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.player_loading);
		LinearInterpolator interpolator = new LinearInterpolator();
		loadingAnimation.setInterpolator(interpolator);
		loadingImage.startAnimation(loadingAnimation);
	}
	
	/**停止显示加载动画
	 */
	private void stopLoadingAnimation() {
		ImageView loadingImage = (ImageView) findViewById(R.id.async_image_progress);
		loadingImage.setAnimation(null);
		loadingImage.setVisibility(ImageView.INVISIBLE);
		setShadowVisible(false);
	}

	
	/**设置控件监听器
	 */
	public void setListeners() {
		gallery.setOnItemSelectedListener(new AsyncItemSelectedListener(this));
		gallery.setOnItemClickListener(new AsyncItemClickListener(this));
	}

	/**加载当前电影信息
	 */
	public void loadMovies() {
		CinemaLoadThread load = new CinemaLoadThread(this);
		load.start();
	}
	
	/**加载当前电影资源
	 * @param selectedId 选中的电影ID
	 */
	public void loadResourcesIfNeeded(int selectedId) {
		// Resource loading starts only for an id of -1; any other id returns without starting a
		// thread.
		if (selectedId == -1) {
			ResourceLoadThread load = new ResourceLoadThread(this);
			load.start();
		}
	}

	/**显示当前电影详情
	 * @param movie 需要显示的电影信息
	 */
	protected void showMovie(Movie movie) {
		if(movie != null){
		movieName.setText(movie.getMovieName());
		gradeScore.setText(formatRating(movie.getMovieRating())+getResources().getString(R.string.movie_grade));
		String content = movie.getMovieDetail();
		
		// With null or empty detail the content view is not updated.
		if ((content != null)&&(!content.equals(""))) {
			//去掉内容标签
			String tmp = Html.fromHtml(content).toString();
			//判断是否有全角空白
			if(tmp.startsWith("\u3000")){
				// Text that already starts with an ideographic space keeps its HTML formatting;
				// otherwise markup is dropped and two tabs are prepended, e.g. detail <b>Story</b>
				// is shown as two tabs followed by Story.
				movieContent.setText(Html.fromHtml(content));
			}else{
				//内容第一个自动两个缩进
				movieContent.setText("\t\t"+tmp);	
			}
			
		}
		movieType.setText(movie.getMovieCategory());
		movieActors.setText(movie.getMovieActors());
		movieId = currentMovie.getMovieID();
		setShadowVisible(true);
		}
	}

	//处理界面消息
	@Override
	public void onMessage(Message msg) {
		switch (msg.what) {
		case 1: // 电影列表加载完成
			stopLoadingAnimation();
			// An empty or missing list shows the clickable error text instead; onClick then
			// restarts the spinner and the load.
			if ((movies != null) && (movies.size() > 0)) {
				if(errorText.isShown()){
					errorText.setVisibility(View.GONE);
				}
				findViewById(R.id.async_movie_detail).setVisibility(View.VISIBLE);
				galleryAdapter = new MovieGalleryAdapter(this, this);

				gallery.setAdapter(galleryAdapter);
				Object objPosition = PreferenceUtil.getPreference(this, "data",
						"async_position");
				// The saved position comes back as an Object and is parsed from its string form; a
				// negative or absent value falls back to 0.
				if ((objPosition != null) && Integer.parseInt(objPosition.toString()) >= 0) {
					gallery.setSelection(Integer.parseInt(objPosition.toString()));
				} else {
					gallery.setSelection(0);
				}
				// The modulo maps the gallery position onto the list, e.g. position 13 with 5
				// movies selects index 3.
				currentMovie = movies.get(gallery.getSelectedItemPosition()%movies.size());
				showMovie(currentMovie);
			} else {
				
				errorText.setVisibility(View.VISIBLE);
				errorText.requestFocus();
				errorText.setOnClickListener(this);
			}
			break;
		case 3: // 电影资源加载完成
			// All three are needed: resources supplies the first entry's definition, site name and
			// site id, and currentMovie supplies the image, name and id.
			if ((resources != null) && (resources.size() != 0)&&(currentMovie != null)) {
				playParams.setMovieImage(currentMovie.getMovieImage());
				playParams.setDefinition(resources.get(0).getDefinition());
				playParams.setMovieName(currentMovie.getMovieName());
				playParams.setSourceName(resources.get(0).getSiteName());
				playParams.setResources(resources);
				playParams.setMovieId(currentMovie.getMovieID());
				playParams.setSiteId(resources.get(0).getSiteID());
				LoadPlayList loadPlayList = new LoadPlayList(this, playParams, true);
				loadPlayList.show();
			} 
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Saved under data/async_position so the next message 1 can restore the selection.
		PreferenceUtil.putPreference(this, "data", "async_position",
				Integer.valueOf(gallery.getSelectedItemPosition()));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onClick(View v) {
		startLoadingAnimation();
		errorText.setVisibility(View.GONE);
		loadMovies();
	}
	
	/**设置遮罩层可见
	 * @param visible 是否可见
	 */
	private void setShadowVisible(boolean visible) {
		ImageView shadow = (ImageView)findViewById(R.id.async_image_shadow);
		if(visible) {
			shadow.setVisibility(View.VISIBLE);
		} else {
			shadow.setVisibility(View.GONE);
		}
	}
}
