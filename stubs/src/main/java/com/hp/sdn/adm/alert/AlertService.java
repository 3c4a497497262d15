// Stand-in for the controller host's SDK interface: the alert service.
package com.hp.sdn.adm.alert;

import com.hp.sdn.alert.Alert;
import com.hp.sdn.alert.AlertFilter;
import com.hp.sdn.alert.AlertSortAttribute;
import com.hp.sdn.alert.AlertSummary;
import com.hp.util.Page;
import com.hp.util.PageRequest;
import com.hp.util.SortSpecification;

import java.util.List;
import java.util.Map;

public interface AlertService {

    AlertSummary getAlertSummary();

    Page<Alert> find(AlertFilter filter, SortSpecification<AlertSortAttribute> sort, PageRequest request);

    /** Sets the state of the alerts listed by uid under their sysId; gives how many were set. */
    Long updateAlerts(boolean state, Map<String, List<String>> uidsBySysId);
}
