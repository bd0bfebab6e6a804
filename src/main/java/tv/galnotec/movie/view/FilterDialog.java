/*
 * Builds a bottom-anchored filter picker and hands it back through the caller's handler. setup
 * stores the filter map, click listener, handler and what code, then starts FilterThread.
 * buildTable makes a title row and a row of per-group button tables, and deliverResult installs
 * that table and messages the caller. On a click, the group's highlight and selectedFilterIds are
 * updated before the caller's listener runs, and getSelectedIds reads the current choices. Group
 * indexes come from the map's key order, which must stay the same from indexFilters to the last
 * click.
 */
package tv.galnotec.movie.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.galnotec.movie.R;
import tv.galnotec.movie.net.Filter;

/**
 * Bottom dialog with one column of filter buttons per group. It keeps exactly one selected filter
 * id per group, keyed by the group's position in filters.keySet() order.
 */
public class FilterDialog extends Dialog implements View.OnClickListener{	
	/**
	 * Maps a group name to its filters; the key iteration order defines the group index used in
	 * every tag and index map below.
	 */
	private Map<String,List<Filter>> filters;
	private Context context;
	private TableLayout rootTable;
	private View.OnClickListener clickListener;
	int mode=0;
	boolean ready=false;
	private Handler resultHandler;
	/**
	 * -1 means no caller is set, and deliverResult then only logs instead of sending.
	 */
	private int resultWhat=-1;
	/**
	 * Incremented once per group while buildTable walks the keys, so buildRow can read
	 * groupCounter-1 as the group being built.
	 */
	private int groupCounter=0;
	/**
	 * Group names by index, so updateSelection can get from a group index back to that group's
	 * filter list.
	 */
	private List<String> groupNames=new ArrayList<String>();
	@SuppressLint("UseSparseArrays")
	private Map<Integer,ArrayList<Button>> groupButtons=new HashMap<Integer,ArrayList<Button>>();
	/**
	 * Maps a group index to the filter id chosen in it; it is created by indexFilters and stays
	 * null until buildTable runs.
	 */
	private HashMap<Integer,Integer> selectedFilterIds;
	/**
	 * The full width that the group columns share, read once from a dimension resource.
	 */
	private int totalWidth = 0;

	public FilterDialog(Context context) {
		super(context,R.style.loadingDialog);
		this.context=context;
		// getDimension returns pixels as a float, and the cast drops the fraction.
		totalWidth=(int) context.getResources().getDimension(R.dimen._1280px_in720p);
		Log.d("width", String.valueOf(totalWidth));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams params=getWindow().getAttributes();
		// The dialog is anchored to the bottom edge, and a dimAmount of 0 leaves the screen behind
		// it undimmed.
		params.gravity=Gravity.BOTTOM;
		params.dimAmount=0;
		getWindow().setAttributes(params);
		getWindow().setWindowAnimations(R.style.dialogFilterAnim);
	}
	
	/**
	 * The table is built by FilterThread. deliverResult later sends this dialog to the handler,
	 * using the given what code.
	 */
	public void setup(Handler handler,int what,
			Map<String,List<Filter>> filters,
			View.OnClickListener listener){
		this.filters=filters;
		this.clickListener=listener;
		this.resultHandler=handler;
		this.resultWhat=what;	
		// Every field above must be set before this start, because building reads filters and
		// deliverResult reads the handler and what code.
		new FilterThread(this).start();
	}
	
	/**
	 * Wraps a view and its type code in a message for uiHandler; what happens to the message is up
	 * to FilterHandler.
	 */
	final void sendViewMessage(View view,int type){
		Message msg=uiHandler.obtainMessage();
		msg.obj=view;
		msg.what=type;
		uiHandler.sendMessage(msg);
	}

	final TableLayout buildTable() {
		rootTable=new TableLayout(context);
		rootTable.setBackgroundColor(Color.parseColor("#E6000000"));
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,TableLayout.LayoutParams.WRAP_CONTENT);
		rootTable.setLayoutParams(params);
		// Must run before any button is created, because createFilterButton reads
		// selectedFilterIds.
		indexFilters(filters);
		
