/*
 * Details panel for one movie. The constructor looks up watch history by movie ID to preselect a
 * source site and to choose between a play and a replay button. It then fills the name, score,
 * category, actors, description and poster, and queues a has-resources or no-resources message on
 * a DetailsMessageHandler. refreshSources lists up to four distinct source sites as focusable
 * icons, with the preselected site first, and picks selectedResource. Clicking play packs the
 * movie, the chosen site and all resources into a MovieInfo and shows a LoadPlayList. selectedSite
 * and selectedResource are shared with the focus and click listeners, which are given this layout.
 */
package tv.galnotec.movie.view;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import tv.galnotec.movie.R;
import tv.galnotec.movie.act.LoadPlayList;
import tv.galnotec.movie.model.HistoryItem;
import tv.galnotec.movie.model.MovieInfo;
import tv.galnotec.movie.net.Movie;
import tv.galnotec.movie.net.Resource;
import tv.galnotec.movie.tools.DefinitionConstants;
import tv.galnotec.movie.tools.HistoryDatabase;
import tv.galnotec.movie.tools.ImageCache;
import tv.galnotec.movie.tools.SourceIconLoader;

public class MovieDetailsLayout extends FrameLayout implements View.OnClickListener{
	private ImageView thumbView;
	private ImageView defView;
	private TextView typeText;
	private TextView nameText;
	private TextView actorText;
	private TextView detailText;
	private TextView scoreText;
	
	private LinearLayout sourceLayout;
	
	SourceIconLoader bitmapLoader;
	
	Context context;
	private LayoutInflater inflater;
	private View rootView;
	Movie movie;
	List<Resource> resources;
	
	Resource selectedResource;
	
	private ImageCache loaderHelper;
	private ImageLoader imageLoader;
	Button playButton;
	TextView loadingText;
	ProgressBar loadingBar;
	private HistoryDatabase historyStore;
	private HistoryItem history;
	String selectedSite;
	
	/**
	 * Message codes the constructor sends to report whether any resources were supplied.
	 */
	private final int msgHasResources = 4587;
	private final int msgNoResources = 9527;
	
