/*
 * Opens a movie group. A group with category id 6 opens SpecialListActivity with the group's id
 * and image, and every other category opens VipMovieListActivity with its id and name. The three
 * key fields name the extras handed to those screens.
 */
package tv.galnotec.movie.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import tv.galnotec.movie.net.MovieGroup;

/**
 * 
 * 专题点击监听器
 * 
 */
class MovieGroupClickListener implements View.OnClickListener {
	private final String groupIdKey = "groupId";
	private final String groupImgKey = "groupImg";
	private final String groupNameKey = "groupName";
	final LastMovieActivity activity;

	private MovieGroup group;

	public MovieGroupClickListener(LastMovieActivity lastMovieActivity, MovieGroup group) {
		activity = lastMovieActivity;
		this.group = group;
	}

	@Override
	public void onClick(View v) {
		if(group.getCategoryID() == 6) {
			Intent intent = new Intent(activity, SpecialListActivity.class);
			Bundle data = new Bundle();
			data.putInt(groupIdKey, group.getGroupID());
			data.putString(groupImgKey, group.getGroupImage());
			intent.putExtras(data);
			activity.startActivity(intent);
		}else{
			Bundle data = new Bundle();
			Intent intent = new Intent(activity, VipMovieListActivity.class);
			data.putInt(groupIdKey, group.getGroupID());
			data.putString(groupNameKey, group.getGroupName());
			intent.putExtras(data);
			activity.startActivity(intent);
		}
	}
}
