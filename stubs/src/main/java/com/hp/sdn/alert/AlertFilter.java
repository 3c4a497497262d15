// Stand-in for the controller host's SDK class: the conditions alerts must meet; unset keeps all.
package com.hp.sdn.alert;

import com.hp.sdn.Severity;
import com.hp.util.filter.SetCondition;
import com.hp.util.filter.StringCondition;

public class AlertFilter {

    private StringCondition originCondition;
    private SetCondition<Severity> severityCondition;

    public void setOriginCondition(StringCondition condition) {
        originCondition = condition;
    }

    public void setSeverityCondition(SetCondition<Severity> condition) {
        severityCondition = condition;
    }

    public boolean matches(Alert alert) {
        return (originCondition == null || originCondition.matches(alert.getOrigin()))
                && (severityCondition == null || severityCondition.matches(alert.getSeverity()));
    }
}