	public MovieDetailsLayout(Context context,Movie movie,List<Resource> resources){
		super(context,null);
		this.context = context;
		this.movie = movie;
		this.resources = resources;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.layout_movie_details,this);
		bitmapLoader = new SourceIconLoader(context);
		historyStore = HistoryDatabase.getInstance(context);
		// A stored history record gives the site to preselect, and its presence turns the play
		// button into a replay button.
		history = historyStore.getHistory(movie.getMovieID());
		if (history != null) {
			selectedSite = history.getSiteName();
		}
		// The same drawable is passed for the error image, so a failed poster load shows the
		// default icon.
		initImageLoader(R.drawable.defaulticon, R.drawable.defaulticon, true,context);
		bindViews();
		// The handler field is initialized before this constructor body runs, so it can be used
		// here. The message is queued, not handled inline.
		if (this.resources != null && this.resources.size() > 0) {
			handler.sendEmptyMessage(msgHasResources);
		}else {
			handler.sendEmptyMessage(msgNoResources);
		}
	}
	
	private void bindViews() {
		thumbView = (ImageView) rootView.findViewById(R.id.imgThumb);
		defView = (ImageView) rootView.findViewById(R.id.imgDef);
		
		nameText = (TextView) rootView.findViewById(R.id.txtNameValue);
		actorText = (TextView) rootView.findViewById(R.id.txtActorValue);
		detailText = (TextView) rootView.findViewById(R.id.txtDetailValue);
		scoreText = (TextView) rootView.findViewById(R.id.txtScore);
		typeText = (TextView) rootView.findViewById(R.id.txtTypeValue);
		
		playButton = (Button) rootView.findViewById(R.id.play_btn);
		loadingText = (TextView)rootView.findViewById(R.id.txtLoading);
		loadingBar = (ProgressBar)rootView.findViewById(R.id.progressBarLoadingPlayUrl);
		// The loading text and bar stay visible until refreshSources hides them.
		loadingText.setVisibility(VISIBLE);
		loadingBar.setVisibility(VISIBLE);
		if (history != null) {
			playButton.setBackgroundResource(R.drawable.details_replay_btn_selector);
		}else {
			playButton.setBackgroundResource(R.drawable.details_play_btn_selector);
		}
		sourceLayout = (LinearLayout) rootView.findViewById(R.id.layoutSource);
		sourceLayout.setFocusable(false);
		playButton.requestFocus();
		nameText.setText(movie.getMovieName());
		// The rating is shown as a one-decimal score with a "分" suffix.
		scoreText.setText(formatScore(movie.getMovieRating()) + "分");

		String details = movie.getMovieDetail();
		if (details != null) {
			// The HTML is converted to plain text first, only to test whether it already begins
			// with an ideographic space.
			String spaStr = Html.fromHtml(details).toString();
			// Text that already starts with an ideographic space keeps its own indentation
			if (spaStr.startsWith("　")) {
				detailText.setText(Html.fromHtml(details));
			}else {
				// Text without its own indentation gets two leading tabs. This branch shows plain
				// text, so any HTML styling is dropped.
				detailText.setText("\t\t" + spaStr);
			}
		}
		typeText.setText(movie.getMovieCategory());
		actorText.setText(movie.getMovieActors());
		imageLoader.displayImage(thumbView, movie.getMovieImage());
		
		playButton.setOnClickListener(this);
	}
	
	/**
	 * The loading image is always defaultImage. The failed-load image starts as defaultImage and
	 * is replaced by errorImage unless errorImage is -1.
	 */
	public void initImageLoader(int defaultImage,int errorImage,boolean cache,Context context) {
		loaderHelper=new ImageCache(context,cache);
		imageLoader = loaderHelper.getLoader();
		imageLoader.setLoadingImage(defaultImage);
		imageLoader.setLoadFailedImage(defaultImage);
		if (errorImage != -1) {
			imageLoader.setLoadFailedImage(errorImage);
		}
	}
	
	/**
	 * The rating is in tenths of a point. 87 gives "8.7" and 5 gives "0.5". Values of 0 or less
	 * give "0", and values of 100 or more give "10".
	 */
	private String formatScore(int rating) {
		String scoreStr;
		if (rating <= 0) {
			scoreStr = String.valueOf(0);
		}else if (rating >= 100) {
			scoreStr = String.valueOf(10);
		}else {
			int right = rating % 10;
			int left = rating / 10;
			scoreStr = String.valueOf(left) + "." + String.valueOf(right);
		}
		return scoreStr;
	}
	
	/**
	 * The list is changed in place and returned. After removing duplicates, its order follows
	 * HashSet iteration rather than the input order, which is why refreshSources moves the
	 * selected site to the front itself.
	 */
	public List<String> distinct(List<String> list){
		HashSet<String> hs = new HashSet<String>(list);
		list.clear();
		list.addAll(hs);
		return list;
	}
	
	public Handler handler = new DetailsMessageHandler(this);
	
	final void refreshSources() {
		if (resources == null || resources.size() == 0) {
			return;
		}
		
		// Site names are collected from every resource, so duplicates from several resources on
		// one site are removed next.
		List<String> sources = new ArrayList<String>();
		for (int i = 0; i < resources.size(); i++) {
			sources.add(resources.get(i).getSiteName());
		}
		List<String> sources_dis = distinct(sources);
		// A preselected site that is still offered moves to the front. Otherwise the first
		// remaining site becomes the selection. For example, history site "B" with sites [A, B]
		// gives [B, A].
		if (sources_dis.contains(selectedSite)) {
			sources_dis.remove(selectedSite);
			sources_dis.add(0, selectedSite);
		}else {
			selectedSite = sources_dis.get(0);
		}
		selectedResource = findResourceBySite(selectedSite);
		sourceLayout.removeAllViews();
		loadingText.setVisibility(GONE);
		loadingBar.setVisibility(GONE);
		// When no resource matches the selected site, a no-resource message is shown, the play
		// button can no longer take focus, and no icons are added.
		if(selectedResource == null){
			loadingText.setVisibility(VISIBLE);
			loadingText.setText(context.getResources().getString(R.string.txt_no_resource));
			playButton.setFocusable(false);
			return;
		}
		for (String site : sources_dis) {
			// At most four source icons are shown. Sites beyond the fourth are skipped.
			if (sourceLayout.getChildCount() >= 4) {
				break;
			}
			ImageView sourceImage = createSourceThumb(site);
			sourceLayout.addView(sourceImage,new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		updateDefinitionIcon();
		playButton.requestFocus();
	}
		
	/**
	 * The icon depends on the selected resource's definition string. Each test is independent. SD
	 * clears the icon, HD, SC and 1080P set their own badge, and any other value leaves the
	 * current icon unchanged.
	 */
	private void updateDefinitionIcon() {
		Resource resource = findResourceBySite(selectedSite);
		String def = resource.getDefinition();
		ImageView defView = (ImageView) findViewById(R.id.imgDef);
		if (def.equals(DefinitionConstants.DEFINITION_SD)) {
			defView.setImageDrawable(null);		
		}
		if (def.equals(DefinitionConstants.DEFINITION_HD)) {
			defView.setImageResource(R.drawable.hd_big);		
		}
		if (def.equals(DefinitionConstants.DEFINITION_SC)) {
			defView.setImageResource(R.drawable.sc_big);		
		}
		if (def.equals(DefinitionConstants.DEFINITION_1080P)) {
			defView.setImageResource(R.drawable.p1080_big);		
		}
	}
		
	/**
	 * A null site returns the first resource. Otherwise this returns the first resource whose site
	 * name equals site, or null if none does.
	 */
	private Resource findResourceBySite(String site) {
		if (resources == null && resources.size() <= 0) {
			return null;
		}
		if (site != null){
			for (Resource res : resources) {
				if (res.getSiteName().equals(site)) {
					return res;
				}
			}
		}else {
			return resources.get(0);
		}
		return null;
	}
	
	private ImageView createSourceThumb(String site) {
		ImageView image = new ImageView(context);
		image.setImageBitmap(bitmapLoader.getSourceIcon(site, false));
		image.setFocusable(true);
		// The site name is stored as the tag, so listeners handed this layout can tell which
		// source an icon represents.
		image.setTag(site);
		image.setLayoutParams(new LayoutParams((int) getResources().getDimension(R.dimen._94px_in720p), (int) getResources().getDimension(R.dimen._36px_in720p)));
		image.setOnFocusChangeListener(new DetailsFocusListener(this));
		image.setOnClickListener(new DetailsClickListener(this));
		return image;
	}

	/**
	 * Only the play button is handled. It relies on selectedResource having been set by
	 * refreshSources.
	 */
	@Override
	public void onClick(View v) {
		MovieInfo info;
		LoadPlayList list;
		switch (v.getId()) {
			case R.id.play_btn:{
				info = new MovieInfo();
				info.setMovieId(movie.getMovieID());
				info.setSiteId(selectedResource.getSiteID());
				info.setMovieImage(movie.getMovieImage());
				info.setDefinition(selectedResource.getDefinition());
				info.setMovieName(movie.getMovieName());
				// If no site was ever selected, the first resource's site is used as the source
				// name.
				selectedSite = selectedSite == null ? resources.get(0).getSiteName() : selectedSite;
				info.setSourceName(selectedSite);
				info.setResources(resources);
				list = new LoadPlayList(context, info);
				list.show();
				break;
			}
		}
	}
}
