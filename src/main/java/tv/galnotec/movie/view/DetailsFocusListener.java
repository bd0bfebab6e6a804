/*
 * Swaps a source icon between its focused and unfocused bitmaps when focus changes. The view's
 * String tag names the source passed to layout.bitmapLoader.getSourceIcon, and the view must be an
 * ImageView or the cast fails.
 */
package tv.galnotec.movie.view;

import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.ImageView;

class DetailsFocusListener implements OnFocusChangeListener
{
	final MovieDetailsLayout layout;
	DetailsFocusListener(MovieDetailsLayout layout)
	{
		this.layout = layout;
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus)
    {
        String tag = (String)view.getTag();
        ImageView imageView = (ImageView)view;
        if(hasFocus)
        {
            imageView.setImageBitmap(layout.bitmapLoader.getSourceIcon(tag,true));
        } else
        {
            imageView.setImageBitmap(layout.bitmapLoader.getSourceIcon(tag,false));
        }
    }
}
