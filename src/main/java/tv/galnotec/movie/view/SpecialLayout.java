/*
 * A frame layout that acts as the click and selection listener for a list of movie groups. A click
 * opens the group's list screen, and selection moves a highlight between item views.
 */
package tv.galnotec.movie.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.List;

import tv.galnotec.movie.act.SpecialListActivity;
import tv.galnotec.movie.act.VipMovieListActivity;
import tv.galnotec.movie.net.MovieGroup;

public class SpecialLayout extends FrameLayout implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener{
	private List<MovieGroup> groups;
	private Context context;
	
	private View selectedView;
	private int selectedPosition;
	
	
	protected SpecialLayout(Context context, List<MovieGroup> groups) {
		super(context);
		this.context = context;
		this.groups = groups;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// A click that comes with no item view does nothing.
		if(view != null){
			// position indexes groups directly, so the adapter must present the groups in the same
			// order.
			MovieGroup group = groups.get(position);
			// Category 5 opens the VIP list with the group's id and name; any other category opens
			// the special list with its id and image.
			if(group.getCategoryID()==5){
				Bundle bundle = new Bundle();
				Intent intent = new Intent(context,VipMovieListActivity.class);
				bundle.putInt("groupId", group.getGroupID());
				bundle.putString("groupName", group.getGroupName());
				intent.putExtras(bundle);
				context.startActivity(intent);
				
			}else{
				Intent intent = new Intent(context, SpecialListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("groupId", group.getGroupID());
				bundle.putString("groupImg", group.getGroupImage());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Clears the previous highlight. On the very first selection there is none, so the new
		// view requests focus instead.
		if(selectedView != null){
			selectedView.setSelected(false);
		}
		else{
			view.requestFocus();
			view.setSelected(false);
		}
		selectedView = view;
		view.setSelected(true);
		selectedPosition = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
