/*
 * Builds a checkable cost row: a flag icon, a title, a numeric input, a hint and three choice
 * buttons, with the row's state held in a checked flag and a selected button index. Each button's
 * listener is built with this view and that button's index, and the icon's listener is built with
 * this view and the context. loadState sets both fields, mapping a type code to an index and
 * optionally filling the input, then calls updateState, which repaints every child from them.
 * getCost and getSelectedType read the state back, with type codes 1 to 3 matching button indices
 * 0 to 2.
 */
package com.evladex.gui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.util2.Configurable;

public class ActivityTopicCostView extends FrameLayout implements
        Configurable {
    /**
     * Read by updateState to pick the icon, text colors and enabled state, and returned by
     * isChecked; it starts false.
     */
    boolean checked = false;
    private ImageView icon;
    private TextView title;
    private EditText input;
    private TextView hint;
    /**
     * Filled in the constructor in the order of buttonIds, so buttons[i] is the view found for
     * buttonIds[i].
     */
    private Button[] buttons = { null, null, null };
    private int[] buttonIds = { R.id.alternative_text_20,
            R.id.alternative_text_50, R.id.alternative_text_100 };
    /**
     * Index into buttons, kept in 0 to 2 by loadState; it is kept while unchecked so that checking
     * again restores the same choice.
     */
    private int selectedIndex;
    private Context context;

    public ActivityTopicCostView(Context context) {
        this(context, null, 0);
    }

    public ActivityTopicCostView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivityTopicCostView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the XML root's layout_ attributes are not applied; the
        // tree is attached to this view only by addView at the end.
        View root = inflater.inflate(R.layout.activity_topic_cost, null);

        this.icon = (ImageView) root
                .findViewById(R.id.activity_topic_cost_icon);
        this.title = (TextView) root
                .findViewById(R.id.activity_topic_cost_title);
        this.input = (EditText) root
                .findViewById(R.id.activity_topic_cost_input);

        this.hint = (TextView) root.findViewById(R.id.text);

        root.findViewById(R.id.alternative_dynamic);

        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = (Button) root.findViewById(buttonIds[i]);
            // Each listener gets this view plus the position i, which is the index later passed to
            // selectButton.
            buttons[i].setOnClickListener(new ActivityTopicCostClickListener(
                    this, i));
        }

        icon.setOnClickListener(new CostIconClickListener(this, context));

        addView(root);
    }

    /**
     * Styles only the given button as pressed and records it, leaving other buttons alone, so
     * callers reset first; an index outside 0 to 2 throws ArrayIndexOutOfBoundsException.
     */
    final void selectButton(int index) {
        buttons[index].setTextColor(context.getResources().getColor(
                R.color.white));
        buttons[index]
                .setBackgroundResource(R.drawable.choice_text_button_bg_pressed);
        selectedIndex = index;
    }

    final void updateState(Context context) {
        icon.setImageResource(checked ? R.drawable.icon_flag_check : R.drawable.icon_flag);
        title.setTextColor(checked ? context.getResources().getColor(
                R.color.gray_100) : context.getResources().getColor(
                R.color.gray_75));
        hint.setTextColor(checked ? context.getResources().getColor(
                        R.color.gray_100) : context.getResources().getColor(
                        R.color.gray_75));
        input.setEnabled(checked);

        // Clears any earlier pressed style so that at most one button looks selected after the
        // repaint.
        resetButtons();

        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setEnabled(checked);
        }

        // While unchecked every button keeps the reset style, but selectedIndex is not cleared.
        if (checked) {
            selectButton(selectedIndex);
        }
    }

    final void resetButtons() {
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setBackgroundResource(R.drawable.choice_text_button_bg);
            buttons[i].setTextColor(context.getResources().getColor(R.color.gray_75));
        }
    }

    public final void loadState(Context context, boolean checked,
            int cost, int type) {
        this.checked = checked;

        // Type 3 gives index 2, the third button; unknown types such as 0 or 4 fall back to index
        // 0.
        switch (type) {
        case 1: 
            selectedIndex = 0;
            break;
        case 2: 
            selectedIndex = 1;
            break;
        case 3: 
            selectedIndex = 2;
            break;
        default:
            selectedIndex = 0;
            break;
        }

        // A cost of 0 leaves whatever text the input already holds.
        if (cost != 0) {
            input.setText(String.valueOf(cost));
        }
        updateState(context);
    }

    public final boolean isChecked() {
        return checked;
    }

    /**
     * Returns 0 for an empty field or one with non-digit characters. A digit string beyond int
     * range, such as 3000000000, also gives 0.
     */
    public final int getCost() {
        String str = input.getText().toString();

        int cost = 0;

        if (!(TextUtils.isEmpty(str))) {
            // isDigitsOnly rejects "-5" and "1.5", so negative or decimal entries also give 0.
            if (TextUtils.isDigitsOnly(str)) {
                try {
                    return Integer.valueOf(str).intValue();
                } catch (NumberFormatException e) {
                    return cost;
                }
            }
        }
        return cost;
    }

    /**
     * Reverses the mapping in loadState: index 0 gives 1, 1 gives 2, 2 gives 3.
     */
    public final int getSelectedType() {
        int selectedType = 1;
        switch (selectedIndex) {
        case 1:
            selectedType = 2;
            break;
        case 2:
            selectedType = 3;
            break;
        default:
            selectedType = 1;
            break;
        }
        return selectedType;
    }

    /**
     * Returns the live EditText, so callers can change its text or listeners directly.
     */
    public final EditText getInput() {
        return input;
    }
}
