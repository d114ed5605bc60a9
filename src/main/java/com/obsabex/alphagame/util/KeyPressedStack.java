/*
 * Collects typed characters into a buffer so it can be compared with a target string, while one
 * chosen clear character empties the buffer instead of being stored. Callers feed onKeyTyped once
 * per keystroke and then check isBufferEqualTo.
 */
package com.obsabex.alphagame.util;

public class KeyPressedStack {
    private StringBuilder mBuffer;
    /**
     * Holds the char 0 until setClearCharacter is called, so before then a typed char 0 clears the
     * buffer rather than being appended.
     */
    private char mClearCharacter;

    public KeyPressedStack() {
        mBuffer = new StringBuilder();
    }

    public void setClearCharacter(char clearCharacter) {
        mClearCharacter = clearCharacter;
    }

    public void onKeyTyped(char character) {
        if (character == mClearCharacter) {
            if (mBuffer.length() > 0) {
                // The form of delete() is delete(startInclusive, endExclusive), so this says to
                // delete from 0 to the total length, which is everything.
                mBuffer.delete(0, mBuffer.length());
            }
        } else {
            mBuffer.append(character);
        }
    }

    public boolean isBufferEqualTo(String string) {
        // A null string or a length mismatch is rejected before any character is compared, and an
        // empty string matches an empty buffer.
        if (string == null || string.length() != mBuffer.length()) {
            return false;
        }

        for (int i = 0, n = string.length(); i < n; i++) {
            if (mBuffer.charAt(i) != string.charAt(i)) return false;
        }

        return true;
    }

    /**
     * Returns the live builder, so edits made by a caller change what onKeyTyped and
     * isBufferEqualTo work on.
     */
    public StringBuilder getBuffer() {
        return mBuffer;
    }

    public static final String printCode(String string) {
        StringBuilder codePrinter = new StringBuilder();
        for (int i = 0; i < string.length(); i++) {
            // Each char is written as its numeric code with a trailing separator, so "ab" gives
            // "97, 98, ".
            codePrinter.append((int) string.charAt(i));
            codePrinter.append(", ");
        }
        
        return codePrinter.toString();
    }

}
