package com.evladex.emotions;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.emotions.emoji.EmojiTable;

import java.util.HashSet;

/**
 * TextView that draws the emojis of EmojiTable with the app's own emoji_&lt;code point&gt; drawables,
 * sized to the emojicon size (the text size until set). With useSystemDefault the system font draws
 * them instead.
 */
public class EmojiconTextView extends TextView {
    private static final HashSet<Integer> EMOJI_CODE_POINTS = new HashSet<Integer>();

    static {
        for (int i = 0; i < EmojiTable.EMOJIS.length; i++) {
            EMOJI_CODE_POINTS.add(Integer.valueOf(EmojiTable.EMOJIS[i].getValue().codePointAt(0)));
        }
    }

    private int emojiconSize;
    private boolean useSystemDefault;

    public EmojiconTextView(Context context) {
        this(context, null);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Styleable positions: 0 emojicon size, 3 use system default.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EmojiconTextView);
        emojiconSize = (int) a.getDimension(0, getTextSize());
        useSystemDefault = a.getBoolean(3, false);
        a.recycle();
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!useSystemDefault && !TextUtils.isEmpty(text)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            addEmojis(getContext(), builder, emojiconSize > 0 ? emojiconSize : (int) getTextSize());
            text = builder;
        }
        super.setText(text, type);
    }

    /**
     * Size in pixels of the emoji images; the current text is redrawn with it.
     */
    public final void setEmojiconSize(int pixels) {
        emojiconSize = pixels;
        setText(getText());
    }

    public final void setUseSystemDefault(boolean useSystemDefault) {
        this.useSystemDefault = useSystemDefault;
    }

    /**
     * Puts an image span of the matching emoji drawable over every known emoji in text. Image spans
     * already there are removed first, so text edited in place keeps no stale images.
     */
    static void addEmojis(Context context, Spannable text, int size) {
        ImageSpan[] oldSpans = text.getSpans(0, text.length(), ImageSpan.class);
        for (int i = 0; i < oldSpans.length; i++) {
            text.removeSpan(oldSpans[i]);
        }
        int i = 0;
        while (i < text.length()) {
            int codePoint = Character.codePointAt(text, i);
            int count = Character.charCount(codePoint);
            if (EMOJI_CODE_POINTS.contains(Integer.valueOf(codePoint))) {
                // The drawable ids do not follow the code points, so each is looked up by name.
                int resId = context.getResources().getIdentifier("emoji_" + Integer.toHexString(codePoint),
                        "drawable", context.getPackageName());
                if (resId != 0) {
                    Drawable drawable = context.getResources().getDrawable(resId);
                    drawable.setBounds(0, 0, size, size);
                    text.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), i, i + count,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            i += count;
        }
    }
}
