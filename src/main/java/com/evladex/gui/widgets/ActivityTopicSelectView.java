/*
 * Presents four topic buttons as a single choice, with the fourth revealing a free-text input.
 * selectButton restyles every button, highlights one, shows or hides the input and records the
 * index. getTopicCode and setTopic translate between indices 0 to 3 and codes 201 to 204, and
 * getTopicText returns the custom text only while the input is shown. The constructor selects the
 * first button, so a fresh view reports 201.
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

import com.evladex.R;
import com.evladex.util2.Configurable;

public class ActivityTopicSelectView extends FrameLayout implements
        Configurable {
    private EditText input;
    private Button[] buttons = { null, null, null, null };
    /**
     * Order matters: position i here corresponds to topic code 201 + i in getTopicCode and
     * setTopic.
     */
    private int[] buttonIds = { R.id.activity_topic_btn_0,
            R.id.activity_topic_btn_1, R.id.activity_topic_btn_2,
            R.id.activity_topic_btn_3 };
    private int selectedIndex;
    private Context context;

    public ActivityTopicSelectView(Context context) {
        this(context, null, 0);
    }

    public ActivityTopicSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivityTopicSelectView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.activity_topic, null);

        this.input = (EditText) root.findViewById(R.id.topic_custom_input);

        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = (Button) root.findViewById(buttonIds[i]);
            // Each listener is built with this view and the button's index.
            buttons[i].setOnClickListener(new TopicButtonClickListener(this,
                    i));
        }

        // Selecting before attaching gives the initial state: code 201 and the input hidden.
        selectButton(0);
        addView(root);
    }

    final void selectButton(int index) {
        // Resetting all four first ensures exactly one button ends up highlighted.
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setBackgroundResource(R.drawable.bg_radius_btn_selector);
            buttons[i].setTextColor(context.getResources().getColor(
                    R.color.gray_75));
        }

        buttons[index]
                .setBackgroundResource(R.drawable.choice_text_button_bg_pressed);
        buttons[index].setTextColor(context.getResources().getColor(
                R.color.white));

        // Index 3 is the custom-topic choice, the only one that shows the text input.
        if (index == 3) {
            input.setVisibility(View.VISIBLE);
        } else {
            input.setVisibility(View.GONE);
        }
        selectedIndex = index;
    }

    public final int getTopicCode() {
        switch (selectedIndex) {
        case 0:
            return 201;
        case 1:
            return 202;
        case 2:
            return 203;
        case 3:
            return 204;
        }
        return 200;
    }

    /**
     * Unknown codes fall back to index 0, so code 999 selects the first button. Text is written
     * only for 204 with a non-empty value; otherwise the input keeps its earlier content.
     */
    public final void setTopic(int code, String customInput) {
        int index = 0;

        if (201 == code) {
            index = 0;
        } else if (202 == code) {
            index = 1;
        } else if (203 == code) {
            index = 2;
        } else if (204 == code) {
            index = 3;
        }

        selectButton(index);

        if (204 == code && !TextUtils.isEmpty(customInput)) {
            input.setText(customInput);
        }
    }

    public final String getTopicText() {
        // The visibility check means text typed under the custom choice is ignored after switching
        // to buttons 0 to 2.
        if (!TextUtils.isEmpty(input.getText()) && input.getVisibility() == View.VISIBLE) {
            return input.getText().toString();
        }
        return "";
    }

}
