/*
 * Receives the position where a lone mention character was typed, and that character.
 */
package com.evladex.util2;

public interface MentionInputCallback {
    void onInput(int i, char c);
}
