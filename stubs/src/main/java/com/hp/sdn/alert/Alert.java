// Stand-in for the controller host's SDK class: one alert.
package com.hp.sdn.alert;

import com.hp.api.Timeable;
import com.hp.sdn.Severity;
import com.hp.util.Id;

import java.util.Date;
import java.util.UUID;

public class Alert implements Timeable {

    private final Id<String> id;
    private final UUID sysId;
    private final String topicId;
    private final String origin;
    private final Date timestamp;
    private final Severity severity;
    private volatile boolean state;
    private final String description;

    public Alert(String uid, UUID sysId, String topicId, String origin, Date timestamp,
            Severity severity, boolean state, String description) {
        this.id = new Id<>(uid);
        this.sysId = sysId;
        this.topicId = topicId;
        this.origin = origin;
        this.timestamp = timestamp;
        this.severity = severity;
        this.state = state;
        this.description = description;
    }

    public Id<String> getId() {
        return id;
    }

    public UUID getSysId() {
        return sysId;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getOrigin() {
        return origin;
    }

    @Override
    public Date getTimestamp() {
        return timestamp;
    }

    public Severity getSeverity() {
        return severity;
    }

    /** Whether the alert is active. */
    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getDescription() {
        return description;
    }
}
