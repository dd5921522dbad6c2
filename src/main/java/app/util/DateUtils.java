/*
 * Formats dates for display and parses stored date strings, through one instance built in the
 * static block. Display shows only the time of day for a date in the current calendar week and the
 * locale's date otherwise. Parsing chooses between the UTC slash pattern and the GMT ISO-like
 * pattern by the shape of the string. The calendars and formats are shared fields that every call
 * reuses, so calls must not overlap across threads.
 */
package app.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

final public class DateUtils {
    public DateFormat dateTimeFormat;
    public SimpleDateFormat utcFormat;
    public SimpleDateFormat isoFormat;
    public SimpleDateFormat timeFormat;
    public SimpleDateFormat dateFormat;

    public Calendar nowCalendar;
    public Calendar dateCalendar;

    /**
     * Built once in the static block; the formats are fixed at that moment, including the default
     * locale's time and date patterns.
     */
    public final static DateUtils INSTANCE;

    static
    {
        DateUtils utils = new DateUtils();
        utils.dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        // A string in this pattern has '/' at index 2, which is how parseDate recognises it.
        utils.utcFormat =  new SimpleDateFormat("dd/MM/yyyy HH:mm:ss z", Locale.ENGLISH);
        utils.utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        utils.isoFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US);
        utils.isoFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        utils.timeFormat = new SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), "HHmm"), Locale.getDefault());
        utils.dateFormat = new SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyyyMMdd"), Locale.getDefault());

        utils.nowCalendar = Calendar.getInstance();
        utils.dateCalendar = Calendar.getInstance();
        INSTANCE = utils;
    }

    public final String formatDate(Date date)
    {
        Date now = new Date();
        nowCalendar.setTime(now);
        dateCalendar.setTime(date);

        // Era, year, month and week of month must all match the current date, so a date in the
        // same calendar week but in the previous month still shows as a date, and a later date in
        // the current week shows only as a time.
        if (nowCalendar.get(Calendar.ERA) == dateCalendar.get(Calendar.ERA) &&
            nowCalendar.get(Calendar.YEAR) == dateCalendar.get(Calendar.YEAR) &&
            nowCalendar.get(Calendar.MONTH) == dateCalendar.get(Calendar.MONTH) &&
            nowCalendar.get(Calendar.WEEK_OF_MONTH) == dateCalendar.get(Calendar.WEEK_OF_MONTH)) {
            // Show only time
            return INSTANCE.timeFormat.format(date);
        }
        else {
            return dateFormat.format(date);
        }
    }

    public final Date parseDate(String str) {
        try {
            // A string in the dd/MM/yyyy form has '/' at index 2 and goes to the UTC pattern;
            // anything else, such as the yyyy-MM-dd form, goes to the ISO-like GMT pattern.
            if (str.length() > 3 && str.charAt(2) == '/') {
                return utcFormat.parse(str);
            }
            else {
                return isoFormat.parse(str);
            }
        } catch (ParseException e) {
            Logger.logException("DateUtils", "Could not parse date", e);
        }
        // Reached only after a parse failure is logged; callers must handle a null result.
        return null;
    }
}
