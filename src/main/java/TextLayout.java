import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text layouting support.
 */
public final class TextLayout {

    /**
     * Wraps text to lines that fit within the given width.
     * @param fontUsed Font used to measure the text.
     * @param text Text to be wrapped to lines.
     * @param w Maximum width of the line.
     * @return Encoded set of line indices to the text. Element 0 holds the
     * number of lines, each following element holds the line start offset
     * shifted left by 14 bits plus the line length.
     */
    public static int[] wrapText(Font fontUsed, String text, int w) {
        // Each entry packs (start << 14) + length, so a line length must stay below 16384.
        // Example: a line at offset 20 with length 7 is stored as 20 * 16384 + 7 = 327687.
        int[] result = new int[1];
        int capacity = 0;
        int line = 0;
        int lineCount = 0;
        int index = 0;
        if (fitsOnOneLine(fontUsed, text, w)) {
            // A single line starting at offset 0, so its entry is just the length.
            result = new int[1 + 1];
            result[0] = 1;
            result[1] = text.length();
            return result;
        }
        while (true) {
            line = findLineEnd(fontUsed, text, w, index);
            if (line == -1) {
                break;
            }
            lineCount++;
            // The array keeps one slot more than capacity because element 0 holds the line count.
            // It grows ten entries at a time, and entries 1 to capacity are copied over.
            if (lineCount > capacity) {
                int n[] = new int[capacity + 1 + 10];
                for (int i = 1; i <= capacity; i++) {
                    n[i] = result[i];
                }
                result = n;
                capacity += 10;
            }
            result[lineCount] = line;
            // The next scan starts right after this line. findLineEnd skips the spaces and newline
            // that follow.
            index = (line >> 14) + (line & 0x3FFF);
        }
        result[0] = lineCount;
        return result;
    }

    /**
     * Returns a line from the wrapped text. Line numbers beyond the
     * number of lines give an empty line.
     * @param text Text to be wrapped.
     * @param textLineIndex Line index returned by wrapText, may be null.
     * @param lineNumber Number of line we'd like to extract.
     * @return Line as string.
     */
    public static String getLine(String text, int[] textLineIndex,
            int lineNumber) {

        // Lines are numbered from 1 because element 0 holds the count. A zero-length entry gives
        // an empty line without reading the text.
        if ((textLineIndex != null) &&
                (textLineIndex[0] >= lineNumber)) {

            int len = textLineIndex[lineNumber] & 0x3FFF;

            if (len == 0) {
                return "";
            }
            int ofs = textLineIndex[lineNumber] >> 14;
            return text.substring(ofs, ofs + len);

        }
        return "";
    }

    /**
     * Returns true if string can be displayed on a single line: it fits
     * within the width and contains no new line characters.
     */
    private static boolean fitsOnOneLine(Font fontUsed, String s, int w) {

        // Single line if fits within width and contains no new line characters.
        if (fontUsed.stringWidth(s) > w) { return false; }
        if (s.indexOf('\n') != -1) { return false; }
        return true;
    }

    /**
     * Finds the next line starting at the given offset. Returns the line
     * as (start << 14) + length, or -1 when no more text remains.
     */
    private static int findLineEnd(Font fontUsed, String text, int w, int start) {

        // Scan forward to skip spaces.
        boolean skipped = true;
        // Leading spaces and at most one newline are skipped. A second newline stops the skip, so
        // it becomes an empty line of its own.
        int afterFirstBreak = 0;
        int j = start;
        int len = text.length();
        int longestLine = -1;

        while (skipped && (j < len)) {
            switch (text.charAt(j)) {
                case '\n':
                    if (afterFirstBreak == 0) {
                        afterFirstBreak = 1;
                        j++;
                    } else {
                        // Two empty lines next to each other. Stop.
                        skipped = false;
                    }
                    break;
                case ' ':
                    j++;
                    break;
                default:
                    // Space skipping has completed.
                    skipped = false;
            }
        }
        // Only spaces or a single newline remained.
        if (j >= len) {
            // This was the last line. Do not record any more linebreaks.
            return -1;
        }
        if (text.charAt(j) == '\n') {
            // Return new empty line.
            return (j << 14) | 0;
        }
        // Widths are measured from two characters up. If fewer than two remain, the loop is
        // skipped and k-- yields a one-character line. The loop ends at the end of the text, at a
        // newline, or once the text no longer fits.
        int k = 2;
        boolean beforeNewline = true;
        while (beforeNewline && (j + k <= len) &&
                fontUsed.substringWidth(text, j, k) <= w) {

            switch (text.charAt(j + k - 1)) {
                case '\n':
                    beforeNewline = false;
                    longestLine = k;
                    break;
                case ' ':
                    // Stores the length through this space plus one, so longestLine - 1 below is
                    // the length including the space.
                    longestLine = k + 1;
                    k++;
                    break;
                default:
                    k++;
            }
        }
        // Example: for "ab cd" where only "ab c" fits, the loop ends with k = 5 and longestLine =
        // 4. k becomes 3, and trimming below leaves "ab".
        if (beforeNewline && (j + k <= len) && (longestLine != -1)) {
            // Line width exceeded. Break at the last space.
            k = longestLine - 1;
        }
        else {
            // The text ended, a newline was hit, or no space was seen, so step back to the last
            // length that fit. A word wider than w is cut mid-word, but at least one character is
            // kept, so wrapping always advances.
            k--;
        }
        // The character at j is never a space here, so trimming stops at k = 1 at the latest.
        while (text.charAt(j + k - 1) == ' ') {
            // Reduce trailing spaces from line length.
            k--;
        }
        return (j << 14) + k;
    }

