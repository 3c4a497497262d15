// Stand-in for the controller host's SDK enum: the attributes alerts can be sorted by.
package com.hp.sdn.alert;

public enum AlertSortAttribute {
    TIMESTAMP, STATE, SEVERITY, ORIGIN, TOPIC
}