		// row1 holds the group titles and row2 the matching button tables, so column k of each row
		// belongs to the same group, and each cell is followed by a 1-px divider.
		TableRow row1=new TableRow(context);
		TableRow row2=new TableRow(context);
		row1.setGravity(Gravity.CENTER_HORIZONTAL);
		row2.setGravity(Gravity.CENTER_HORIZONTAL);
		
		rootTable.addView(row1,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		rootTable.addView(createDivider(10));
		rootTable.addView(row2,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		
		// Group indexes in indexFilters, groupNames and groupButtons all come from this same key
		// order, so the map must not change while the table is being built.
		for(String name:filters.keySet()){
			List<Filter> group=filters.get(name);
			// This must come before buildGroupTable, because buildRow adds buttons to group
			// groupCounter-1.
			groupButtons.put(groupCounter++,new ArrayList<Button>());
			
			TableLayout table=buildGroupTable(group);
			
			TextView title=new TextView(context);
			groupNames.add(name);
			title.setTag(name);
			title.setText(name);
			title.setGravity(Gravity.CENTER);
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimensionPixelSize(R.dimen._22px_in720p));
			title.setHeight((int) context.getResources().getDimension(R.dimen._50px_in720p));
			// The columns share the full width equally. For example, 1280 px across 4 groups gives
			// 320 px per title.
			title.setWidth( totalWidth / filters.size() );
			row1.addView(title);
			row1.addView(createDivider(11));
			
			row2.addView(table);
			row2.addView(createDivider(11));
		}
		rootTable.requestFocus();
		return rootTable;
	}
	
	/**
	 * Builds row number index with everyRow buttons. Filters are taken three per row, so button i
	 * maps to filter index*3+i.
	 */
	private TableRow buildRow(int everyRow,int index,List<Filter> group){
		TableRow row=new TableRow(context);
		row.setPadding((int) context.getResources().getDimension(R.dimen._25px_in720p), 0, 0, 0);
		
		for(int i=0;i < everyRow;i++){
			// Tag format: <group index>_<filter index within the group>
			String tag=String.valueOf(groupCounter-1)+"_"+String.valueOf(index*3 + i);
			// index*3+i always stays inside the group, because buildGroupTable asks for at most
			// size%3 buttons on the last row; for example, row 2 with i 0 gives filter 6.
			Button btn=createFilterButton(group.get(index*3 + i).getFilterName(), tag, group.get(index*3 + i).getFilterID());
			groupButtons.get(groupCounter-1).add(btn);
			row.addView(btn);	
		}
		return row;
	}
	
