/*
 * Formats a millisecond timestamp with the given pattern, using the default locale and time zone.
 */
package nes.sigle.camera.common;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {

    public static String formatTime(long timestamp, String format) {
        return new SimpleDateFormat(format).format(new Date(timestamp));
    }

}
