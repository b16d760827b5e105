package com.raldaro.commonui.text;

import java.io.Serializable;

/**
 * A StringBuffer extension that assists in comma-separated value text
 * generation.
 */
@SuppressWarnings("PMD.UseStringBufferForStringAppends")
public class CSVBuffer implements CharSequence, Serializable {
    private static final char COMMA = ',';
    private static final String COMMA_STRING = ",";
    private static final char SEMICOLON = ';';
    /**
     * Platform line separator, read once when the class loads; falls back to "\n" when the
     * property is unset.
     */
    private static final char[] EOL = System.getProperty("line.separator", "\n").toCharArray();

    /**
     * Append commas after appended elements.
     */
    public final static int APPEND_COMMA = 0;

    /**
     * Prepend commas before appended elements.
     */
    public final static int PREPEND_COMMA = 1;

    /**
     * Custom EOL. It starts equal to EOL and is used only while mEOLIsDefault is false.
     */
    private char[] mEOL = EOL;

    private boolean mEOLIsDefault = true;

    /**
     * Default for append(Object): when true, an Object[] is written as a row of values rather than
     * through String.valueOf.
     */
    private boolean mArrayAppendedAsRow = true;

    /**
     * When false, newLine() drops a single trailing comma in append mode before writing the EOL.
     */
    private boolean mTrailingCommaAllowed = false;

    private boolean mCommasInTextAllowed = false;

    /**
     * In prepend mode a comma goes before every value except the first one on a line.
     */
    private int mCommaMode = PREPEND_COMMA;

    private char mCommaReplacement = SEMICOLON;

    private StringBuffer mBuffer;

    /**
     * True once a field is on the current line, so an empty first field still gets its separator and
     * ends its line. An emptied buffer starts a line again.
     */
    private boolean mFieldOnLine;

    /**
     * Constructs a CSVBuffer from the given array.
     *
     * @param target the target array
     */
    public CSVBuffer(Object[] target) {
        // target is an Object[], so append(Object) writes it as a row by default: its elements
        // joined with commas, then the line is ended.
        mBuffer = new StringBuffer(1024);
        append(target);
    }

    /**
     * Constructs an empty CSVBuffer.
     */
    public CSVBuffer() {
        mBuffer = new StringBuffer();
    }

    /**
     * Constructs an empty CSVBuffer of the given length.
     *
     * @param length the length
     */
    public CSVBuffer(int length) {
        mBuffer = new StringBuffer(length);
    }

    /**
     * Constructs a CSVBuffer from the given characters, escaping commas as
     * necessary.
     *
     * @param inputChars the input chars
     */
    public CSVBuffer(String inputChars) {
        // Field initializers have already run, so commas here are always replaced, by ';'. No
        // separator comma is added, so in prepend mode the next append puts one after this text. A
        // null argument throws NullPointerException.
        if ((!mCommasInTextAllowed) && inputChars.indexOf(COMMA) >= 0) {
            inputChars = inputChars.replace(COMMA, mCommaReplacement);
        }
        mBuffer = new StringBuffer(inputChars);
    }

    /**
     * @return true if the EOL is the default
     */
    public boolean isEOLDefault() {
        return mEOLIsDefault;
    }

    /**
     * Sets the EOL to the value returned by System.getProperty("line.separator",
     * "\n").
     *
     * @param eolIsDefault true to use the default EOL.
     */
    public void setEOLDefault(boolean eolIsDefault) {
        // Switching back to the default keeps mEOL, so a custom EOL set earlier applies again if
        // this is later set to false.
        if (eolIsDefault == mEOLIsDefault) return;

        mEOLIsDefault = eolIsDefault;
    }

    /**
     * @return the current EOL
     */
    public String getEOL() {
        // Returns a new String on each call; the internal array is not handed out.
        return new String(getEOLInternal());
    }

