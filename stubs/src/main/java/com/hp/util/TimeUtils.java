// Stand-in for the controller host's SDK class: time formatting.
package com.hp.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class TimeUtils {

    private TimeUtils() {
    }

    /** RFC 822 date text in GMT, such as "Tue, 01 Dec 2026 10:15:00 GMT". */
    public static String rfc822Timestamp(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }
}
