/*
 * Builds an on-screen search keyboard as a table: a read-only input line, a hint line, then rows
 * of letter and digit buttons ending in back and clear keys. Every button sends its click to this
 * view, which edits the input text and then calls the matching listener if one is set. The input
 * field cannot take focus, so text changes come from these buttons or from setText.
 */
package tv.galnotec.movie.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import tv.galnotec.movie.R;

public class SearchKeyBoard extends TableLayout implements View.OnClickListener {

    private EditText inputEditText;

    public OnClickListener clearClickListener;
    public OnClickListener backClickListener;
    public OnClickListener letterClickListener;

    /**
     * Buttons per row; buildKeyRows opens a new row as soon as a row holds this many.
     */
    private int columnCount = 5;
    /**
     * Key labels in button order; each label is also the button's tag and the text appended when
     * the key is pressed.
     */
    private String[] keys = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", };

    private Context context;
    public static String keyDescription = "SearchKeyBoard";

    public SearchKeyBoard(Context context) {
        this(context, null);
    }

    public SearchKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, new int[] {
                    android.R.attr.id, android.R.attr.background, android.R.attr.layout_width,
                    android.R.attr.layout_height }).recycle();
        }
        // Children are added in this order, so the input line is the table's first row, the hint
        // the second, and the key rows follow.
        addInputView();
        addReminderView();
        buildKeyRows();
    }

    /**
     * With 36 keys, seven full rows take 35 keys and the loop opens an eighth row after the 35th,
     * so "0" lands there alone. Back and clear, each spanning two columns, then fill that row to
     * five. If the key count were a multiple of five, the last row would hold only back and clear.
     */
    private void buildKeyRows() {
        TableRow row = new TableRow(context);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        for (String key : keys) {
            row.addView(createKeyButton(key, 1));
            // A new row is opened right after a row fills, so a last row always exists for the
            // back and clear buttons, even when it holds no key.
            if (row.getChildCount() >= columnCount) {
                row = new TableRow(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
        TableRow.LayoutParams columnLayoutParams = new TableRow.LayoutParams();
        columnLayoutParams.span = 2;
        Button backButton = createKeyButton(getResources().getString(R.string.search_keyboard_back),
                2);
        backButton.setLayoutParams(columnLayoutParams);
        row.addView(backButton);
        Button clearButton = createKeyButton(
                getResources().getString(R.string.search_keyboard_clear), 2);
        clearButton.setLayoutParams(columnLayoutParams);
        row.addView(clearButton);
        // Lets the columns shrink so the rows fit the table's width.
        setShrinkAllColumns(true);
    }

    /**
     * The tag equals the label, and onClick relies on this tag to know which key was pressed.
     */
    private Button createKeyButton(String key, int keyType) {
        Button button = new Button(context);
        button.setTag(key);
        button.setText(key);
        button.setGravity(Gravity.CENTER);
        button.setHeight((int) getResources().getDimension(R.dimen._64px_in720p));
        button.setPadding(0, 0, 0, 0);
        // Text size is given in raw pixels taken from a dimension resource, so no further scaling
        // applies.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(
                R.dimen._22px_in720p));
        button.setContentDescription(keyDescription);
        button.setOnClickListener(this);
        ButtonStyles.setTextWhite(button);
        // keyType 1 gives a 64px letter key and 2 a 128px wide key. Any other value keeps the
        // default width and background.
        if (keyType == 1) {
            ButtonStyles.setLetterFocusBackground(button);
            button.setWidth((int) getResources().getDimension(R.dimen._64px_in720p));
        } else if (keyType == 2) {
            ButtonStyles.setLongFocusBackground(button);
            button.setWidth((int) getResources().getDimension(R.dimen._128px_in720p));
        }
        return button;
    }

    private void addReminderView() {
        TextView textView = new TextView(context);
        textView.setPadding(2, 5, 0, 5);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                .getDimensionPixelSize(R.dimen._18px_in720p));
        textView.setSingleLine(true);
        textView.setText(R.string.search_example_reminder);
        textView.setTextColor(Color.parseColor("#AFAEB7"));
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addView(textView);
    }

    private void addInputView() {
        inputEditText = new EditText(context);
        // Not focusable, so directional focus moves among the key buttons and never lands on the
        // text field.
        inputEditText.setFocusable(false);
        inputEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        inputEditText.setHint(context.getResources().getString(R.string.search_default_reminder));
        inputEditText.setTextColor(Color.parseColor("#A8B1BA"));
        inputEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                .getDimensionPixelSize(R.dimen._20px_in720p));
        inputEditText.setSingleLine(true);
        inputEditText.setBackgroundResource(R.drawable.search_editbg);
        inputEditText.setHighlightColor(Color.parseColor("#FF81828D"));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) getResources()
                .getDimension(R.dimen._50px_in720p));
        addView(inputEditText, layoutParams);
    }

    @Override
    public void onClick(View v) {
        // Back and clear are recognised by comparing the tag with their localized labels; any
        // other tag is treated as text to append.
        String key = v.getTag().toString();
        if (getResources().getString(R.string.search_keyboard_back).equals(key)) {
            String text = getText();
            // On empty text, back shows a warning toast and skips backClickListener. Otherwise it
            // drops the last character, so "ABC" becomes "AB", and then notifies the listener.
            if (text != null && text.length() > 0) {
                setText(text.substring(0, text.length() - 1));
                if (backClickListener != null)
                    backClickListener.onClick(v);
            } else {
                Toast.makeText(context, R.string.search_keyboard_repeatnull_warning,
                        Toast.LENGTH_SHORT).show();
            }
        } else if (getResources().getString(R.string.search_keyboard_clear).equals(key)) {
            String text = getText();
            // Clear notifies its listener only when there was text to remove; on empty text it
            // shows the same warning as back.
            if (text != null && text.length() > 0) {
                setText("");
                if (clearClickListener != null)
                    clearClickListener.onClick(v);
            } else {
                Toast.makeText(context, R.string.search_keyboard_repeatnull_warning,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            // The listener runs after the text changed, so getText already returns the new value
            // inside it.
            appendText(key);
            if (letterClickListener != null)
                letterClickListener.onClick(v);
        }
    }

    /**
     * Appends the key label to the current text, so "AB" plus "7" gives "AB7"; null text is
     * treated as empty.
     */
    private void appendText(String key) {
        String text = getText();
        if (text == null)
            text = "";
        text += key;
        setText(text);
    }

    public void setText(String text) {
        inputEditText.setText(text);
    }

    public String getText() {
        return inputEditText.getText().toString();
    }

    /**
     * Each setter replaces the previous listener; null turns that notification off.
     */
    public void setOnclickOfClearBtn(OnClickListener listener) {
        this.clearClickListener = listener;
    }

    public void setOnclickOfBackBtn(OnClickListener listener) {
        this.backClickListener = listener;
    }

    public void setOnclickOfLetterBtn(OnClickListener listener) {
        this.letterClickListener = listener;
    }

    public void setEditTextBackground(int resid) {
        inputEditText.setBackgroundResource(resid);
    }
}
