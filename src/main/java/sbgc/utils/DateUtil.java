/*
 * Date helpers built on the default-zone Calendar. They cover truncation to midnight or to the
 * start of a month, mask-based parsing and formatting, and shifts by days, months or hours. Each
 * call builds its own Calendar or SimpleDateFormat, so no formatter state is shared between calls.
 */
package sbgc.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {  
    
    public static final String DEFAULT_DATE_FORMAT = "dd.MM.yyyy";
    /**
     * A fixed 24-hour day of 86,400,000 ms, used only as an offset and not as a calendar day.
     */
    public static final long DAY = 1000l * 60 * 60 * 24;
    public static final long SECOND = 1000l;

    /** set to midnight, 0:00:00:000 */
    public static Date truncate(Date source) {
        // Fields are cleared in the default time zone, so the result is local midnight.
        Calendar destination = Calendar.getInstance(); 
        destination.setTime(source);
        destination.set(Calendar.HOUR_OF_DAY, 0);
        destination.set(Calendar.MINUTE, 0);
        destination.set(Calendar.SECOND, 0);
        destination.set(Calendar.MILLISECOND, 0);        
        return destination.getTime();
    }

    /** set to first day of month */
    public static Date truncateMonth(Date source) {
        Calendar destination = Calendar.getInstance(); 
        destination.setTime(source);
        destination.set(Calendar.HOUR_OF_DAY, 0);
        destination.set(Calendar.MINUTE, 0);
        destination.set(Calendar.SECOND, 0);
        destination.set(Calendar.MILLISECOND, 0);
        destination.set(Calendar.DAY_OF_MONTH, 1);
        return destination.getTime();
    }

    /** returns first day of previous month */
    public static Date truncatePreviousMonth(Date source) {
        Date currentMonth = DateUtil.truncateMonth(source);
        // Going back one day from the first of this month lands in the previous month, and
        // truncating again gives its first day: 15 March, then 1 March, then the end of February,
        // then 1 February.
        Date previousMonth = DateUtil.truncateMonth(new Date(currentMonth.getTime() - DAY));
        return previousMonth;
    }

    /** parse string to date using a mask */
    public static Date parse(final String date, final String mask) throws Exception {
        // Text that does not fit the mask throws. Parsing is lenient by default, so out-of-range
        // fields roll over, and day 32 of January becomes 1 February.
        return new SimpleDateFormat(mask).parse(date);
    } 

    /** format date to string using a mask */
    public static String format(Date date, String mask) {
        return (new SimpleDateFormat(mask)).format(date);
    }     

    /** shift date */
    public static Date shift(final Date source, int days) {
        // Same as shiftDay.
        return shiftDay(source, days);
    }    

    /** shift date by days */
    public static Date shiftDay(final Date source, int days) {
        Calendar destination = Calendar.getInstance(); 
        destination.setTime(source);
        // add carries into the month and year, and negative counts move backwards: 30 January plus
        // 3 days gives 2 February.
        destination.add(Calendar.DAY_OF_MONTH, days);
        return destination.getTime();
    }

    /** shift date by month */
    public static Date shiftMonth(final Date source, int monthes) {
        Calendar destination = Calendar.getInstance();
        destination.setTime(source);
        // Adding months clamps the day to the length of the target month, so 31 January plus one
        // month gives the last day of February.
        destination.add(Calendar.MONTH, monthes);
        return destination.getTime();
    }

    /** shift date by hour */
    public static Date shiftHour(final Date source, int hours) {
        Calendar destination = Calendar.getInstance();
        destination.setTime(source);
        // add carries into the day, month and year, so 23:00 plus 2 hours gives 1:00 on the
        // next date.
        destination.add(Calendar.HOUR_OF_DAY, hours);
        return destination.getTime();
    }
}
