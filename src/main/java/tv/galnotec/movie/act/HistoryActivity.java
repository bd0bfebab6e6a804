/*
 * Shows the viewing history stored in HistoryDatabase, grouped by day with five posters per row.
 * initViews loads every item. If there are items, it reveals the divider and clear button and
 * queues message 1, which onMessage handles by calling renderHistory; otherwise only the empty
 * text shows. renderHistory splits the list into runs of the same calendar day and adds one dated
 * block per run. Focused posters scale up by 10%, and the clear button opens a dialog whose
 * buttons HistoryDialogClickListener handles.
 */
package tv.galnotec.movie.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import tv.galnotec.movie.R;
import tv.galnotec.movie.model.HistoryItem;
import tv.galnotec.movie.tools.HistoryDatabase;
import tv.galnotec.movie.view.MyDialog;
import tv.galnotec.movie.view.ScrollTextView;

/**
 * 历史界面。
 */
public class HistoryActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener
{
	/**
	 * 历史数据库。
	 */
	HistoryDatabase historyStore;

	/**
	 * 历史数据集合。
	 */
	private List<HistoryItem> items;

	private LayoutInflater inflater;
	
	/**
	 * 历史列表容器。
	 */
	private LinearLayout container;

	/**
	 * Stays true until the first poster is built, so only the very first cell across all days
	 * requests focus.
	 */
	private boolean firstFocus = true;
	
	/**
	 * 没有历史时显示的文字。
	 */
	private TextView emptyText;
	
	/**
	 * 分隔线。
	 */
	private View divider;
	
	/**
	 * 清空按钮。
	 */
	private ImageButton clearButton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		checkNetwork(true, this);
		