    /**
     * Sets a custom EOL; a null or empty value is ignored.
     *
     * @param eol the EOL to use
     */
    public void setEOL(String eol) {
        // A custom EOL also turns the default off, so isEOLDefault() reports false afterwards.
        if (eol == null || eol.length() == 0) return;

        mEOLIsDefault = false;
        mEOL = eol.toCharArray();
    }

    /**
     * The default flag takes precedence over mEOL, so a custom EOL applies only while the flag is
     * false.
     */
    private char[] getEOLInternal() {
        if (mEOLIsDefault) {
            return EOL;
        } else {
            return mEOL;
        }
    }

    /**
     * @return the current comma mode
     */
    public int getCommaMode() {
        return mCommaMode;
    }

    /**
     * Sets the comma mode.
     *
     * @param commaMode the comma mode, either APPEND_COMMA or PREPEND_COMMA
     */
    public void setCommaMode(int commaMode) {
        // Only 0 and 1 are accepted. addComma depends on this because it uses the mode as an array
        // copy offset.
        if (commaMode < APPEND_COMMA || commaMode > PREPEND_COMMA) {
            throw new IllegalArgumentException("Comma mode out of range.");
        }
        mCommaMode = commaMode;
    }

    /**
     * Appends an EOL to end the current line, removing any previously appended
     * trailing commas.
     *
     * @return a reference to this object.
     */
    public CSVBuffer newLine() {
        // Only one comma is removed, only in append mode and only when it is the very last
        // character: the separator after the last value, e.g. "a,b," becomes "a,b" before the EOL.
        mFieldOnLine = false;
        if (!mTrailingCommaAllowed && mCommaMode == APPEND_COMMA) {
            int commaIdx = mBuffer.length() - 1;

            if (commaIdx >= 0 && mBuffer.charAt(commaIdx) == COMMA) {
                mBuffer.deleteCharAt(commaIdx);
            }
        }

        mBuffer = mBuffer.append(getEOLInternal());
        return this;
    }

    /**
     * Appends an EOL to end the current line.
     *
     * @param ifLineNotEmpty true to append a newline only if the line will not end
     *            up empty
     * @return a reference to this object.
     */
    public CSVBuffer newLine(boolean ifLineNotEmpty) {

        // The line counts as empty when the buffer already ends with the EOL and no field, not
        // even an empty one, was added since. Example: buffer "a\r\n" with EOL "\r\n" gives
        // index 1 and lastIndex 1, so nothing is added.
        String eol = getEOL();

        // Get the last index of eol in mBuffer
        int index = mBuffer.lastIndexOf(eol);

        // Clamped at 0 so a buffer shorter than the EOL gives no negative index. On an empty
        // buffer index is -1 and lastIndex 0, so an EOL is still written.
        int lastIndex = Math.max(0, mBuffer.length() - eol.length());

        if (!ifLineNotEmpty || mFieldOnLine || index != lastIndex) {
            newLine();
        }
        return this;
    }

    /**
     * @return true if trailing commas are allowed before an EOL when newLine() is
     *         called. Defaults to false.
     */
    public boolean isTrailingCommaAllowed() {
        return mTrailingCommaAllowed;
    }

    /**
     * Sets whether trailing commas are allowed before an EOL when newLine() is
     * called. Defaults to false.
     *
     * @param trailingCommaAllowed true to allow
     */
    public void setTrailingCommaAllowed(boolean trailingCommaAllowed) {
        mTrailingCommaAllowed = trailingCommaAllowed;
    }

    /**
     * @return true if commas in string values to be appended are retained. Defaults
     *         to false (regular commas in a string value are replaced with
     *         semicolons to prevent problems when reading the resultant CSV text).
     */
    public boolean isCommasInTextAllowed() {
        return mCommasInTextAllowed;
    }

