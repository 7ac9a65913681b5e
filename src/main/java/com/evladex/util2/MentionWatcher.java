/*
 * Watches an editable text for the mention character. Typing it alone, at the start or after a
 * non-alphanumeric character, fires the callback with its position. Inserting longer text that
 * begins with it is remembered so afterTextChanged can remove a doubled character. pendingMention
 * and mentionStart carry that state between the two callbacks, with -1 meaning none.
 */
package com.evladex.util2;

import android.text.Editable;
import android.text.TextWatcher;

public final class MentionWatcher implements TextWatcher {
    private final MentionInputCallback callback;
    private CharSequence pendingMention;
    private int mentionStart;
    private char mentionChar = '@';

    public MentionWatcher(char mentionChar, MentionInputCallback callback) {
        this.mentionChar = mentionChar;
        this.callback = callback;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (this.pendingMention != null && this.mentionStart != -1) {
            int i = this.mentionStart - 1;
            if (i >= 0) {
                // Pasting "@bob" right after the '@' in "hi @" gives "hi @@bob". The '@' at
                // mentionStart is then deleted, leaving "hi @bob". The delete re-enters this
                // watcher, and its onTextChanged sees an empty insert and clears the state as
                // well.
                if (editable.charAt(this.mentionStart) == this.mentionChar) {
                    if (editable.charAt(i) == this.mentionChar) {
                        editable.delete(this.mentionStart, this.mentionStart + 1);
                    }
                }
                this.mentionStart = -1;
                this.pendingMention = null;
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Runs only at the start of the text or after a character that is not a digit or an ASCII
        // letter. Typing right after "a" leaves the state unchanged.
        if (i <= 0 || (!Character.isDigit(charSequence.charAt(i - 1))
                && (charSequence.charAt(i - 1) < 'A' || charSequence.charAt(i - 1) > 'Z')
                && (charSequence.charAt(i - 1) < 'a' ||
                charSequence.charAt(i - 1) > 'z'))) {
            if (i3 == 1 && charSequence.charAt(i) == this.mentionChar) {
                if (this.callback != null) {
                    this.callback.onInput(i, this.mentionChar);
                }
            } else {
                CharSequence subSequence = charSequence.subSequence(i, i + i3);
                // A deletion, which is an empty insert, or text not starting with the mention
                // character clears the pending state.
                if (subSequence.length() <= 0 || subSequence.charAt(0) != this.mentionChar) {
                    this.pendingMention = null;
                    this.mentionStart = -1;
                    return;
                }
                this.pendingMention = subSequence;
                this.mentionStart = i;
            }
        }
    }
}
