/*
 * Turns a timestamp into a short label relative to the current time: HH:mm when the day-of-month
 * matches today's, and a month-and-day form otherwise.
 */
package miterio;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeLabelFormatter {

    static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    static SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd yyyy");
    static SimpleDateFormat fullDateFormat = new SimpleDateFormat("MM dd yyyy");

    public static String formatRelativeDate(long milliseconds) {
        // Zero and negative timestamps give an empty string.
        if (milliseconds <= 0) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());

        int day = calendar.get(Calendar.DATE);
        int today = now.get(Calendar.DATE);
        int month = calendar.get(Calendar.MONTH);
        int nowMonth = now.get(Calendar.MONTH);

        if (day == today) {
            builder.append(timeFormat.format(calendar.getTime()));
        }else {
            // Builds the short month name in the default locale, then ", " and the day of the
            // month. The year is added only when both the month and the year differ from now.
            builder.append(calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()));
            builder.append(", ");
            builder.append(calendar.get(Calendar.DATE));
            if (month == nowMonth) {
                return builder.toString();
            }else {
                if (calendar.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
                    builder.append(", ");
                    builder.append(calendar.get(Calendar.YEAR));
                }
            }
        }

        return builder.toString();
    }
}