		initViews();
	}
	
	@Override
	protected void onResume()
    {
    	super.onResume();
		MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause()
    {
    	super.onPause();
    	MobclickAgent.onPause(this);
    }

	/**
	 * 初始化视图。
	 */
	protected void initViews()
	{
		this.setContentView(R.layout.activity_history);
		
		this.inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The image loader must be ready before rendering, because every poster is drawn through
		// it.
		this.setupLoader(R.drawable.movie_default, true, this);
		
		this.emptyText = (TextView) findViewById(R.id.history_none);
		this.divider = findViewById(R.id.history_line);
		this.clearButton = (ImageButton) findViewById(R.id.button_clearhistory);
		this.clearButton.setOnClickListener(this);
		
		this.container = (LinearLayout)this.findViewById(R.id.history_linearlayout);

		// 初始化数据
		this.historyStore = HistoryDatabase.getInstance(this);
		this.items = this.historyStore.getAllHistory();
		// groupByDay reads the first item's date, so rendering is only queued for a non-empty
		// list.
		if (this.items != null && this.items.size() > 0)
		{
			this.emptyText.setVisibility(View.GONE);
			this.divider.setVisibility(View.VISIBLE);
			this.clearButton.setVisibility(View.VISIBLE);
			// Rendering is not done here: code 1 reaches onMessage, which calls renderHistory.
			this.handler.sendEmptyMessage(1);
		}
		else
		{
			this.divider.setVisibility(View.GONE);
			this.clearButton.setVisibility(View.GONE);
			this.emptyText.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onMessage(Message msg)
    {
    	super.onMessage(msg);
    	
    	switch(msg.what)
    	{
    	// 历史数据已就绪
    	case 1:
    		this.renderHistory();
    		break;
    	default:
    		break;
    	}
    }

	/**
	 * 渲染数据。
	 */
	protected void renderHistory()
	{
		List<List<HistoryItem>> grouped = this.groupByDay(this.items);
		for (List<HistoryItem> group : grouped)
		{
			this.addDayRow(group);
		}
	}
	
	/**
     * 按天分组
     */
	@SuppressLint("SimpleDateFormat")
    private List<List<HistoryItem>> groupByDay(List<HistoryItem> history)
    {
		// Groups runs of neighbouring items that share a yyyy-MM-dd date, so the list's order
		// decides the groups; a day appearing in two separate runs forms two groups. i counts the
		// items seen and last marks where the current run starts. For days A, A, B: i reaches 2,
		// then B closes subList(0, 2) and sets last to 2, and i reaches 3, equal to the size,
		// which adds subList(2, 3).
		int last = 0;
    	int i = 0;
    	SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd");
    	String day = format.format(history.get(0).getAddDate());
    	// The groups are subList views backed by history, not copies.
    	List<List<HistoryItem>> result = new ArrayList<List<HistoryItem>>();
    	for(HistoryItem h : history)
    	{
    		String tmp = format.format(h.getAddDate());
    		// 仍是同一天
    		if (tmp.equals(day))
    		{
    			i ++;
    			if(i == history.size()) 
    			{
    				// The final run is only added once i reaches the list size, either in this
    				// branch or in the new-day branch below.
    				result.add(history.subList(last, i));
    			}
    		}
    		else // 新的一天
    		{
    			result.add(history.subList(last, i));
    			last = i;
    			day = tmp;
    			i++;
    			if(i == history.size()) 
    			{
    				result.add(history.subList(last, i));
    			}
    		}
    	}
    	
    	return result;
    }

	/**
	 * 添加一天的数据。
	 * 
	 * @param data
	 *            同一天的数据项。
	 */
	@SuppressLint("SimpleDateFormat")
    protected void addDayRow(List<HistoryItem> data)
	{	
		// MM/dd gives the short date and EEEE the full weekday name in the default locale, both
		// taken from the day's first item.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("EEEE");
		
		LinearLayout lLayout = (LinearLayout) this.inflater.inflate(R.layout.history_day, null);
		container.addView(lLayout);

		TextView dateView = (TextView) lLayout.findViewById(R.id.history_date);
		TextView dayView = (TextView) lLayout.findViewById(R.id.history_day);

		String date = sdf.format(data.get(0).getAddDate());
		String day = sdf2.format(data.get(0).getAddDate());
		
		dateView.setText(date);
		dayView.setText(day);

		// 总共多少个影片
		int movieCount = data.size();
		int perColumnCount = 5;
		// 总共多少行
		int rowCount = movieCount / perColumnCount + ((movieCount % perColumnCount > 0) ? 1 : 0);
		for (int i = 0; i < rowCount; i++)
		{
			FrameLayout rowCell = (FrameLayout) inflater.inflate(R.layout.history_cell, null);

			// Every row of the day goes into the same history_day_layout inside this day's block.
			LinearLayout day_movie = (LinearLayout) lLayout.findViewById(R.id.history_day_layout);
			day_movie.addView(rowCell);

			// Rows hold five posters and only the last can be short: 7 items give 2 rows, the
			// second holding 7 − 5 = 2 posters.
			int columnNumber = i == rowCount - 1 ? movieCount - i * perColumnCount : perColumnCount;
			for (int j = 0; j < columnNumber; j++)
			{
				FrameLayout layoutCell = (FrameLayout) inflater.inflate(R.layout.layout_history_movie, null);
				// Margin of layoutCell
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) this.getResources().getDimension(R.dimen._300px_in720p), (int) this.getResources().getDimension(R.dimen._340px_in720p));
				// Posters are placed in the row's FrameLayout by left margin. Column 0 uses
				// _f20px_in720p, and column j uses j times _200px_in720p minus _20px_in720p.
				if (j == 0)
				{
					layoutParams.setMargins((int) this.getResources().getDimension(R.dimen._f20px_in720p), 0, 0, 0);
				}
				else
				{
					layoutParams.setMargins((int) this.getResources().getDimension(R.dimen._200px_in720p) * j - (int) this.getResources().getDimension(R.dimen._20px_in720p), 0, 0, 0);
				}

				// Row-major index into the day's items: row 1, column 2 reads item 1 × 5 + 2 = 7.
				HistoryItem item = data.get(i * perColumnCount + j);
				layoutCell.setLayoutParams(layoutParams);

				layoutCell.setOnFocusChangeListener(this);

				ImageView image = (ImageView) layoutCell.findViewById(R.id.history_movie_image);
				
				ScrollTextView textView = (ScrollTextView) layoutCell.findViewById(R.id.history_movie_textview);

				this.imageLoader.displayImage(image, item.getThumb());
				textView.setText(item.getTitle());

				layoutCell.setOnClickListener(new HistoryMovieClickListener(this, item));

				rowCell.addView(layoutCell);
				
				if (firstFocus)
				{
					layoutCell.requestFocus();
					firstFocus = false;
				}
			}
		}
	}
	
	/**
	 * 焦点变化。
	 * 
	 * @param v
	 *            事件发生在哪一个控件。
	 * @param hasFocus
	 *            是否获取焦点。
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		if (v == null) return;

		ScaleAnimation anim = null;
		// Gaining focus scales the poster from 100% to 110% about its centre, with
		// HistoryAnimationListener attached. Losing focus scales it back, hides the background
		// view and clears the image padding.
		if (hasFocus)
		{
			anim = new ScaleAnimation(1f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setAnimationListener(new HistoryAnimationListener(this, v));
		}
		else
		{
			anim = new ScaleAnimation(1.1f, 1f, 1.1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			
			View bg = v.findViewById(R.id.history_movie_bg);
			if (bg != null)
			{
				bg.setVisibility(View.GONE);
			}
			
			v.findViewById(R.id.history_movie_image).setPadding(0, 0, 0, 0);
		}

		anim.setDuration(200);
		// fillAfter keeps the final scale once the 200 ms animation ends.
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}

	/**
	 * Only the clear button is registered with this listener. It opens a confirmation dialog whose
	 * buttons are handled by HistoryDialogClickListener.
	 */
	@Override
	public void onClick(View v)
	{
		String title = this.getResources().getString(R.string.dialog_clear_title);
		String message = this.getResources().getString(R.string.dialog_clear_message);
		String positive = this.getResources().getString(R.string.dialog_clear_yes);
		String negative = this.getResources().getString(R.string.dialog_clear_no);
		HistoryDialogClickListener listener = new HistoryDialogClickListener(this);
		new MyDialog(this, R.style.MyDialog, title, message, 
			positive, negative, listener, R.layout.history_dialog).show();
	}
}