    public static void drawOutlinedString(
            Graphics g, Font f, String s,
            int x, int y, int anchor,
            int colorFill, int colorOutline) {
        // The outline is drawn at four diagonal offsets first, so the fill drawn last stays on
        // top.
        g.setFont(f);
        g.setColor(colorOutline);
        g.drawString(s, x - 1, y - 1, anchor);
        g.drawString(s, x + 1, y + 1, anchor);
        g.drawString(s, x - 1, y + 1, anchor);
        g.drawString(s, x + 1, y - 1, anchor);
        g.setColor(colorFill);
        g.drawString(s, x, y, anchor);
    }

    public static Font pickFont(
            String[] lines, Font[] fonts, int width) {

        boolean ok;

        // The last font is not tested. It is returned as a fallback even when a line is still too
        // wide. fonts must not be empty.
        for (int i = 0; i < fonts.length - 1; i++) {

            // Test if all lines can be fit with the font size i.
            ok = true;
            for (int j = 0; ok && (j < lines.length); j++) {
                if (fonts[i].stringWidth(lines[j]) > width) {
                    ok = false;
                }
            }
            if (ok) {
                return fonts[i];
            }
        }

        // Return last font from list.
        return fonts[fonts.length - 1];
    }

    /**
     * Returns the per-step change of each RGB channel when fading from
     * color1 to color2 in the given number of steps.
     */
    public static int interpolateColor(
            int color1, int color2, int steps) {

        int total = 0;

        // steps must not be zero. Blue needs no mask because its step stays within -255 to 255.
        total += (((color2 & 0x0000FF) - (color1 & 0x0000FF)) / steps);
        int green = ((color2 & 0x00FF00) - (color1 & 0x00FF00)) / steps;
        // Each channel is masked on its magnitude and then the sign is put back, so fraction bits
        // that spill into the next lower channel are dropped. Example: red from 0x000000 to
        // 0xFF0000 in 2 steps gives 0x7F8000, which is masked to 0x7F0000.
        total += ((green >= 0 ? green : -green) & 0x00FF00) *
                (green >= 0 ? 1 : -1);
        int red = ((color2 & 0xFF0000) - (color1 & 0xFF0000)) / steps;
        total += ((red >= 0 ? red : -red) & 0xFF0000) *
                (red >= 0 ? 1 : -1);

        return total;
    }

