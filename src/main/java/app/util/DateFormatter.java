/*
 * Formats millisecond timestamps by pattern in the default locale, using a new SimpleDateFormat on
 * each call.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 按格式显示时间戳（毫秒）
 */
public class DateFormatter {

    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