    /**
     * Sets whether to allow commas in strings to be retained or replaced with
     * semicolons (which is the default).
     *
     * @param allowCommasInText true to allow commas in text, false to replace them
     */
    public void setCommasInTextAllowed(boolean allowCommasInText) {
        mCommasInTextAllowed = allowCommasInText;
    }

    /**
     * @return the character that will replace commas in text when
     *         commasInTextAllowed is false.
     */
    public char getCommaReplacement() {
        return mCommaReplacement;
    }

    /**
     * Sets the character that will replace commas in text when commasInTextAllowed
     * is false.
     *
     * @param commaReplacement the character to replace commas in text or text
     *            values when commas in text is false
     */
    public void setCommaReplacement(char commaReplacement) {
        mCommaReplacement = commaReplacement;
    }

    /**
     * Returns target with the separator added: after it in append mode, before it in prepend mode.
     * In prepend mode no comma is added at the start of the buffer or right after an EOL, so each
     * line starts with a value.
     */
    private char[] addComma(char[] target) {
        boolean firstField = !mFieldOnLine;
        mFieldOnLine = true;
        if (mCommaMode == PREPEND_COMMA && firstField) {
            int length = mBuffer.length();

            if (length == 0) {
                return target;
            }

            String eol = getEOL();
            int index = mBuffer.lastIndexOf(eol);
            int lastIndex = Math.max(0, length - eol.length());

            if (index == lastIndex) {
                return target;
            }
        }

        // Add comma to target
        int targetLength = target.length;

        // The mode doubles as the copy offset. 0 keeps the text at index 0 with the comma last; 1
        // shifts it right to free index 0 for the comma. Example: "b" becomes "b," or ",b".
        char[] newTarget = new char[targetLength + 1];
        System.arraycopy(target, 0, newTarget, mCommaMode, targetLength);

        newTarget[mCommaMode == APPEND_COMMA ? targetLength : 0] = COMMA;

        return newTarget;
    }

    /**
     * Appends the string representation of a boolean to the sequence and appends a
     * comma.
     *
     * @param b the boolean to be appended
     * @return a reference to this object.
     */
    public CSVBuffer append(boolean b) {
        // The texts from String.valueOf(boolean) and the toString of Double, Float, Integer and
        // Long never contain a comma, so these appends skip comma replacement.
        mBuffer = mBuffer.append(addComma(String.valueOf(b).toCharArray()));
        return this;
    }

    /**
     * Append the char argument to the sequence and append a comma.
     *
     * @param c the char to be appended
     * @return a reference to this object.
     */
    public CSVBuffer append(char c) {
        // Commas are replaced before addComma, so the only comma written is the separator.
        if ((!mCommasInTextAllowed) && c == COMMA) {
            c = mCommaReplacement;
        }

        char[] charArray = new char[] { c };
        mBuffer = mBuffer.append(addComma(charArray));
        return this;
    }

    /**
     * Appends the string representation of the char array argument to this sequence
     * and append a comma.
     *
     * @param chars the characters to be appended
     * @return a reference to this object.
     */
    public CSVBuffer append(char[] chars) {
        // Goes through append(String) so comma replacement applies.
        return append(String.valueOf(chars));
    }

    /**
     * Appends the string representation of a subarray of the char array argument to
     * this sequence and append a comma. Characters of the char array str, starting
     * at index offset, are appended, in order, to the contents of this sequence.
     * The length of this sequence increases by the value of len.
     *
     * The overall effect is exactly as if the arguments were converted to a string
     * by the method String.valueOf(char[],int,int) and the characters of that
     * string were then appended to this sequence and a comma.
     *
     * @param str the characters to be appended.
     * @param offset the index of the first char to append.
     * @param len the number of chars to append.
     * @return a reference to this object.
     */
    public CSVBuffer append(char[] str, int offset, int len) {
        // An offset or len outside the array makes String.valueOf throw IndexOutOfBoundsException.
        return append(String.valueOf(str, offset, len));
    }

