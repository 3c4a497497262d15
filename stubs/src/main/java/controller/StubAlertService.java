// Stand-in for the controller host's alert service: alerts from a JSON file, an array of objects
// with uid, sysId, topic, origin, ts (ISO-8601, UTC), severity, state and description.
package controller;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hp.sdn.Severity;
import com.hp.sdn.adm.alert.AlertServiceInternal;
import com.hp.sdn.alert.Alert;
import com.hp.sdn.alert.AlertFilter;
import com.hp.sdn.alert.AlertSortAttribute;
import com.hp.sdn.alert.AlertSummary;
import com.hp.util.Page;
import com.hp.util.PageRequest;
import com.hp.util.SortOrder;
import com.hp.util.SortSpecification;

import java.io.File;
import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

public class StubAlertService implements AlertServiceInternal {

    private final List<Alert> alerts = new ArrayList<>();

    public StubAlertService(String alertsFile) throws IOException {
        for (JsonNode node : new ObjectMapper().readTree(new File(alertsFile))) {
            alerts.add(new Alert(node.path("uid").asText(), UUID.fromString(node.path("sysId").asText()),
                    node.path("topic").asText(), node.path("origin").asText(),
                    Date.from(Instant.parse(node.path("ts").asText())),
                    Severity.valueOf(node.path("severity").asText()), node.path("state").asBoolean(),
                    node.path("description").asText()));
        }
    }

    @Override
    public AlertSummary getAlertSummary() {
        return new AlertSummary();
    }

    /** The requested page of the alerts that meet the filter, sorted; counts all that met it. */
    @Override
    public Page<Alert> find(AlertFilter filter, SortSpecification<AlertSortAttribute> sort, PageRequest request) {
        Comparator<Alert> order = (a, b) -> 0;
        for (SortSpecification.SortComponent<AlertSortAttribute> component : sort.getSortComponents()) {
            Comparator<Alert> next = Comparator.comparing(alert -> key(alert, component.getAttribute()));
            order = order.thenComparing(component.getOrder() == SortOrder.DESCENDING ? next.reversed() : next);
        }
        List<Alert> matched = alerts.stream().filter(filter::matches).sorted(order).collect(Collectors.toList());
        int from = Math.min(request.getPageIndex() * request.getPageSize(), matched.size());
        int to = Math.min(from + request.getPageSize(), matched.size());
        return new Page<>(request, new ArrayList<>(matched.subList(from, to)), matched.size());
    }

    @SuppressWarnings("rawtypes")
    private static Comparable key(Alert alert, AlertSortAttribute attribute) {
        switch (attribute) {
            case STATE:
                return alert.getState();
            case SEVERITY:
                return alert.getSeverity();
            case ORIGIN:
                return alert.getOrigin();
            case TOPIC:
                return alert.getTopicId();
            default:
                return alert.getTimestamp();
        }
    }

    @Override
    public Long updateAlerts(boolean state, Map<String, List<String>> uidsBySysId) {
        long updated = 0;
        for (Alert alert : alerts) {
            List<String> uids = uidsBySysId.get(alert.getSysId().toString());
            if (uids != null && uids.contains(alert.getId().getValue())) {
                alert.setState(state);
                updated++;
            }
        }
        return updated;
    }
}
