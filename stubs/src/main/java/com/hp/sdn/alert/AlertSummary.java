// Stand-in for the controller host's SDK class: a summary of the alerts; no member is called.
package com.hp.sdn.alert;

public class AlertSummary {
}
