// Stand-in for the controller host's SDK class: a span of time.
package com.hp.util;

import java.util.Date;

public class TimePeriod {

    private final Date start;
    private final Date end;

    public TimePeriod(Date start, Date end) {
        this.start = start;
        this.end = end;
    }

    public Date getStartTime() {
        return start;
    }

    public Date getEndTime() {
        return end;
    }
}
