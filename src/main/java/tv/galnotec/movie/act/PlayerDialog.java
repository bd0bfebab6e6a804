/*
 * Builds a full-screen dialog anchored to the top of the screen, for use over a video player. It
 * has three tab labels (display mode, definition, source), and each tab opens a vertical list of
 * generated buttons. The caller supplies a MovieInfo through bindPlayInfo, which decides which
 * definitions and sources are listed and which one is current. setupViews then inflates the layout
 * and fills all three lists from that state and from the display mode kept in shared preferences.
 * Clicking a list button stores the choice and passes the new value to an empty hook method; for
 * definition or source it also closes the dialog. A handler gets message 1 eight seconds after
 * each show and after each non-menu key, and gets message 2 when play info arrives after the views
 * exist.
 */
package tv.galnotec.movie.act;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.galnotec.movie.R;
import tv.galnotec.movie.model.MovieInfo;
import tv.galnotec.movie.tools.DefinitionConstants;

/**
 * Acts as the click listener for both the tab labels and the list buttons, but as the focus
 * listener for the tabs only; list buttons get their own focus listener.
 */
public class PlayerDialog extends Dialog implements OnClickListener,
		View.OnFocusChangeListener {
	
	/**
	 * Built with this dialog so its messages can act on it; show and onKeyDown re-post message 1
	 * with an 8 second delay, dismiss clears it, and bindPlayInfo sends message 2.
	 */
	Handler handler = new PlayerDialogHandler(this);
	
	private int displayIndex = 0;
	/**
	 * Definition value from MovieInfo.getDefinition or from a clicked button;
	 * populateDefinitionMenu compares it with each entry's value to choose the definition tab's
	 * label.
	 */
	private String selectedDefinition;
	/**
	 * Position in definitionOptions of the current resource's definition; populateDefinitionMenu
	 * lists entries 0 through this index, so a value of 2 gives the SD, HD and SC buttons.
	 */
	private int definitionIndex = 0;
	/**
	 * Source name matched against sourceNames to label the source tab; a click on a source button
	 * replaces it.
	 */
	private String selectedSource;

	/**
	 * Must be set by bindPlayInfo before setupViews runs, because populateSourceMenu iterates it
	 * without a null check.
	 */
	private List<String> sourceNames;
	private LinearLayout sourceLayout;
	private String movieName;
	private LinearLayout surfaceLayout;
	private LinearLayout definitionLayout;
	private Context context;
	
	/**
	 * Display modes in menu order; each value is the int saved under displayMode, and -1 matches
	 * the default returned by getDisplayMode.
	 */
	private List<DialogEntry> surfaceOptions;
	/**
	 * Keyed by the localized source name, which is also the entry's text and value, so a name from
	 * sourceNames finds its preset entry by plain string lookup.
	 */
	private Map<String, DialogEntry> sourceOptions;
	/**
	 * Order matters: each entry's index must equal the definitionIndex that bindPlayInfo assigns
	 * for its definition.
	 */
	private List<DialogEntry> definitionOptions;

	public PlayerDialog(Context context, String movieName) {
		super(context, R.style.loadingDialog);
		this.context = context;
		this.movieName = movieName;
		// show() sets the content before onCreate, and a window feature must come before it.
		applyWindowStyle();
		surfaceOptions = new ArrayList<DialogEntry>();
		surfaceOptions.add(new DialogEntry(this, context.getResources().getString(R.string.wobo_player_mode_auto),
				-1));
		surfaceOptions.add(new DialogEntry(this, context.getResources().getString(R.string.wobo_player_mode_fit),
				0));
		surfaceOptions.add(new DialogEntry(this, context.getResources().getString(R.string.wobo_player_mode_full),
				3));

		definitionOptions = new ArrayList<DialogEntry>();
		definitionOptions.add(new DialogEntry(this, context.getResources()
				.getString(R.string.wobo_player_definition_sd),
				DefinitionConstants.DEFINITION_SD));
		definitionOptions.add(new DialogEntry(this, context.getResources()
				.getString(R.string.wobo_player_definition_hd),
				DefinitionConstants.DEFINITION_HD));
		definitionOptions.add(new DialogEntry(this, context.getResources()
				.getString(R.string.wobo_player_definition_sc),
				DefinitionConstants.DEFINITION_SC));
		definitionOptions.add(new DialogEntry(this, context.getResources()
				.getString(R.string.wobo_player_definition_1080p),
				DefinitionConstants.DEFINITION_1080P));

		sourceOptions = new HashMap<String, DialogEntry>();
		sourceOptions.put(context.getResources().getString(
				R.string.wobo_player_source_qq), new DialogEntry(this, context
				.getResources().getString(R.string.wobo_player_source_qq),
				context.getResources().getString(
						R.string.wobo_player_source_qq)));
		sourceOptions.put(context.getResources().getString(
				R.string.wobo_player_source_sohu), new DialogEntry(this,
				context.getResources().getString(R.string.wobo_player_source_sohu),
				context.getResources()
						.getString(R.string.wobo_player_source_sohu)));
		sourceOptions
				.put(context.getResources().getString(
						R.string.wobo_player_source_iqiyi),
						new DialogEntry(this, context.getResources()
								.getString(R.string.wobo_player_source_iqiyi),
								context.getResources().getString(
										R.string.wobo_player_source_iqiyi)));
		sourceOptions.put(context.getResources().getString(
				R.string.wobo_player_source_youku), new DialogEntry(this,
				context.getResources().getString(R.string.wobo_player_source_youku),
				context.getResources().getString(
						R.string.wobo_player_source_youku)));
		sourceOptions.put(context.getResources().getString(
				R.string.wobo_player_source_tudou), new DialogEntry(this,
				context.getResources().getString(R.string.wobo_player_source_tudou),
				context.getResources().getString(
						R.string.wobo_player_source_tudou)));
		sourceOptions.put(context.getResources().getString(
				R.string.wobo_player_source_letv), new DialogEntry(this, context
				.getResources().getString(R.string.wobo_player_source_letv),
				context.getResources().getString(
						R.string.wobo_player_source_letv)));
		sourceOptions.put(context.getResources().getString(
				R.string.wobo_player_source_sina), new DialogEntry(this,
				context.getResources().getString(R.string.wobo_player_source_sina),
				context.getResources()
						.getString(R.string.wobo_player_source_sina)));
		sourceOptions.put(context.getResources().getString(
				R.string.wobo_player_source_m1905), new DialogEntry(this,
				context.getResources().getString(R.string.wobo_player_source_m1905),
				context.getResources().getString(
						R.string.wobo_player_source_m1905)));
		sourceOptions.put(context.getResources().getString(
				R.string.wobo_player_source_56), new DialogEntry(this, context
				.getResources().getString(R.string.wobo_player_source_56),
				context.getResources()
						.getString(R.string.wobo_player_source_56)));
		sourceOptions.put(context.getResources().getString(
				R.string.wobo_player_source_pps), new DialogEntry(this,
				context.getResources().getString(R.string.wobo_player_source_pps),
				context.getResources()
						.getString(R.string.wobo_player_source_pps)));
		sourceOptions.put(context.getResources().getString(
				R.string.wobo_player_source_pptv), new DialogEntry(this,
				context.getResources().getString(R.string.wobo_player_source_pptv),
				context.getResources().getString(
						R.string.wobo_player_source_pptv)));
		sourceOptions.put(context.getResources().getString(
				R.string.wobo_player_source_xunlei), new DialogEntry(this,
				context.getResources().getString(R.string.wobo_player_source_xunlei),
				context.getResources().getString(
						R.string.wobo_player_source_xunlei)));
		sourceOptions.put(context.getResources().getString(
				R.string.wobo_player_source_pipi), new DialogEntry(this,
				context.getResources().getString(R.string.wobo_player_source_pipi),
				context.getResources()
						.getString(R.string.wobo_player_source_pipi)));
		sourceOptions.put(context.getResources().getString(
				R.string.wobo_player_source_qvod), new DialogEntry(this,
				context.getResources().getString(R.string.wobo_player_source_qvod),
				context.getResources()
						.getString(R.string.wobo_player_source_qvod)));
		sourceOptions.put(context.getResources().getString(
				R.string.wobo_player_source_funshion), new DialogEntry(this,
				context.getResources().getString(
						R.string.wobo_player_source_funshion),
				context.getResources().getString(
						R.string.wobo_player_source_funshion)));
		sourceOptions.put(context.getResources().getString(
				R.string.wobo_player_source_baofeng), new DialogEntry(this,
				context.getResources().getString(R.string.wobo_player_source_baofeng),
				context.getResources().getString(
						R.string.wobo_player_source_baofeng)));
		sourceOptions.put(context.getResources().getString(
				R.string.wobo_player_source_cntv), new DialogEntry(this, context
				.getResources().getString(R.string.wobo_player_source_cntv),
				context.getResources()
						.getString(R.string.wobo_player_source_cntv)));
		sourceOptions.put(context.getResources().getString(
				R.string.wobo_player_source_joy), new DialogEntry(this, context
				.getResources().getString(R.string.wobo_player_source_joy),
				context.getResources()
						.getString(R.string.wobo_player_source_joy)));
		sourceOptions.put(context.getResources().getString(
				R.string.wobo_player_source_yinyuetai), new DialogEntry(this,
				context.getResources().getString(
						R.string.wobo_player_source_yinyuetai),
				context.getResources().getString(
						R.string.wobo_player_source_yinyuetai)));
		sourceOptions.put(context.getResources().getString(R.string.wobo_player_source_wasu), new DialogEntry(this, context.getResources().getString(R.string.wobo_player_source_wasu), context.getResources().getString(R.string.wobo_player_source_wasu)));
		sourceOptions.put(context.getResources().getString(R.string.wobo_player_source_ifeng), new DialogEntry(this, context.getResources().getString(R.string.wobo_player_source_ifeng), context.getResources().getString(R.string.wobo_player_source_ifeng)));
		sourceOptions.put(context.getResources().getString(R.string.wobo_player_source_taomi), new DialogEntry(this, context.getResources().getString(R.string.wobo_player_source_taomi), context.getResources().getString(R.string.wobo_player_source_taomi)));
		sourceOptions.put(context.getResources().getString(R.string.wobo_player_source_kumi), new DialogEntry(this, context.getResources().getString(R.string.wobo_player_source_kumi), context.getResources().getString(R.string.wobo_player_source_kumi)));
		sourceOptions.put(context.getResources().getString(R.string.wobo_player_source_115), new DialogEntry(this, context.getResources().getString(R.string.wobo_player_source_115), context.getResources().getString(R.string.wobo_player_source_115)));		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("PlayerDialog", "PlayerDialog.onCreate");
		super.onCreate(savedInstanceState);
		// On the first show the views are built twice, because show calls setupViews before
		// super.show, which triggers this onCreate.
		setupViews();
	}

	public void applyWindowStyle() {
		// requestWindowFeature throws once content has been set, so the exception is swallowed and
		// the attributes below are still applied.
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow()
					.setFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
							WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		} catch (Exception ex) {

		}
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Anchors the dialog to the top of the screen instead of centring it.
		lp.gravity = Gravity.TOP;
		lp.dimAmount = 0.0f; // Dim level. 0.0 - no dim, 1.0 - completely opaque
		getWindow().setAttributes(lp);
	}

	public void populateSurfaceMenu() {
		// Mode saved in preferences, or -1 when none was saved, which matches the first entry.
		int mode = getDisplayMode();
		surfaceLayout.removeAllViews();
		for (DialogEntry de : surfaceOptions) {
			Button button = createButton(de);
			// Only the entry whose value equals the stored mode labels the tab; a stored mode that
			// matches no entry leaves the tab text unchanged.
			if (mode == (Integer) de.getValue()) {
				Button screen = (Button) findViewById(R.id.txt_screen);
				screen.setText(de.getKey());
			}
			surfaceLayout.addView(button);
		}

		surfaceLayout.setOrientation(LinearLayout.VERTICAL);
	}

	public void populateDefinitionMenu() {
		// Cleared first so repeated calls rebuild the list instead of stacking duplicate buttons.
		definitionLayout.removeAllViews();

		// Inclusive bound: definitionIndex 1 lists SD and HD, and no entry after the current
		// resource's definition is ever offered.
		for (int i = 0; i <= definitionIndex; i++) {
			DialogEntry de = definitionOptions.get(i);
			Button button = createButton(de);			
			// When only SD is listed its label is used directly, so selectedDefinition may be null
			// then; otherwise it must be non-null, since equals is called on it.
			if(definitionIndex == 0 || selectedDefinition.equals(de.getValue())) {
				Button screen = (Button) findViewById(R.id.txt_definition);
				screen.setText(de.getKey());				
			}			
			definitionLayout.addView(button);
		}
		definitionLayout.setOrientation(LinearLayout.VERTICAL);
	}

	public void populateSourceMenu() {
		sourceLayout = (LinearLayout) findViewById(R.id.layout_source);
		sourceLayout.removeAllViews();
		for (String s : sourceNames) {
			DialogEntry de;
			// A name with no preset entry gets an entry built from the name itself, so every name
			// reported by MovieInfo is listed.
			if (sourceOptions.containsKey(s)) {
				de = sourceOptions.get(s);
			} else {
				de = new DialogEntry(this, s, s);
			}
			Button button;
			// A single source gets no click listener, so its button can take focus, but selecting
			// it changes nothing.
			if (sourceNames.size() > 1) {
				button = createButton(de);
			} else {
				button = createMenuButton(de, null);
			}
			// The tab label follows selectedSource; if no name equals it, the tab keeps its
			// previous text.
			if (s.equals(selectedSource)) {
				Button screen = (Button) findViewById(R.id.txt_source);
				screen.setText(de.getKey());

			}
			sourceLayout.addView(button);
		}

		definitionLayout.setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * Inflates player_setting, wires the three tab views to this dialog for clicks and focus
	 * changes, then fills the menus. Both onCreate and every show call it, so each show starts
	 * from a freshly inflated layout.
	 */
	final void setupViews() {
		setContentView(R.layout.player_setting);
		surfaceLayout = (LinearLayout) findViewById(R.id.layout_surface);
		definitionLayout = (LinearLayout) findViewById(R.id.layout_definition);
		sourceLayout = (LinearLayout) findViewById(R.id.layout_source);
		TextView moviename = (TextView) findViewById(R.id.dialog_player_moviename);
		moviename.setText(movieName);
		findViewById(R.id.txt_screen).setOnClickListener(this);
		findViewById(R.id.txt_definition).setOnClickListener(this);
		findViewById(R.id.txt_source).setOnClickListener(this);
		findViewById(R.id.txt_screen).setOnFocusChangeListener(this);
		findViewById(R.id.txt_definition).setOnFocusChangeListener(this);
		findViewById(R.id.txt_source).setOnFocusChangeListener(this);
		initMenus();
	}

	public void initMenus() {
		// Starts with the definition list as the only visible menu, matching the tab highlighted
		// below.
		surfaceLayout.setVisibility(View.INVISIBLE);
		definitionLayout.setVisibility(View.VISIBLE);
		sourceLayout.setVisibility(View.INVISIBLE);

		populateSurfaceMenu();
		populateSourceMenu();
		populateDefinitionMenu();
		// Index 0 always exists because populateDefinitionMenu always adds at least the SD button.
		definitionLayout.getChildAt(0).requestFocus();
		findViewById(R.id.txt_definition).setBackgroundResource(
				R.drawable.player_menu_checked_select);
	};

	/**
	 * Empty hook, called by applyDisplayMode before the mode is saved; an override receives the
	 * newly chosen mode.
	 */
	public void onDisplayModeChanged(int displayMode) {
	}

	/**
	 * Empty hook, called from onClick with the new definition value before the list is rebuilt and
	 * the dialog dismissed.
	 */
	public void onDefinitionChanged(String definition) {
	}

	/**
	 * Empty hook, called from onClick with the new source value just before dismiss.
	 */
	public void onSourceChanged(String source) {
	}

	public void bindPlayInfo(MovieInfo movieInfo) {
		// The selected definition comes from the movie, while the length of the list comes from
		// the current resource, so the two are set independently.
		selectedDefinition = movieInfo.getDefinition();

		String definition = movieInfo.getCurrentResource().getDefinition();
		// Separate ifs: a definition that matches none of the four constants keeps the previous
		// definitionIndex instead of resetting it.
		if (DefinitionConstants.DEFINITION_SD.equals(definition)) {
			definitionIndex = 0;
		}
		if (DefinitionConstants.DEFINITION_HD.equals(definition)) {
			definitionIndex = 1;
		}
		if (DefinitionConstants.DEFINITION_SC.equals(definition)) {
			definitionIndex = 2;
		}
		if (DefinitionConstants.DEFINITION_1080P.equals(definition)) {
			definitionIndex = 3;
		}
		selectedSource = movieInfo.getSourceName();
		sourceNames = movieInfo.getSourceNames();
		// definitionLayout stays null until setupViews has run, so message 2 is only sent once the
		// views exist; before that, the next setupViews reads the new fields anyway.
		if (definitionLayout != null) {
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// MENU and BACK call hide rather than dismiss, so the dismiss override does not run and
		// message 1 stays queued.
		if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
			hide();
		} else {
			// DPAD_LEFT steps backward through the menus, from display mode to source and from
			// source to definition; both checks run in turn on the same key.
			if (surfaceLayout.isShown() && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				focusFirstChild(sourceLayout);
			}
			if (sourceLayout.isShown() && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				focusFirstChild(definitionLayout);
			}
			// Any other key pushes message 1 back to eight seconds from now.
			if(handler.hasMessages(1)) {
				handler.removeMessages(1);
			}
			handler.sendEmptyMessageDelayed(1, 8 * 1000);
		}
		// Passed on in every case, so the dialog's default key handling still runs.
		return super.onKeyDown(keyCode, event);
	};

	@Override
	public void show() {
		Log.d("PlayerDialog", "PlayerDialog.show");
		// Clears any pending message 1 before rebuilding, so only the one posted after super.show
		// remains.
		handler.removeMessages(1);
		setupViews();
		super.show();
		handler.sendEmptyMessageDelayed(1, 8 * 1000);
	}

	@Override
	public void dismiss() {
		// Drops pending message 1 so it does not arrive after the dialog is dismissed.
		handler.removeMessages(1);
		super.dismiss();
	}

	/**
	 * Read from the private preferences file named system; returns -1 when nothing has been saved.
	 */
	public int getDisplayMode() {
		SharedPreferences preference = getContext().getSharedPreferences(
				"system", Context.MODE_PRIVATE);
		return preference.getInt("displayMode", -1);
	}

	private void saveDisplayMode(int displayMode) {
		SharedPreferences preference = getContext().getSharedPreferences(
				"system", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putInt("displayMode", displayMode);
		// commit writes synchronously before returning.
		editor.commit();
	}

	/**
	 * For list buttons whose clicks go to this dialog's onClick.
	 */
	private Button createButton(DialogEntry e) {
		return createMenuButton(e, this);
	}

	/**
	 * A null listener gives a button that ignores clicks. The entry is stored as the tag, which
	 * onClick reads to get the chosen value, and the text size and button size come from dimension
	 * resources in pixels.
	 */
	private Button createMenuButton(DialogEntry e, View.OnClickListener click) {
		Button button = new Button(context);
		button.setText(e.getKey());
		button.setTextColor(Color.WHITE);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen._28px_in720p));
		button.setBackgroundResource(R.drawable.pop_list_selected);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen._242px_in720p), context.getResources().getDimensionPixelSize(R.dimen._65px_in720p));
		button.setLayoutParams(layoutParams);
		button.setGravity(Gravity.CENTER);
		if (click != null) {
			button.setOnClickListener(click);
		}
		button.setTag(e);
		// List buttons report focus to a separate listener, not onFocusChange, so focusing them
		// does not call showMenuFor.
		button.setOnFocusChangeListener(new PlayerDialogFocusListener(this));
		return button;
	}

	@Override
	public void onClick(View v) {
		// The three tab views only switch which menu is shown; any other clicked view is a list
		// button created by createMenuButton.
		if (v.getId() == R.id.txt_screen || v.getId() == R.id.txt_definition
				|| v.getId() == R.id.txt_source) {
			showMenuFor(v);
		} else {
			ViewGroup parent = (ViewGroup) v.getParent();
			// Gives every sibling the unchecked background, then the clicked one the checked
			// background, so one button per list looks selected.
			for (int i = 0; i < parent.getChildCount(); i++) {
				parent.getChildAt(i).setBackgroundResource(
						R.drawable.player_menubutton_unchecked);
			}
			v.setBackgroundResource(R.drawable.player_menubutton_checked);
			DialogEntry entry = (DialogEntry) v.getTag();
			// The parent layout shows which list the button came from.
			if (v.getParent() == surfaceLayout) {
				applyDisplayMode((Integer) entry.getValue());
			}
			// When the list holds only SD, a click changes only the background and the dialog
			// stays open.
			if (v.getParent() == definitionLayout
					&& definitionLayout.getChildCount() > 1) {
				selectedDefinition = (String) entry.getValue();
				onDefinitionChanged(selectedDefinition);
				// Rebuilt so the definition tab shows the new choice before the dialog closes.
				populateDefinitionMenu();
				dismiss();
			}
			if (v.getParent() == sourceLayout) {
				selectedSource = (String) entry.getValue();
				onSourceChanged(selectedSource);
				dismiss();
			}
		}
	}

	public void hideMenus() {
		surfaceLayout.setVisibility(View.INVISIBLE);
		definitionLayout.setVisibility(View.INVISIBLE);
		sourceLayout.setVisibility(View.INVISIBLE);
	}

	public void applyDisplayMode(int mode) {
		// Order: hook, then save, then rebuild, so the display tab label is recomputed from the
		// newly saved mode.
		onDisplayModeChanged(mode);
		saveDisplayMode(mode);
		populateSurfaceMenu();
		// isShown is false for an invisible layout, so focus moves back only when the definition
		// list is the one on screen.
		if (definitionLayout.isShown()) {
			definitionLayout.getChildAt(0).requestFocus();
		}
	}

	/**
	 * For a tab view, shows only that tab's list and focuses its first button; for any other view
	 * the visibility is left alone. In both cases the tab whose list is shown gets the highlight
	 * background and the other two become transparent.
	 */
	public void showMenuFor(View clicked) {
		if (clicked.getId() == R.id.txt_screen) {
			surfaceLayout.setVisibility(View.VISIBLE);
			definitionLayout.setVisibility(View.INVISIBLE);
			sourceLayout.setVisibility(View.INVISIBLE);
			focusFirstChild(surfaceLayout);
		} else if (clicked.getId() == R.id.txt_definition) {
			surfaceLayout.setVisibility(View.INVISIBLE);
			definitionLayout.setVisibility(View.VISIBLE);
			sourceLayout.setVisibility(View.INVISIBLE);
			focusFirstChild(definitionLayout);
		} else if (clicked.getId() == R.id.txt_source) {
			surfaceLayout.setVisibility(View.INVISIBLE);
			definitionLayout.setVisibility(View.INVISIBLE);
			sourceLayout.setVisibility(View.VISIBLE);
			focusFirstChild(sourceLayout);
		}
		// isShown also requires the view to be attached with visible ancestors, so when no list
		// passes, no tab highlight changes.
		if (surfaceLayout.isShown()) {
			findViewById(R.id.txt_screen).setBackgroundResource(
					R.drawable.player_menu_checked_select);
			findViewById(R.id.txt_definition).setBackgroundResource(
					android.R.color.transparent);
			findViewById(R.id.txt_source).setBackgroundResource(
					android.R.color.transparent);
		} else if (definitionLayout.isShown()) {
			findViewById(R.id.txt_screen).setBackgroundResource(
					android.R.color.transparent);
			findViewById(R.id.txt_definition).setBackgroundResource(
					R.drawable.player_menu_checked_select);
			findViewById(R.id.txt_source).setBackgroundResource(
					android.R.color.transparent);
		} else if (sourceLayout.isShown()) {
			findViewById(R.id.txt_screen).setBackgroundResource(
					android.R.color.transparent);
			findViewById(R.id.txt_definition).setBackgroundResource(
					android.R.color.transparent);
			findViewById(R.id.txt_source).setBackgroundResource(
					R.drawable.player_menu_checked_select);
		}
	}

	public void focusFirstChild(LinearLayout layout) {
		// Does nothing for a null or empty layout, such as a list with no buttons yet.
		if (layout != null && layout.getChildCount() > 0)
			layout.getChildAt(0).requestFocus();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// hasFocus is ignored, so a tab's menu is shown both when the tab gains focus and when it
		// loses it.
		showMenuFor(v);
	}

}
