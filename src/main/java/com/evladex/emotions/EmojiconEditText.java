package com.evladex.emotions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that draws typed or inserted emojis with the app's emoji drawables, like
 * EmojiconTextView.
 */
public class EmojiconEditText extends EditText {
    private int emojiconSize;

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Size in pixels of the emoji images.
     */
    public final void setEmojiconSize(int pixels) {
        emojiconSize = pixels;
        EmojiconTextView.addEmojis(getContext(), getText(), emojiconSize);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        EmojiconTextView.addEmojis(getContext(), getText(), emojiconSize > 0 ? emojiconSize : (int) getTextSize());
    }
}
