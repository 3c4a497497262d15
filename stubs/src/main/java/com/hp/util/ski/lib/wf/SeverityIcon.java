// Stand-in for the controller host's SDK enum: the severity icons of the web UI.
package com.hp.util.ski.lib.wf;

public enum SeverityIcon {
    NONE, INFO, WARN, CRIT
}