    /**
     * Appends the string representation of a double to the sequence and append a
     * comma.
     *
     * @param d the double
     * @return a reference to this object.
     */
    public CSVBuffer append(double d) {
        char[] stringToAppend = Double.toString(d).toCharArray();
        mBuffer = mBuffer.append(addComma(stringToAppend));
        return this;
    }

    /**
     * Appends the string representation of the float argument to this sequence and
     * append a comma.
     *
     * @param f a float
     * @return a reference to this object.
     */
    public CSVBuffer append(float f) {
        char[] stringToAppend = Float.toString(f).toCharArray();
        mBuffer = mBuffer.append(addComma(stringToAppend));
        return this;
    }

    /**
     * Appends the string representation of the int argument to this sequence and
     * append a comma.
     *
     * @param i an int
     * @return a reference to this object.
     */
    public CSVBuffer append(int i) {
        char[] stringToAppend = Integer.toString(i).toCharArray();
        mBuffer = mBuffer.append(addComma(stringToAppend));
        return this;
    }

    /**
     * Appends the string representation of the long argument to this sequence and
     * append a comma.
     *
     * @param lng a long
     * @return a reference to this object.
     */
    public CSVBuffer append(long lng) {
        char[] stringToAppend = Long.toString(lng).toCharArray();
        mBuffer = mBuffer.append(addComma(stringToAppend));
        return this;
    }

    /**
     * Appends the string representation of an Object to the sequence and appends a
     * comma. If the Object is an Object[], the array is interpreted as a row
     * depending on the default for arrayAppendedAsRow: for each element, the
     * element is appended, beginning a new line and ending the last line if
     * necessary.
     *
     * @param obj an Object or Object[]
     * @return a reference to this object.
     */
    public CSVBuffer append(Object obj) {
        return append(obj, mArrayAppendedAsRow);
    }

    /*
     * Appends the string representation of an Object to the sequence and appends a
     * comma. If the Object is an Object[], the array is interpreted as a row if
     * the parameter asRow is true: for each element, the element is appended,
     * beginning a new line and ending the last line if necessary.
     *
     * @param obj an Object or Object[] to append
     * @param asRow interpret Object[]'s as rows
     * @return a reference to this object.
     */
    private CSVBuffer append(Object obj, boolean asRow) {
        // The current line is ended first, unless it is empty (the buffer is empty or ends with
        // the EOL, and no field was added since), so the array starts its own row.
        if (asRow && (obj instanceof Object[])) {
            String eol = getEOL();

            // Get the last index of eol in mBuffer
            int index = mBuffer.lastIndexOf(eol);

            int lastIndex = Math.max(0, mBuffer.length() - eol.length());

            if ((mBuffer.length() > 0 && index != lastIndex) || mFieldOnLine) {
                newLine();
            }

            Object[] array = (Object[]) obj;
            for (int i = 0; i < array.length; i++) {
                // Elements go through append(Object). While mArrayAppendedAsRow is true a nested
                // Object[] becomes its own row; null elements are written as "null".
                append(array[i]);
            }

            // Ends the row unless it already ended. An empty array adds nothing after an EOL, but
            // on an empty buffer it writes a lone EOL.
            newLine(true);

            return this;
        } else {
            // String.valueOf turns a null obj into "null".
            return append(String.valueOf(obj));
        }
    }

    /**
     * @return the current append-array-as-row mode.
     */
    public boolean isArrayAppendedAsRow() {
        return mArrayAppendedAsRow;
    }

    /**
     * Set the append-array-as-row mode. True indicates that an array object
     * appended with append(Object obj) is appended as a row: for each element, the
     * element is appended, beginning a new line and ending the last line if
     * necessary. False indicates Object[]'s are behave like all Objects, being
     * appended using String.valueOf(, so arrays are converted to a string
     * representation using Object.toString().
     *
     * @param asRow true to append arrays as rows
     */
    public void setArrayAppendedAsRow(boolean asRow) {
        mArrayAppendedAsRow = asRow;
    }