    /**
     * With sine true the result follows the sine of alfa, otherwise the cosine. Both tables
     * hold values in thousandths. Example: alfa 30 with the flag set and size 64 gives 500 * 64 /
     * 1000 = 32. A size beyond 2149633 in magnitude overflows the product.
     */
    private static int scaleByAngle(
            boolean sine, int alfa, int size) {

        boolean sineTable = sine;
        int i;

        // Normalize angle inside 360 degree range.
        i = alfa % 360;
        // Java's % keeps the sign of the dividend, so -90 stays -90 and is shifted to 270.
        if (i < 0) i = 360 + i;

        // Fold the angle into the range 0 - 90 and adjust the sign.
        if (i > 270) {
            // Fourth quadrant: only the sine is negative.
            i = 360 - i;
            if (sine) size = -1 * size;
        } else
        if (i > 180) {
            // Third quadrant: both sine and cosine are negative.
            i = i - 180;
            size = -1 * size;
        } else
        if (i > 90) {
            // Second quadrant: only the cosine is negative.
            i = 180 - i;
            if (!sine) size = -1 * size;
        }

        if (i > 45) {
            // Switch to complement angle. ]45 - 90].
            sineTable = !sineTable;
            // Uses sin(90 - a) = cos(a), so the tables only need 0 to 45 degrees.
            i = 90 - i;
        }

        // Return standard sinus values from 0 - 45 degrees.
        if (sineTable) {
            switch (i) {
                case 0: return 0;
                // Integer division truncates toward zero, so small sizes lose magnitude. For
                // example, 17 * 50 / 1000 is 0.
                case 1: return 17 * size / 1000;
                case 2: return 35 * size / 1000;
                case 3: return 52 * size / 1000;
                case 4: return 70 * size / 1000;
                case 5: return 87 * size / 1000;
                case 6: return 105 * size / 1000;
                case 7: return 122 * size / 1000;
                case 8: return 139 * size / 1000;
                case 9: return 156 * size / 1000;
                case 10: return 174 * size / 1000;
                case 11: return 191 * size / 1000;
                case 12: return 208 * size / 1000;
                case 13: return 225 * size / 1000;
                case 14: return 242 * size / 1000;
                case 15: return 259 * size / 1000;
                case 16: return 276 * size / 1000;
                case 17: return 292 * size / 1000;
                case 18: return 309 * size / 1000;
                case 19: return 326 * size / 1000;
                case 20: return 342 * size / 1000;
                case 21: return 358 * size / 1000;
                case 22: return 375 * size / 1000;
                case 23: return 391 * size / 1000;
                case 24: return 407 * size / 1000;
                case 25: return 423 * size / 1000;
                case 26: return 438 * size / 1000;
                case 27: return 454 * size / 1000;
                case 28: return 469 * size / 1000;
                case 29: return 485 * size / 1000;
                case 30: return 500 * size / 1000;
                case 31: return 515 * size / 1000;
                case 32: return 530 * size / 1000;
                case 33: return 545 * size / 1000;
                case 34: return 559 * size / 1000;
                case 35: return 574 * size / 1000;
                case 36: return 588 * size / 1000;
                case 37: return 602 * size / 1000;
                case 38: return 616 * size / 1000;
                case 39: return 629 * size / 1000;
                case 40: return 643 * size / 1000;
                case 41: return 656 * size / 1000;
                case 42: return 669 * size / 1000;
                case 43: return 682 * size / 1000;
                case 44: return 695 * size / 1000;
                case 45: return 707 * size / 1000;
            }
        } else {
            // Return standard cosinus values from 0 - 45 degrees.
            switch (i) {
                case 0: return size;
                case 1: return size;
                case 2: return 999 * size / 1000;
                case 3: return 999 * size / 1000;
                case 4: return 998 * size / 1000;
                case 5: return 996 * size / 1000;
                case 6: return 995 * size / 1000;
                case 7: return 993 * size / 1000;
                case 8: return 990 * size / 1000;
                case 9: return 988 * size / 1000;
                case 10: return 985 * size / 1000;
                case 11: return 982 * size / 1000;
                case 12: return 978 * size / 1000;
                case 13: return 974 * size / 1000;
                case 14: return 970 * size / 1000;
                case 15: return 966 * size / 1000;
                case 16: return 961 * size / 1000;
                case 17: return 956 * size / 1000;
                case 18: return 951 * size / 1000;
                case 19: return 946 * size / 1000;
                case 20: return 940 * size / 1000;
                case 21: return 934 * size / 1000;
                case 22: return 927 * size / 1000;
                case 23: return 921 * size / 1000;
                case 24: return 914 * size / 1000;
                case 25: return 906 * size / 1000;
                case 26: return 899 * size / 1000;
                case 27: return 891 * size / 1000;
                case 28: return 883 * size / 1000;
                case 29: return 875 * size / 1000;
                case 30: return 866 * size / 1000;
                case 31: return 857 * size / 1000;
                case 32: return 848 * size / 1000;
                case 33: return 839 * size / 1000;
                case 34: return 829 * size / 1000;
                case 35: return 819 * size / 1000;
                case 36: return 809 * size / 1000;
                case 37: return 799 * size / 1000;
                case 38: return 788 * size / 1000;
                case 39: return 777 * size / 1000;
                case 40: return 766 * size / 1000;
                case 41: return 755 * size / 1000;
                case 42: return 743 * size / 1000;
                case 43: return 731 * size / 1000;
                case 44: return 719 * size / 1000;
                case 45: return 707 * size / 1000;
            }
        }
        return 0;
    }

    /**
     * Returns size scaled by the approximate cosinus of the angle; an angle
     * of 0 degrees gives size. Only multiples of 1 degree are accepted.
     * @param angle Angle in degrees.
     * @param size Maximum value returned.
     * @return Value in range -size to +size depending on angle.
     */
    public static int cos(int angle, int size) {
        return scaleByAngle(false, angle, size);
    }

    /**
     * Returns size scaled by the approximate sinus of the angle; an angle
     * of 0 degrees gives 0. Only multiples of 1 degree are accepted.
     * @param angle Angle in degrees.
     * @param size Maximum value returned.
     * @return Value in range -size to +size depending on angle.
     */
    public static int sin(int angle, int size) {
        return scaleByAngle(true, angle, size);
    }

}
