/*
 * Frame layout that shows comments for one movie, identified by movieId and movieKey. The
 * constructor inflates the comment layout, starts a spinning loading image, and then starts a
 * CommentLoadThread that is given this layout. A CommentHandler also holds this layout.
 * showComments attaches a CommentAdapter, built from this layout, to the list and hides the
 * spinner. Views must be bound before loading starts, because the thread and handler receive this
 * layout and can reach its fields.
 */
package tv.galnotec.movie.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import tv.galnotec.movie.R;
import tv.galnotec.movie.net.DoubanComment;

public class MovieCommentLayout extends FrameLayout{
	private LayoutInflater inflater;
	private View rootView;
	TextView commentText;
	List<DoubanComment> comments;
	private ListView commentList;
	int movieId;
	String movieKey;
	Context context;
	private final int msgHasComments=1;
	private final int msgNoComments=2;
	
	public MovieCommentLayout(Context context,int movieId,String movieKey){
		super(context,null);
		this.context = context;
		this.movieId = movieId;
		this.movieKey = movieKey;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.layout_movie_comment,this);
		commentList = (ListView) rootView.findViewById(R.id.listView);
		// The layout was inflated into this view, so searching this view finds the same children
		// as searching rootView.
		commentText = (TextView) findViewById(R.id.comment_show_txt);
		startLoadingAnimation();
		// Loading starts last, after the list, text and spinner views exist.
		loadComments();
	}
	
	private void loadComments(){
		new CommentLoadThread(this).start();
	}

	/**
	 * Field initializers run before the constructor body, so the handler already exists when the
	 * constructor starts the loading thread.
	 */
	Handler handler = new CommentHandler(this);
	
	/**
	 * The adapter is created only on the first call and reads from this layout. Later calls reuse
	 * it and only hide the loading image.
	 */
	final void showComments(){
		CommentAdapter adapter = (CommentAdapter)commentList.getAdapter();
		if (adapter == null) {
			adapter = new CommentAdapter(this);
			commentList.setAdapter(adapter);
		}
		hideLoading();
	}
	
	private void startLoadingAnimation(){
		ImageView loadingImage = (ImageView)findViewById(R.id.pb_comment);
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.player_loading);
		// A linear interpolator keeps the spin speed constant through each cycle instead of easing
		// in and out.
		LinearInterpolator  linearInterpolator = new LinearInterpolator();
		animation.setInterpolator(linearInterpolator);
		loadingImage.startAnimation(animation);
	}
	
	final void hideLoading(){
		ImageView loadingImage = (ImageView)findViewById(R.id.pb_comment);
		// Removing the animation stops the spin. INVISIBLE hides the image but keeps its space in
		// the layout.
		loadingImage.setAnimation(null);
		loadingImage.setVisibility(INVISIBLE);
	}
}
