/*
 * Static helpers that give a Button one of four focus or press background drawables, or white
 * text. Each call replaces the button's current background or text color, and nothing here
 * restores the earlier look.
 */
package tv.galnotec.movie.view;

import android.graphics.Color;
import android.widget.Button;

import tv.galnotec.movie.R;

public class ButtonStyles {

	public static void setLetterFocusBackground(Button button) {
		button.setBackgroundResource(R.drawable.keyboard_letterbutton_focus);
	}
	
	public static void setLongFocusBackground(Button button) {
		button.setBackgroundResource(R.drawable.keyboard_longbutton_focus);
	}
	
	public static void setFilterFocusBackground(Button button) {
		button.setBackgroundResource(R.drawable.filter_button_focus);
	}
	
	public static void setFilterPressBackground(Button button) {
		button.setBackgroundResource(R.drawable.filter_button_press);
	}
	
	public static void setTextWhite(Button button) {
		button.setTextColor(Color.WHITE);
	}
	
}
