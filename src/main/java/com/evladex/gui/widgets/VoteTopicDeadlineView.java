/*
 * Deadline picker with four option buttons that stand for 7, 30 and 90 days plus a custom count
 * typed into an EditText. selectOption restyles the buttons, records the chosen index and shows
 * the custom input and its label only for index 3. getDays and setDays convert between that index
 * and a number of days. Option 0 is selected when the view is built.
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
import android.widget.TextView;

import com.evladex.R;

public class VoteTopicDeadlineView extends FrameLayout {
    /**
     * Button IDs in index order; position i here is the index that selectOption and getDays use.
     */
    private int[] buttonIds = {R.id.btn_option_1, R.id.btn_option_2, R.id.btn_option_3, R.id.btn_option_4};
    private EditText customDaysInput;
    private TextView customDaysLabel;
    private Context context;
    private Button[] optionButtons = new Button[]{null, null, null, null};
    private int selectedIndex;

    public VoteTopicDeadlineView(Context context) {
        this(context, null, 0);
    }

    public VoteTopicDeadlineView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VoteTopicDeadlineView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.context = context;
        View inflate = LayoutInflater.from(context).inflate(R.layout.view_vote_topic_deadline, null);
        this.customDaysInput = (EditText) inflate.findViewById(R.id.et_custom_days);
        this.customDaysLabel = (TextView) inflate.findViewById(R.id.tv_custom_days);
        for (i = 0; i < this.optionButtons.length; i++) {
            this.optionButtons[i] = (Button) inflate.findViewById(this.buttonIds[i]);
            // Each button's VoteOptionClickListener is built with that button's own index.
            this.optionButtons[i].setOnClickListener(new VoteOptionClickListener(this, i));
        }
        selectOption(0);
        addView(inflate);
    }
    final void selectOption(int i) {
        // All buttons are reset to the default look before one is highlighted, so only one looks
        // selected; an index outside 0 to 3 throws ArrayIndexOutOfBoundsException after the reset.
        for (int i2 = 0; i2 < this.optionButtons.length; i2++) {
            this.optionButtons[i2].setBackgroundResource(R.drawable.option_default);
            this.optionButtons[i2].setTextColor(this.context.getResources().getColor(R.color.common_text_color1));
        }
        this.optionButtons[i].setBackgroundResource(R.drawable.option_selected);
        this.optionButtons[i].setTextColor(this.context.getResources().getColor(R.color.white));
        if (i == 3) {
            this.customDaysInput.setVisibility(View.VISIBLE);
            this.customDaysLabel.setVisibility(View.VISIBLE);
        } else {
            this.customDaysInput.setVisibility(View.GONE);
            this.customDaysLabel.setVisibility(View.GONE);
        }
        this.selectedIndex = i;
    }

    public final int getDays() {
        int i;
        switch (this.selectedIndex) {
            case 0:
                i = 7;
                break;
            case 1:
                i = 30;
                break;
            case 2:
                i = 90;
                break;
            case 3:
                String obj = this.customDaysInput.getText().toString();
                // Empty custom text gives 0; text that is not a whole number in int range makes
                // Integer.valueOf throw NumberFormatException.
                i = TextUtils.isEmpty(obj) ? 0 : Integer.valueOf(obj).intValue();
                break;
            default:
                i = 0;
                break;
        }
        return i;
    }

    public final void setDays(int i) {
        if (i != 0) {
            // Any value other than 7, 30 or 90 picks the custom option and writes the number into
            // the input, e.g. 14 gives index 3 and the text "14"; a value of 0 leaves the current
            // selection as it is.
            int i2 = i == 7 ? 0 : i == 30 ? 1 : i == 90 ? 2 : 3;
            this.selectedIndex = i2;
            selectOption(this.selectedIndex);
            if (this.selectedIndex == 3) {
                this.customDaysInput.setText(String.valueOf(i));
            }
        }
    }

    public final EditText getDaysInput() {
        return this.customDaysInput;
    }
}
