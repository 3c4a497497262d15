// Stand-in for the controller host's SDK enum: alert severities.
package com.hp.sdn;

public enum Severity {
    INFO, WARNING, CRITICAL
}
