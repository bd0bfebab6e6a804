/*
 * Supplies list rows for the comments held in a MovieCommentLayout, reading layout.comments on
 * every call rather than keeping its own copy. The constructor sets up an ImageCache-backed loader
 * for avatars. getView inflates item_movie_comment only when no recycled row is given, caches the
 * row's four child views in a CommentViewHolder stored as the row's tag, and fills them from the
 * comment at that position.
 */
package tv.galnotec.movie.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.image.loader.ImageLoader;

import tv.galnotec.movie.R;
import tv.galnotec.movie.tools.ImageCache;

/**
 * Row adapter over layout.comments, one row per DoubanComment.
 */
class CommentAdapter extends BaseAdapter {
	private ImageCache imageHelper;
	private ImageLoader imageLoader;

	final MovieCommentLayout layout;
	protected CommentAdapter(MovieCommentLayout layout) {
		this.layout = layout;
		initImageLoader(R.drawable.head_default,R.drawable.head_default,true,layout.context);
	}

	/**
	 * defaultIcon is shown both while an image loads and when it fails. An errorIcon other than -1
	 * then replaces the failure image, so passing -1 keeps defaultIcon for both cases.
	 */
	public void initImageLoader(int defaultIcon,int errorIcon,boolean isCacheMemory,Context context) {
		imageHelper = new ImageCache(context,isCacheMemory);
		imageLoader = imageHelper.getLoader();
		imageLoader.setLoadingImage(defaultIcon);//显示默认图
		imageLoader.setLoadFailedImage(defaultIcon);//请求失败显示图
		if(errorIcon != -1){
			imageLoader.setLoadFailedImage(errorIcon);
		}
	}

	@Override
	public int getCount() {
		// A null comment list counts as zero rows, so getView is not called before comments are
		// set.
		return layout.comments == null ? 0 : layout.comments.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder h = null;
		if(convertView == null){
			h = new CommentViewHolder(this);
			convertView = LayoutInflater.from(layout.context).inflate(R.layout.item_movie_comment, null);
			h.headImage = (ImageView) convertView.findViewById(R.id.head_img);
			h.userName = (TextView) convertView.findViewById(R.id.user_name);
			h.contentText = (TextView) convertView.findViewById(R.id.txt_comment);
			h.timeText = (TextView) convertView.findViewById(R.id.comment_time);
			convertView.setTag(h);
		} else {
			h = (CommentViewHolder) convertView.getTag();
		}
		imageLoader.displayImage(h.headImage, layout.comments.get(position).getHeadimg());
		h.userName.setText(layout.comments.get(position).getName());
		h.contentText.setText(layout.comments.get(position).getContent());
		h.timeText.setText(layout.comments.get(position).getDate());
		
		return convertView;
	}
}
