/*
 * Wraps one emoji as a string, built from a single char or a Unicode code point, and compares and
 * hashes by that string.
 */
package com.evladex.emotions.emoji;

import java.io.Serializable;

/**
 * Emoji对象.
 */
public final class Emojicon implements Serializable {

    private String emoji;

    private Emojicon() {}

    public static Emojicon fromChar(char c) {
        Emojicon e = new Emojicon();
        e.emoji = Character.toString(c);
        return e;
    }

    public static Emojicon fromCodePoint(int codePoint) {
        Emojicon e = new Emojicon();
        // Code points above the Basic Multilingual Plane need a surrogate pair, so toChars yields
        // two chars; all others fit in a single char.
        e.emoji = Character.charCount(codePoint) == 1 ? String.valueOf((char) codePoint) : new String(Character.toChars(codePoint));

        return e;
    }

    public final String getValue(){
        return emoji;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof Emojicon && emoji.equals(((Emojicon) o).emoji);
    }

    @Override
    public final int hashCode() {
        return emoji.hashCode();
    }
}