    /**
     * Appends the specified string to this character sequence.
     *
     * The characters of the String argument are appended, in order, increasing the
     * length of this sequence by the length of the argument.
     *
     * @param str a string
     * @return a reference to this object.
     */
    public CSVBuffer append(String str) {
        // A null str throws NullPointerException.
        if ((!mCommasInTextAllowed)) {
            str = str.replace(COMMA, mCommaReplacement);
        }

        char[] stringToAppend = str.toCharArray();
        mBuffer = mBuffer.append(addComma(stringToAppend));
        return this;
    }

    /**
     * Appends the specified StringBuffer to this character sequence.
     *
     * The characters of the StringBuffer argument are appended, in order, to this
     * sequence, increasing the length of this sequence by the length of the
     * argument.
     *
     * @param sb a string buffer
     * @return a reference to this object.
     */
    public CSVBuffer append(StringBuffer sb) {
        // When replacing, a new buffer is built, so the caller's StringBuffer keeps its commas.
        if (!(mCommasInTextAllowed) && sb.indexOf(COMMA_STRING) >= 0) { // NOPMD -
                                                                        // StringBuffer
                                                                        // has no method
                                                                        // equivalent to
                                                                        // String.replace()
            sb = new StringBuffer(sb.toString().replace(COMMA, mCommaReplacement));
        }

        char[] stringToAppend = sb.toString().toCharArray();
        mBuffer = mBuffer.append(addComma(stringToAppend));
        return this;
    }

    /**
     * Returns the current capacity. The capacity is the amount of storage available
     * for newly inserted characters, beyond which an allocation will occur.
     *
     * @return the current capacity
     */
    public int capacity() {
        return mBuffer.capacity();
    }

    /**
     * @see java.lang.CharSequence#charAt(int)
     */
    public char charAt(int index) {
        return mBuffer.charAt(index);
    }

    /**
     * @see java.lang.StringBuffer#delete(int, int)
     */
    public CSVBuffer delete(int start, int end) {
        mBuffer = mBuffer.delete(start, end);
        if (mBuffer.length() == 0) {
            mFieldOnLine = false;
        }
        return this;
    }

    /**
     * @see java.lang.StringBuffer#deleteCharAt(int)
     */
    public CSVBuffer deleteCharAt(int index) {
        mBuffer = mBuffer.deleteCharAt(index);
        if (mBuffer.length() == 0) {
            mFieldOnLine = false;
        }
        return this;
    }

    /**
     * Ensures that the capacity is at least equal to the specified minimum. If the
     * current capacity is less than the argument, then a new internal array is
     * allocated with greater capacity. The new capacity is the larger of: The
     * minimumCapacity argument. Twice the old capacity, plus 2. If the
     * minimumCapacity argument is nonpositive, this method takes no action and
     * simply returns.
     *
     * @param minimumCapacity the minimum desired capacity
     */
    public void ensureCapacity(int minimumCapacity) {
        mBuffer.ensureCapacity(minimumCapacity);
    }

    /**
     * @see java.lang.StringBuffer#getChars(int, int, char[], int)
     */
    public void getChars(int srcBegin, int srcEnd, char[] dst, int dstBegin) {
        mBuffer.getChars(srcBegin, srcEnd, dst, dstBegin);
    }

    /**
     * @see java.lang.StringBuffer#indexOf(String)
     */
    public int indexOf(String str) {
        return mBuffer.indexOf(str);
    }

    /**
     * @see java.lang.StringBuffer#indexOf(String, int)
     */
    public int indexOf(String str, int fromIndex) {
        return mBuffer.indexOf(str, fromIndex);
    }

