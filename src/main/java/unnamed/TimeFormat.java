/*
 * Time helpers that shift device time by an offset kept in AppData and turn timestamps into short
 * text: mm:ss durations, relative ages, and pattern-driven dates. A timestamp may be given in
 * seconds or milliseconds, and each method guesses the unit from its size. formatRelativeTime
 * relies on toLocalMillis for "now" and on formatDate for anything older than a week.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class TimeFormat {

    int tag;
    long lastUpdate;
    long timestamp;
    TimeFormat previous;

    // One minute.
    private final static long MINUTE = 60000;

    /**
     * One day.
     */
    private final static long DAY = 86400000;

    TimeFormat(MidletApp app) {

    }

    public TimeFormat() {
    }

    /** The time (ms) cut back to the start of its day (UTC). */
    public static long truncateToDay(long time) {
        // Example: 90,000,000 minus 90,000,000 % 86,400,000 (3,600,000) gives 86,400,000, the
        // start of the second UTC day.
        return time - time % DAY;
    }

    // Đổi về giờ cục bộ (mili giây)
    public static long toLocalMillis(long time) {
        // nếu time là giây thì đổi ra mili giây
        if (time < 9999999999L) {
            time *= 1000L;
        }

        // The AppData difference is in seconds, hence the factor of 1000. Subtracting it moves the
        // time back by the gap between lastCheckTime and lastActiveTime.
        long localTimeMillis = time - (AppData.lastCheckTime - AppData.lastActiveTime) * 1000;
        return localTimeMillis;
    }

    // Đổi về giờ cục bộ (giây)
    public static long toLocalSeconds(long time) {
        // nếu time milis thì đổi ra second
        if (time > 1000000000000L) {
            time /= 1000L;
        }

        long localTimeSeconds = time - (AppData.lastCheckTime - AppData.lastActiveTime);
        return localTimeSeconds;
    }

    /**
     * Construct and returns a calendar initialized to the current time.
     *
     * @return the calendar initialized to the current time
     */
    public static Calendar getNowCalendar() {
        Calendar cal = Calendar.getInstance();
        // The current instant is shifted by toLocalMillis before it is set, so the calendar
        // carries the same offset the formatting methods use.
        cal.setTime(new Date(toLocalMillis(System.currentTimeMillis())));
        return cal;
    }

    /**
     * Converts a duration.
     *
     * @param duration the duration in seconds.
     * @param withDays unused.
     * @return the duration as mm:ss
     */
    public static String formatDuration(long duration, boolean withDays) {
        int seconds = (int) (duration % 60);
        int minutes = (int) (duration / 60);

        // keep only the minutes within the hour
        while (minutes >= 60) {
            minutes -= 60;
        }

        String secondsString = (seconds <= 9) ? "0" + seconds : ""
                + seconds;

        String minutesString = (minutes <= 9) ? "0" + minutes : ""
                + minutes;

        return minutesString + ":" + secondsString;
    }

    public static String formatRelativeTime(long timestamp) {
        long realTime = timestamp;
        // The same seconds-or-milliseconds guess as toLocalMillis, but without the offset, which
        // is applied only to the current time below.
        if (realTime < 9999999999L) {
            realTime *= 1000L;
        }

        long currentTime = toLocalMillis(System.currentTimeMillis());

        // Dividing by DAY counts whole days since the epoch, so "today" means the same UTC day
        // number, not the last 24 hours.
        long currentDays = currentTime / DAY;
        long days = realTime / DAY;

        // Nếu là hôm nay thì trả về số phút hoặc số giờ
        if (currentDays == days) {
            long before = currentTime - realTime;
            int minutes = (int) (before / MINUTE);
            if (minutes < 60) {
                // A timestamp later than now on the same day gives a negative difference, so it
                // also lands in this branch.
                if (minutes <= 0) {
                    return Strings.get(137);
                }
                return minutes + Strings.get(155);
            }
            int hours = minutes / 60;
            return hours + Strings.get(115);
        }
        // Day gap: from 1 to 7 days the result is the count followed by the string at index 66.
        // For example, 3 days back gives "3" plus that text.
        long chenhLech = currentDays - days;

        if (chenhLech > 7) { // trả về ngày tháng
            return formatDate(realTime, "dd/MM");
        }

        // A negative gap means the timestamp falls on a later day than now.
        if (chenhLech < 0) {
            return Strings.get(136);
        }

        return chenhLech + Strings.get(66);
    }

    /**
     * Formating time
     *
     * @param pattern could be dd/MM/yyyy, dd/MM, dd-MM-yy
     */
    public static String formatDate(long timestamp, String pattern) {
        long realTime = timestamp;
        if (realTime < 9999999999L) {
            realTime *= 1000L;
        }

        // Only these four characters split the pattern. Each run of letters between them becomes
        // one token, and each delimiter is kept as a token of its own.
        IntHashMap delimiters = new IntHashMap();
        delimiters.put('/', '/');
        delimiters.put('-', '-');
        delimiters.put(':', ':');
        delimiters.put(' ', ' ');

        Vector tokens = new Vector();
        char[] patternChars = pattern.toCharArray();
        int start = 0;
        boolean twelveHour = false;

        for (int i = 0; i < patternChars.length; i++) {
            if (delimiters.containsKey(patternChars[i])) {
                int length = i - start;
                // The length is never negative here, so two adjacent delimiters give an empty
                // token, which matches nothing and adds no text.
                if (length >= 0) {
                    char[] token = new char[length];
                    System.arraycopy(patternChars, start, token, 0, length);
                    String tokenStr = new String(token);
                    tokens.addElement(tokenStr);
                    // An am/pm token anywhere in the pattern switches h and hh to the 12-hour
                    // clock for the whole pattern.
                    if (tokenStr.equals("AP") || tokenStr.equals("A")
                            || tokenStr.equals("ap") || tokenStr.equals("a")) {
                        twelveHour = true;
                    }
                }

                tokens.addElement(String.valueOf(patternChars[i]));
                start = i + 1;
            }
        }

        // The text after the last delimiter becomes the final token, so a pattern with no
        // delimiters is a single token.
        char[] token = new char[patternChars.length - start];
        System.arraycopy(patternChars, start, token, 0, token.length);
        String tokenStr = new String(token);
        tokens.addElement(tokenStr);
        if (tokenStr.equals("AP") || tokenStr.equals("A")
                || tokenStr.equals("ap") || tokenStr.equals("a")) {
            twelveHour = true;
        }
        // Calendar.getInstance uses the default time zone, unlike the UTC day counts in
        // formatRelativeTime.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(realTime));

        int milliseconds = calendar.get(Calendar.MILLISECOND);
        int seconds = calendar.get(Calendar.SECOND);
        int minutes = calendar.get(Calendar.MINUTE);
        // HOUR runs from 0 to 11, so 0 is shown as 12.
        int hours12 = calendar.get(Calendar.HOUR); // 12-hour version of hour.
        if (hours12 == 0) {
            hours12 = 12;
        }
        int hours24 = calendar.get(Calendar.HOUR_OF_DAY); // 24-hour version of
        // hour.
        int days = calendar.get(Calendar.DATE);
        // Calendar.MONTH is zero-based
        int months = calendar.get(Calendar.MONTH) + 1;
        int years = calendar.get(Calendar.YEAR);
        int amPm = calendar.get(Calendar.AM_PM);

        // Tokens are looked up whole, so "d" and "dd" differ. On 5 March, "dd/MM" splits into
        // "dd", "/", "MM" and gives "05/03". At 14:07, "hh:mm a" gives "02:07 pm".
        Hashtable map = new Hashtable();
        map.put("z", padMillis(milliseconds, false));
        map.put("zzz", padMillis(milliseconds, true));
        map.put("s", padSecond(seconds, false));
        map.put("ss", padSecond(seconds, true));
        map.put("m", padMinute(minutes, false));
        map.put("mm", padMinute(minutes, true));
        if (twelveHour) {
            map.put("h", padHour(hours12, false));
            map.put("hh", padHour(hours12, true));
        } else {
            map.put("h", padHour(hours24, false));
            map.put("hh", padHour(hours24, true));
        }

        map.put("H", padHour(hours24, false));
        map.put("HH", padHour(hours24, true));
        map.put("d", padDay(days, false));
        map.put("dd", padDay(days, true));
        map.put("M", padMonth(months, false));
        map.put("MM", padMonth(months, true));
        map.put("yy", formatYear(years, true));
        map.put("yyyy", formatYear(years, false));
        map.put("yyyy", formatYear(years, false));
        map.put("AP", formatAmPm(amPm, false));
        map.put("A", formatAmPm(amPm, false));
        map.put("ap", formatAmPm(amPm, true));
        map.put("a", formatAmPm(amPm, true));

        StringBuffer strB = new StringBuffer();

        for (int i = 0; i < tokens.size(); i++) {
            String tok = (String) tokens.elementAt(i);

            if (map.containsKey(tok)) {
                strB.append(map.get(tok));
            } else {
                strB.append(tok);
            }
        }

        return strB.toString();
    }

    private static String padMillis(int millis, boolean leadingZeroes) {
        String mil = String.valueOf(millis);
        if (leadingZeroes) {
            // Example: 7 becomes "007" and 45 becomes "045". Without padding they stay "7" and
            // "45".
            if (millis < 10) {
                mil = "00" + mil;
            } else if (millis < 100) {
                mil = "0" + mil;
            }
        }
        return mil;
    }

    private static String padSecond(int seconds, boolean leadingZeroes) {
        String sec = String.valueOf(seconds);
        // Pads single digits only: 5 becomes "05", and values of 10 or more are unchanged.
        if (leadingZeroes && seconds < 10) {
            sec = "0" + sec;
        }
        return sec;
    }

    private static String padMinute(int minutes, boolean leadingZeroes) {
        String min = String.valueOf(minutes);
        if (leadingZeroes && minutes < 10) {
            min = "0" + min;
        }
        return min;
    }

    private static String padHour(int hours, boolean leadingZeroes) {
        String hou = String.valueOf(hours);
        if (leadingZeroes && hours < 10) {
            hou = "0" + hou;
        }
        return hou;
    }

    private static String padDay(int days, boolean leadingZeroes) {
        String d = String.valueOf(days);
        if (leadingZeroes && days < 10) {
            d = "0" + d;
        }
        return d;
    }

    private static String padMonth(int months, boolean leadingZeroes) {
        String months_s = String.valueOf(months);
        if (leadingZeroes && months < 10) {
            months_s = "0" + months_s;
        }
        return months_s;
    }

    private static String formatYear(int year, boolean twoDigits) {
        String s = String.valueOf(year);
        // The year is first padded to four digits, so 5 becomes "0005". Two-digit mode then keeps
        // the last two, giving "05"; 2024 gives "24".
        if (year < 10) {
            s = "000" + s;
        } else if (year < 100) {
            s = "00" + s;
        } else if (year < 1000) {
            s = "0" + s;
        }

        if (twoDigits) {
            return s.substring(Math.max(s.length() - 2, 0));
        }

        return s;
    }

    private static String formatAmPm(int ampm, boolean lowerCase) {
        String ret;
        // Calendar.AM_PM is 0 before noon and 1 after, so any nonzero value gives pm.
        if (ampm == 0) {
            ret = lowerCase ? "am" : "AM";
        } else {
            ret = lowerCase ? "pm" : "PM";
        }

        return ret;
    }
}
