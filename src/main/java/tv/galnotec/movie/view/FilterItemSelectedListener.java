/*
 * Tracks the one selected item of a filter grid in the shared layout: it moves the selected flag
 * to the new view and records its position in layout.index.
 */
package tv.galnotec.movie.view;

import android.view.View;
import android.widget.AdapterView;

class FilterItemSelectedListener implements AdapterView.OnItemSelectedListener{
    final FilterMovieLayout layout;

    FilterItemSelectedListener(FilterMovieLayout layout){
        this.layout = layout;
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(layout.selectedView != null){
            layout.selectedView.setSelected(false);
        }
        else{
            view.requestFocus();
            view.setSelected(false);
        }
        layout.selectedView = view;
        view.setSelected(true);
        layout.index = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
