/*
 * Feeds a notification center with a count of critical alerts and with the list of those alerts.
 * The summary GET builds a single "alerts" bucket with a critical icon, using the record count
 * from getCount as its text. getCount and getTopAlerts both filter by exact origin and the
 * CRITICAL severity, and each asks for one page of up to MAX_PAGE_RECORD_COUNT records.
 * getTopAlerts sorts newest first and passes its page to PagedResponseBuilder, which adds
 * partial-content headers when the result spans more than one page.
 */
package com.hp.sdn.app.sentinel.ui.rs;

import com.hp.sdn.Severity;
import com.hp.sdn.adm.alert.AlertService;
import com.hp.sdn.alert.Alert;
import com.hp.sdn.alert.AlertFilter;
import com.hp.sdn.alert.AlertSortAttribute;
import com.hp.sdn.alert.AlertSummary;
import com.hp.sdn.rs.misc.ControllerResource;
import com.hp.util.JSONPayload;
import com.hp.util.Page;
import com.hp.util.PageRequest;
import com.hp.util.SafeMap;
import com.hp.util.SortOrder;
import com.hp.util.SortSpecification;
import com.hp.util.filter.SetCondition;
import com.hp.util.filter.StringCondition;
import com.hp.util.ski.lib.nc.NotificationCenter;
import com.hp.util.ski.lib.wf.SeverityIcon;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

@Path("nc")
public class NotificationResource extends ControllerResource
    {
    /**
     * Bucket identifier for alerts
     */
    static final String ALERTS_BUCKET_ID = "alerts";
    /**
     * Alerts are counted and listed only when their origin equals this string exactly.
     */
    private static final String ORIG_SENTINEL = "Network Protector SDN Application";
    
    /**
     * Page size for both queries, which caps the number of alerts returned by getTopAlerts.
     */
    private static final int MAX_PAGE_RECORD_COUNT = 1000;
    
    static final SafeMap<Severity, SeverityIcon> SEV_MAP = 
        new SafeMap.Builder<Severity, SeverityIcon>( SeverityIcon.NONE )
            .add( Severity.INFO, SeverityIcon.INFO )
            .add( Severity.WARNING, SeverityIcon.WARN )
            .add( Severity.CRITICAL, SeverityIcon.CRIT )
            .build( );

    // updates summary according to the critical alerts count
    @GET
    public Response getNotificationSummary()
        {
        AlertService alertService = get( AlertService.class );
        // The summary is fetched and passed on, but createNcSummary takes its number from getCount
        // rather than from this object.
        AlertSummary alertSummary = alertService.getAlertSummary( );
        
        JSONPayload ncSummary = createNcSummary( alertSummary );
        return ok( ncSummary.toJSON( ) ).build( );
        }

    private long getCount( )
        {
        AlertService alertService = get( AlertService.class );
        
        AlertFilter filter = new AlertFilter( );
        filter.setOriginCondition( new StringCondition( ORIG_SENTINEL, StringCondition.Mode.EQUAL ) );

        // select all critical alerts
        Set<Severity> criticalSet = new HashSet<>( 1 );
        // A one-element IN set, so the filter matches alerts whose severity is CRITICAL and no
        // others.
        criticalSet.add( Severity.CRITICAL );
        SetCondition<Severity> severityCondition = new SetCondition<>(criticalSet, SetCondition.Mode.IN );
        filter.setSeverityCondition( severityCondition );

        SortSpecification<AlertSortAttribute> sortSpec = new SortSpecification<AlertSortAttribute>( );
        sortSpec.addSortComponent( AlertSortAttribute.TIMESTAMP, SortOrder.ASCENDING );
        
        Page<Alert> page = alertService.find(filter, sortSpec, new PageRequest( MAX_PAGE_RECORD_COUNT ) );
        // The value returned is the page's record count, taken from the same filtered query that
        // lists the alerts.
        return page.getRecordCount( );
        }
    
    private JSONPayload createNcSummary( AlertSummary alertSummary )
        {
        long alertCount = getCount( );
        // The bucket text is the critical alert count; for example, 3 matching alerts give a
        // bucket showing 3 with the critical icon.
        NotificationCenter.Bucket alertBucket = new NotificationCenter.Bucket( ALERTS_BUCKET_ID ).icon( SeverityIcon.CRIT ).text( alertCount ); 
        return new NotificationCenter.Summary( ).bucket( alertBucket );
        }

    /**
     * Returns the critical alerts, latest first
     */
    @GET
    @Path("alerts")
    @Produces("application/json")
    public Response getTopAlerts()
        {
        AlertService alertService = get(AlertService.class);
        
        AlertFilter filter = new AlertFilter( );
        filter.setOriginCondition( new StringCondition( ORIG_SENTINEL, StringCondition.Mode.EQUAL ) );

        // select all critical alerts
        Set<Severity> criticalSet = new HashSet<>( 1 );
        criticalSet.add( Severity.CRITICAL );
        SetCondition<Severity> severityCondition = new SetCondition<>(criticalSet, SetCondition.Mode.IN );
        filter.setSeverityCondition( severityCondition );

        SortSpecification<AlertSortAttribute> sortSpec = new SortSpecification<AlertSortAttribute>( );
        // Newest first, so when there are more matches than fit on one page, the most recent ones
        // are returned.
        sortSpec.addSortComponent( AlertSortAttribute.TIMESTAMP, SortOrder.DESCENDING );
        
        Page<Alert> page = alertService.find(filter, sortSpec, new PageRequest( MAX_PAGE_RECORD_COUNT ) );
        
        // The builder returns 200 for a single page and 206 with a Content-Range header when the
        // page count is greater than one.
        return PagedResponseBuilder.build( page, Alert.class );
        }
    
    }