	private TableLayout buildGroupTable(List<Filter> group){
		TableLayout table=new TableLayout(context);

		// rows is size/3 rounded up. Seven filters give 3 rows of 3, 3 and 1. An empty group gives
		// no rows.
		int rows=0;
		if(group.size()%3!=0){
			rows=group.size()/3 + 1;
		}else{
			rows=group.size()/3;
		}
		
		// n is the last row, the only one that may be short; for example, 8 filters give 3 rows,
		// and the last row calls buildRow(2,2,...) for filters 6 and 7.
		int n=rows-1;
		for(int i=0;i < rows;i++){
			TableRow row=null;
			if(i!=n){
				row=buildRow(3,i,group);
				table.addView(row,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
				// continue skips the shared addView below, which only the last row reaches.
				continue;
			}else if(group.size()%3==1){
				row=buildRow(1,i,group);
			}else if(group.size()%3==2){
				row=buildRow(2,i,group);
			}else{
				row=buildRow(3,i,group);
			}
			table.addView(row, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		}
		
		return table;
	}
	
	private Button createFilterButton(String name,String tag,int id){
		Button filterbtn=new Button(context);
		filterbtn.setTag(tag);
		filterbtn.setText(name);
		filterbtn.setGravity(Gravity.CENTER);
		filterbtn.setHeight((int) context.getResources().getDimension(R.dimen._43px_in720p));
		filterbtn.setWidth((int) context.getResources().getDimension(R.dimen._89px_in720p));
		filterbtn.setPadding(0,0,0,0);
		filterbtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimensionPixelSize(R.dimen._20px_in720p));
		filterbtn.setOnClickListener(this);
		// Every button gets the same text colour; only the background marks the selection.
		ButtonStyles.setTextWhite(filterbtn);
		// A button is highlighted if its id is the selected id of any group, not only its own
		// group.
		if(selectedFilterIds.containsValue(id)){
			ButtonStyles.setFilterPressBackground(filterbtn);
		}else{
			ButtonStyles.setFilterFocusBackground(filterbtn);
		}
		
		return filterbtn;
	}
	
	/**
	 * Mode 10 draws a 1 px horizontal line and mode 11 a 1 px vertical one. Any other mode gets no
	 * layout params.
	 */
	private LinearLayout createDivider(int mode){
		LinearLayout divider=new LinearLayout(context);
		divider.setOrientation(LinearLayout.HORIZONTAL);
		if(mode==10){
			divider.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT,1));
		}else if(mode==11){
			divider.setLayoutParams(new TableRow.LayoutParams(1,LayoutParams.FILL_PARENT));
		}
		divider.setBackgroundColor(Color.parseColor("#33ffffff"));
		return divider;
	}
	
	/**
	 * By default, each group selects its first filter, so every group list must hold at least one
	 * filter.
	 */
	@SuppressLint("UseSparseArrays")
	private void indexFilters(Map<String,List<Filter>> filters){
		selectedFilterIds=new HashMap<Integer,Integer>();
		int index=0;
		// index counts keys in iteration order, which matches buildTable's groupCounter numbering
		// only as long as both loops see the same order.
		for(String key:filters.keySet()){
			selectedFilterIds.put(index,filters.get(key).get(0).getFilterID());
			index++;
		}
	}
	
	/**
	 * Returns one id per group, in the key order of selectedFilterIds.
	 */
	public List<Integer> getSelectedIds(){
		// A new list is built on each call, so later clicks do not change a list that was already
		// returned.
		List<Integer> indexs=new ArrayList<Integer>();
		for(Integer key:selectedFilterIds.keySet()){
			indexs.add(selectedFilterIds.get(key));
		}
		return indexs;
	}

	/**
	 * The content view is set before the message is sent, so the receiver gets a dialog that is
	 * ready to show.
	 */
	final void deliverResult() {
		if(resultHandler!=null && resultWhat!=-1){
			Message msg=resultHandler.obtainMessage();
			// Attaches the built table as the dialog's content, so deliverResult must run after
			// buildTable has set rootTable.
			setContentView(rootTable);
			msg.obj=this;
			msg.what=resultWhat;
			resultHandler.sendMessage(msg);
		}else{
			// Without a handler and what code the dialog is never handed over, and its content
			// view is never set.
			Log.d("VideoCategoryView", "activity_handler is null,can not sendmessage to activity!");
		}
	}
	
	private Handler uiHandler=new FilterHandler(this);

	@Override
	public void onClick(View v) {
		// Selection changes only while a click listener is set, and it is updated before that
		// listener runs.
		if(clickListener!=null){
			updateSelection(v.getTag().toString());
			Log.d("button",v.getTag().toString());
			clickListener.onClick(v);	
		}
	}
	
	/**
	 * The text before "_" in the tag is the group index. Buttons were added in filter order, so
	 * button position i is also the filter's index in that group.
	 */
	private void updateSelection(String tag){
		// For example, tag 2_4 gives group 2; among group 2's buttons the one tagged 2_4 is
		// pressed, and its position 4 picks filter 4 from that group's list.
		String keyStr=tag.substring(0,tag.indexOf("_"));
		Integer group=Integer.valueOf(keyStr);
		ArrayList<Button> buttons=this.groupButtons.get(group);
		for(int i=0;i < buttons.size();i++){
			Button button=buttons.get(i);
			if(button.getTag().toString().equals(tag)){
				ButtonStyles.setFilterPressBackground(button);
				// The filter is looked up again through groupNames, so the map must still hold the
				// same lists as when the buttons were built.
				selectedFilterIds.put(group,filters.get(groupNames.get(group)).get(i).getFilterID());
			}else{
				// Every other button of the group is reset, including the one chosen before.
				ButtonStyles.setFilterFocusBackground(button);
			}
		}
	}
}
