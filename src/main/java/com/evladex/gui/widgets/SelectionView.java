/*
 * A clickable settings row with a title, a value text, an arrow icon and an optional text field,
 * set up from selectionViewAttrs. Taps on the inflated row go to a SelectionClickListener built
 * with this view, and setSelectionListener fills the package-visible selectionListener slot. The
 * displayed value text and the integer selectedValue are kept separately: setValueText changes
 * only the text, and setSelectedValue changes only the number.
 */
package com.evladex.gui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evladex.R;

public class SelectionView extends RelativeLayout {
    private TextView titleView;
    private TextView valueView;
    private View arrowView;
    private EditText editText;
    private View rootView;
    OnSelectionClickListener selectionListener;
    private int selectedValue;

    public SelectionView(Context context) {
        this(context, null);
    }

    public SelectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        rootView = LayoutInflater.from(context).inflate(R.layout.selection_view, null);
        titleView = (TextView) rootView.findViewById(R.id.selection_title_view);
        valueView = (TextView) rootView.findViewById(R.id.value_view);
        arrowView = rootView.findViewById(R.id.arrow_icon);
        editText = (EditText)rootView.findViewById(R.id.et);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.selectionViewAttrs);
        titleView.setText(a.getString(0));
        // An unset colour keeps the colour from the layout.
        titleView.setTextColor(a.getColor(2, titleView.getCurrentTextColor()));
        // Attribute index 3 hides the arrow when true; by default the arrow shows.
        arrowView.setVisibility(a.getBoolean(3, false) ? GONE : VISIBLE);
        // Attribute index 4 turns the text field on; by default it is gone.
        if (a.getBoolean(4, false)) {
            editText.setVisibility(VISIBLE);
        } else {
            editText.setVisibility(GONE);
        }
        a.recycle();

        addView(rootView);
        // The listener sits on the inflated child rather than on this layout, so taps are caught
        // wherever the child covers.
        rootView.setOnClickListener(new SelectionClickListener(this));
    }

    /**
     * Returns what valueView shows, which is independent of getSelectedValue.
     */
    public final String getValue() {
        return valueView.getText().toString();
    }

    public final void setTitleTextSize(float textSize) {
        titleView.setTextSize(textSize);
    }

    public final void setSelectedValue(int value) {
        selectedValue = value;
    }

    public final void setSelectionListener(OnSelectionClickListener listener) {
        selectionListener = listener;
    }

    public final void setValueText(CharSequence text) {
        // Makes valueView visible on every call, whatever its earlier visibility.
        valueView.setVisibility(VISIBLE);
        valueView.setText(text);
    }

    public final int getSelectedValue() {
        return selectedValue;
    }

    public final void setTitleText(CharSequence text) {
        titleView.setText(text);
    }
}
