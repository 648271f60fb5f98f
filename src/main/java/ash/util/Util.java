/*
 * Static helpers for String token arrays, date formatting and parsing, h:m:s parsing, and scaled
 * time and size text. The token helpers build new arrays and do not edit their input, except where
 * a null or zero-shift case returns an argument as it is. parseDate tries the two SimpleDateFormat
 * fields in turn, then a regex fallback that fills in missing date parts from today and missing
 * time parts with zeros. That fallback hands the rebuilt text to the same shared dformat2
 * instance.
 */
package ash.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {
    public static boolean isEmpty(Object[] a) {
        return a == null || a.length == 0;
    }
    public static String toString(String[] c) {
        return c == null ? "" : toString(c, 0, c.length);
    }
    /**
     * Joins elements start to end-1 with single spaces; a null element is written as "null".
     */
    public static String toString(String[] c, int start, int end) {
        if (c == null) return "";
        StringBuilder builder = new StringBuilder();
        for (int i = start; i < end; i++) {
            if (i > start) builder.append(" ");
            builder.append(c[i]);
        }
        return builder.toString();
    }
    /**
     * The delimiter goes in only once the builder holds text, so join(",", null, "a") gives "a"
     * while join(",", "a", null, "b") gives "a,,b".
     */
    public static String join(String delim, Object... args) {
        StringBuilder builder = new StringBuilder();
        for (Object o: args) {
            if (builder.length() > 0) {
                builder.append(delim);
            }
            if (o != null) {
                builder.append(o.toString());
            }
        }
        return builder.toString();
    }
    public static String[] shiftTokens(String[] a) {
        return shiftTokens(a, 1);
    }
    /**
     * Drops the first shift elements; a shift equal to the length gives an empty array, and a
     * longer one gives null.
     */
    public static String[] shiftTokens(String[] a, int shift) {
        if (shift == 0) return a;
        int n = a.length;
        return n < shift ? null : copyTokens(a, shift, n - shift);
    }
    /**
     * Prepends b into a new array one element longer.
     */
    public static String[] addToken(String b, String[] a) {
        int n = a.length;
        String[] copied = new String[n + 1]; 
        copied[0] = b;
        System.arraycopy(a, 0, copied, 1, n);
        return copied;
    }
    /**
     * When one side is null the other array itself is returned, not a copy.
     */
    public static String[] addTokens(String[] a1, String[] a) {
        if (a1 == null) return a;
        if (a == null) return a1;
        int n1 = a1.length, n = a.length;
        String[] copied = new String[n1 + n];
        System.arraycopy(a1, 0, copied, 0, n1);
        System.arraycopy(a, 0, copied, n1, n); 
        return copied;
    }
    /**
     * Skips count elements from start: with 5 elements, start 1 and count 2, the result is a[0],
     * a[3], a[4].
     */
    public static String[] removeTokens(String[] a, int start, int count) {
        int n = a.length;
        String[] copied = new String[n - count];
        for (int i = 0; i < start; i++) {
            copied[i] = a[i];
        }
        for (int i = start + count; i < n; i++) {
            copied[i - count] = a[i];
        }
        return copied;
    }
    public static String[] copyTokens(String[] a, int start, int length) {
        // Checked only with assertions enabled; otherwise arraycopy throws on a short source.
        assert (a.length >= start + length);
        String[] copied = new String[length];
        System.arraycopy(a, start, copied, 0, length);
        return copied;
    }
    public static String[] toArray(List<String> a) {
        return a == null ? null : a.toArray(new String[a.size()]);
    }
    // expands each %x in fmt as the %tx date conversion of String.format
    public static String formatDate(String fmt, Date date) {
        StringBuilder builder = new StringBuilder();
        boolean isDirective = false;
        for (int i = 0; i < fmt.length(); i++) {
            char ch = fmt.charAt(i);
            // The character after a % is the conversion letter; a trailing lone % adds nothing.
            if (isDirective) {
                builder.append(String.format("%t"+ ch, date));
                isDirective = false;
            } else if (ch == '%') {
                isDirective = true;
            } else {
                builder.append(ch);
            }
        }
        return builder.toString();
    }
    public static String formatDate(Date date) {
        // A null date means the current time; DATE_FORMAT reuses the one argument through %<.
        if (date == null) date = new Date();
        return String.format(DATE_FORMAT, date);
    }
    public static String formatDate() {
        return formatDate(new Date());
    }
    public static String formatDate(String fmt) {
        return formatDate(fmt, new Date()); 
    }
    public static final String DATE_FMT1 = "yyMMddHHmmss";
    public static final String DATE_FMT2 = "yy/MM/dd HH:mm:ss";
    private static SimpleDateFormat dformat1 = new SimpleDateFormat(DATE_FMT1); 
    private static SimpleDateFormat dformat2 = new SimpleDateFormat(DATE_FMT2);
    static { dformat1.setLenient(false); }
    /**
     * Returns null when all three attempts fail.
     */
    public static Date parseDate(String src) {
        Date date = parseDate(src, dformat1);
        if (date == null) date = parseDate(src, dformat2); 
        if (date == null) date = parseRelaxedDate(src);
        return date; 
    }
    /**
     * A number plus up to two more joined by / or -, then optionally whitespace or _ and a time of
     * one to three colon parts.
     */
    static final String DATEPAT = "((\\d+)([/-]\\d+)?([/-]\\d+)?)((\\s+|_)((\\d+)(:\\d+)?(:\\d+)?))?";
    private static Pattern datePat = Pattern.compile(DATEPAT);
    private static Date parseRelaxedDate(String src) {
        final int group_date = 1, group_month = 3, group_year = 4;
        final int group_time = 7, group_min = 9, group_sec = 10;
        Matcher m = datePat.matcher(src);
        if (!m.find()) return null;
        String date = m.group(group_date);
        if (date == null) {
            date = formatDate("%y/%m/%d", new Date());
        } else if (m.group(group_month) == null) {
            date = formatDate("%y/%m/", new Date()) + date;
        } else if (m.group(group_year) == null) {
            date = formatDate("%y/", new Date()) + date; 
        }
        String time = m.group(group_time);
        if (time == null) {
            time = "00:00:00";
        } else if (m.group(group_min) == null) {
            time = time + ":00:00";
        } else if (m.group(group_sec) == null) {
            time = time + ":00";
        }
        // Dashes become slashes so dformat2 can read the rebuilt text.
        src = date.replace('-', '/') + " " + time;
        return parseDate(src, dformat2);
    }
    private static Date parseDate(String src, SimpleDateFormat format) {
        try {
            return format.parse(src);
        } catch (ParseException ex) {
            return null;
        }
    }
    static final String TIMEPAT = "(((\\d+):)?(\\d+):)?(\\d+)";
    private static Pattern timePat = Pattern.compile(TIMEPAT);
    /**
     * Returns seconds, or -1 when src has no digits: "1:02:03" gives 3723, "5:30" gives 330, "90"
     * gives 90. Digit runs outside int range make parseInt throw.
     */
    public static int parseTime(String src) {
        final int group_h = 3, group_m = 4, group_s = 5;
        Matcher m = timePat.matcher(src);
        if (!m.find()) return -1;
        int h = parseInt(m.group(group_h));
        int min = parseInt(m.group(group_m));
        int s = parseInt(m.group(group_s));
        return ((h * 60) + min) * 60 + s;
    }
    private static int parseInt(String s) {
        return  s == null ? 0 : Integer.parseInt(s);
    }
    static final String DATE_FORMAT = "%tY/%<tm/%<td(%<ta) %<tH:%<tM:%<tS";
    static final String[] timeUnits = { " sec", " msec", " usec", " nsec" };
    /**
     * start must come from System.nanoTime.
     */
    public static String elapsedTime(long start) {
        long end = System.nanoTime();
        return Util.time(end - start);
    }
    /**
     * Divides by 1000 from nsec toward sec and rounds to two decimals: 1234567 gives 1234.567
     * usec, then "1.23 msec"; seconds are never scaled further.
     */
    public static String time(long nsec) {
        double t = nsec; int unit = timeUnits.length - 1;
        while (1000 <= t && 0 < unit) {
            t /= 1000; unit--;
        }
        return "" + ((long)(t * 100 + 0.5))/100.0 + timeUnits[unit]; 
    }
    static final String[] sizeUnits = { " GB", " MB", " KB", " B " };
    /**
     * Same scheme in steps of 1024 with one decimal, capped at GB: 1536 gives "1.5 KB".
     */
    public static String fileSize(long size) {
        double t = size; int unit = sizeUnits.length - 1;
        while (1024 <= t && 0 < unit) {
            t /= 1024; unit--;
        }
        return "" + ((long)(t * 10 + 0.5)/10.0) + sizeUnits[unit];
    }
    public static String fileSizeKB(long size) {
        // Always KB with two decimals: 1536 gives 150 hundredths, so "1.5 KB".
        return "" + (long)(size * 100 / 1024.0 + 0.5)/100.0 + " KB"; 
    }
}
