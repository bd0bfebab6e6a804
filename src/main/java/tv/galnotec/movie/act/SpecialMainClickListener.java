/*
 * Any click on the attached view makes the special screen load its categories.
 */
package tv.galnotec.movie.act;

import android.view.View;

class SpecialMainClickListener implements View.OnClickListener{

	final SpecialMainActivity act;
	
	SpecialMainClickListener(SpecialMainActivity parent){
		this.act = parent;
	}

	@Override
	public void onClick(View v) {
		act.loadCategories();
	}
	
}