    /**
     * Inserts the string representation of the boolean argument into this sequence
     * followed by a comma.
     *
     * @param offset the offset.
     * @param b a boolean.
     * @return a reference to this object.
     */
    public CSVBuffer insert(int offset, boolean b) {
        mBuffer = mBuffer.insert(offset, b + COMMA_STRING);
        return this;
    }

    /**
     * Inserts the string representation of the char argument into this sequence
     * followed by a comma.
     *
     * @param offset the offset.
     * @param c a char.
     * @return a reference to this object.
     */
    public CSVBuffer insert(int offset, char c) {
        if ((!mCommasInTextAllowed) && c == COMMA) {
            c = mCommaReplacement;
        }

        // Every insert puts the comma after the value, whatever the comma mode.
        mBuffer = mBuffer.insert(offset, c + COMMA_STRING);
        return this;
    }

    /**
     * Inserts the string representation of the char array argument into this
     * sequence followed by a comma.
     *
     * @param offset the offset.
     * @param array a character array.
     * @return a reference to this object.
     */
    public CSVBuffer insert(int offset, char[] array) {
        return insert(offset, String.valueOf(array));
    }

    /**
     * Inserts the string representation of a subarray of the str array argument
     * into this sequence followed by a comma.
     *
     * The offset argument must be greater than or equal to 0, and less than or
     * equal to the length of this sequence.
     *
     * The characters of the array argument are inserted, in order, into this
     * sequence at the indicated offset. The length of this sequence increases by
     * the str.length argument.
     *
     * @param offset the offset.
     * @param str a character array.
     * @param str_offset the offset.
     * @param len the len.
     * @return a reference to this object.
     */
    public CSVBuffer insert(int offset, char[] str, int str_offset, int len) {
        return insert(offset, String.valueOf(str, str_offset, len));
    }

    /**
     * Inserts the string representation of the double argument into this sequence
     * followed by a comma.
     *
     * @param offset the offset.
     * @param d a double.
     * @return a reference to this object.
     */
    public CSVBuffer insert(int offset, double d) {
        // The decimal text of a number holds no comma, so no replacement is needed.
        mBuffer = mBuffer.insert(offset, d + COMMA_STRING);
        return this;
    }

    /**
     * Inserts the string representation of the float argument into this sequence
     * followed by a comma.
     *
     * @param offset the offset.
     * @param f a float.
     * @return a reference to this object.
     */
    public CSVBuffer insert(int offset, float f) {
        mBuffer = mBuffer.insert(offset, f + COMMA_STRING);
        return this;
    }

    /**
     * Inserts the string representation of the int argument into this sequence
     * followed by a comma.
     *
     * @param offset the offset.
     * @param i a integer.
     * @return a reference to this object.
     */
    public CSVBuffer insert(int offset, int i) {
        mBuffer = mBuffer.insert(offset, i + COMMA_STRING);
        return this;
    }

    /**
     * Inserts the string representation of the long argument into this sequence
     * followed by a comma.
     *
     * @param offset the offset.
     * @param l a long.
     * @return a reference to this object.
     */
    public CSVBuffer insert(int offset, long l) {
        mBuffer = mBuffer.insert(offset, l + COMMA_STRING);
        return this;
    }

    /**
     * Inserts the string representation of the Object argument into this sequence.
     * The argument is converted to a string, as if by the method String.valueOf,
     * followed by a comma
     *
     * The offset argument must be greater than or equal to 0, and less than or
     * equal to the length of this sequence.
     *
     * The characters of the str argument are inserted, in order, into this
     * sequence at the indicated offset, moving up any characters originally above
     * that position and increasing the length of this sequence by the str.length
     * argument.
     *
     * @param offset the offset.
     * @param obj an Object.
     * @return a reference to this object.
     */
    public CSVBuffer insert(int offset, Object obj) {
        // A null obj is inserted as "null".
        return insert(offset, String.valueOf(obj));
    }

    /**
     * Inserts the string representation of the String argument into this sequence
     * followed by a comma.
     *
     * The offset argument must be greater than or equal to 0, and less than or
     * equal to the length of this sequence.
     *
     * The characters of the str argument are inserted, in order, into this
     * sequence at the indicated offset, moving up any characters originally above
     * that position and increasing the length of this sequence by the str.length
     * argument.
     *
     * @param offset the offset.
     * @param str a string.
     * @return a reference to this object.
     */
    public CSVBuffer insert(int offset, String str) {
        if ((!mCommasInTextAllowed) && str.indexOf(COMMA) >= 0) {
            str = str.replace(COMMA, mCommaReplacement);
        }

        mBuffer = mBuffer.insert(offset, str + COMMA_STRING);
        return this;
    }

    /**
     * Returns the index within this string of the rightmost occurrence of the
     * specified substring.
     *
     * @see java.lang.StringBuffer#lastIndexOf(String)
     */
    public int lastIndexOf(String str) {
        return mBuffer.lastIndexOf(str);
    }

    /**
     * Returns the index within this string of the last occurrence of the specified
     * substring. The search for the string starts at the specified index and
     * proceeds backwards along the string.
     *
     * The returned index indicates the lowest index at which the substring occurs
     * (which is less than or equal to fromIndex), or -1 if the substring does not
     * occur in this string.
     *
     * @see java.lang.StringBuffer#lastIndexOf(String, int)
     */
    public int lastIndexOf(String str, int fromIndex) { // NOPMD - Is a
                                                        // StringBuffer method
        return mBuffer.lastIndexOf(str, fromIndex);
    }

    /**
     * Returns the length (character count) of this sequence.
     *
     * @return the length of the sequence of characters represented by this object.
     */
    public int length() {
        return mBuffer.length();
    }

    /**
     * Replaces the characters in a substring of this sequence with characters in
     * the specified String.
     *
     * The substring begins at the specified start and extends to the character at
     * index end - 1 or to the end of the sequence if no such character exists. If
     * start is equal to end, no changes are made.
     *
     * @see java.lang.StringBuffer#replace(int, int, java.lang.String)
     */
    public CSVBuffer replace(int start, int end, String str) {
        // No separator comma is added here; only commas inside str are replaced.
        if (!mCommasInTextAllowed && str.indexOf(COMMA) >= 0) {
            str = str.replace(COMMA, mCommaReplacement);
        }

        mBuffer = mBuffer.replace(start, end, str);
        return this;
    }

    /**
     * Sets the character at the given index, replacing a comma when commas in
     * text are not allowed.
     */
    public void setCharAt(int index, char ch) {
        if ((!mCommasInTextAllowed) && ch == COMMA) {
            ch = mCommaReplacement;
        }

        mBuffer.setCharAt(index, ch);
    }

    /**
     * Sets the length of this sequence.
     *
     * @see java.lang.StringBuffer#setLength(int)
     */
    public void setLength(int newLength) {
        mBuffer.setLength(newLength);
        if (newLength == 0) {
            mFieldOnLine = false;
        }
    }

    /**
     * Returns the character sequence for the given subsequence of this sequence
     *
     * @see java.lang.StringBuffer#subSequence(int, int)
     */
    public CharSequence subSequence(int start, int end) {
        return mBuffer.subSequence(start, end);
    }

    /**
     * Returns a new String that contains a subsequence of characters currently
     * contained in this sequence
     *
     * @see java.lang.StringBuffer#substring(int)
     */
    public String substring(int start) {
        return mBuffer.substring(start);
    }

    /**
     * Returns a new String that contains a subsequence of characters currently
     * contained in this sequence
     *
     * @see java.lang.StringBuffer#substring(int, int)
     */
    public String substring(int start, int end) {
        return mBuffer.substring(start, end);
    }

    /**
     * Returns a string representing the data in this sequence.
     *
     * @return a string representation of the object.
     */
    @Override
    public String toString() {
        return mBuffer.toString();
    }
}
