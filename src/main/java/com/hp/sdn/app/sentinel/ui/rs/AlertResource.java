/*
 * Serves a paged alert table as JSON and changes the action state of selected alerts. A GET on
 * page/{page} turns the path and query parameters into a sort specification, a page request and an
 * origin filter, asks AlertService.find for one page, and passes the result to encode. encode
 * writes the paging fields, prev/next/last links that reuse the request's path and query string,
 * and one row per alert. A PUT reads an "act" flag and an "update" array of uid/sysId pairs,
 * groups the uids by sysId and returns the number of alerts the service reports as updated.
 */
package com.hp.sdn.app.sentinel.ui.rs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hp.sdn.Severity;
import com.hp.sdn.adm.alert.AlertService;
import com.hp.sdn.adm.alert.AlertServiceInternal;
import com.hp.sdn.alert.Alert;
import com.hp.sdn.alert.AlertFilter;
import com.hp.sdn.alert.AlertSortAttribute;
import com.hp.sdn.rs.misc.ControllerResource;
import com.hp.util.JSONUtils;
import com.hp.util.OneBasedPageRequest;
import com.hp.util.Page;
import com.hp.util.SafeMap;
import com.hp.util.SortOrder;
import com.hp.util.SortSpecification;
import com.hp.util.filter.StringCondition;
import com.hp.util.ski.lib.wf.SeverityIcon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@Path("alert")
public class AlertResource extends ControllerResource
    { 
    /**
     * These short strings serve as JSON keys in the page reply, as the sortColumn values that
     * getTopAlerts recognises (act, sev, orig, topic) and as the field names read from the PUT
     * body (act, update, sysId).
     */
    private static final String PAGE_INDEX = "page";
    private static final String PAGE_SIZE = "pageSize";
    private static final String PAGE_COUNT = "maxPage";
    private static final String RECORD_COUNT = "total";
    private static final String ROWS = "rows";
    private static final String LINKS = "links";
    private static final String REL = "rel";
    private static final String HREF = "href";
    private static final String PREV = "prev";
    private static final String NEXT = "next";
    private static final String LAST = "last";
    private static final String SYS_ID = "sysId";
    private static final String TOPIC = "topic";
    private static final String ORIGIN = "orig";
    private static final String TIMESTAMP = "ts";
    private static final String SEVERITY = "sev";
    private static final String STATE = "act";
    private static final String DESCRIPTION = "text";
    private static final String ALERT_UPDATE = "update";
    /**
     * Page size used when the pageSize query parameter is zero or negative.
     */
    private static final int LIMIT = 20;
    /**
     * getTopAlerts lists only alerts whose origin equals this string exactly.
     */
    private static final String ORIG_SENTINEL="Aruba Protector App";
    
    /**
     * One formatter per resource object, shared by every row that encode writes; the constructor
     * sets it to GMT so that the literal 'Z' in the pattern is accurate.
     */
    final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
    
    /**
     * Maps an alert severity to the icon placed in the "sev" field of each row; the builder is
     * given SeverityIcon.NONE as its default value.
     */
    static final SafeMap<Severity, SeverityIcon> SEV_MAP = 
        new SafeMap.Builder<Severity, SeverityIcon>(SeverityIcon.NONE)
            .add(Severity.INFO, SeverityIcon.INFO)
            .add(Severity.WARNING, SeverityIcon.WARN)
            .add(Severity.CRITICAL, SeverityIcon.CRIT)
            .build();
    
    /**
     * Constructor
     */
    public AlertResource( )
        {
        // set the time stamp time zone
        dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        }
    
    /**
     * Returns alerts table
     */
    @GET
    @Path("page/{page}")
    @Produces("application/json")
    public Response getTopAlerts( 
                    final @PathParam("page") Integer pageIndex,
                    final @QueryParam("pageSize") @DefaultValue("0") Integer pageSize,
                    // sort criteria
                    final @QueryParam("sortColumn") String col,
                    final @QueryParam("asc") Boolean ascending
                    )
        {
        // getAlertService picks the internal or the public service interface depending on
        // isService.
        AlertService alertService = getAlertService();
        
        // define the sort spec
        SortSpecification<AlertSortAttribute> sortSpec = new SortSpecification<>( );
        // Default order is newest first by timestamp; it is kept unless both sortColumn and asc
        // are supplied.
        SortOrder sortOrder = SortOrder.DESCENDING;
        AlertSortAttribute sortAttribute = AlertSortAttribute.TIMESTAMP;
        
        // For example, pageSize=50 gives pages of 50 rows, while the default 0 or any negative
        // value gives LIMIT, which is 20.
        int limit = (pageSize.intValue( ) > 0) ? pageSize.intValue() : LIMIT;
        
        // If only one of sortColumn or asc is given, neither one is used and the default order
        // applies.
        if ((col != null ) && (ascending != null))
            {
            if (ascending)
                {
                sortOrder = SortOrder.ASCENDING;
                }
            
            // Columns not matched below keep the timestamp attribute, so sortColumn=ts&asc=true
            // sorts by timestamp ascending and sortColumn=sev&asc=false sorts by severity
            // descending.
            if (col.equals( STATE ))
                {
                sortAttribute = AlertSortAttribute.STATE;
                }
            else if (col.equals( SEVERITY ))
                {
                sortAttribute = AlertSortAttribute.SEVERITY;
                }
            else if (col.equals( ORIGIN ))
                {
                sortAttribute = AlertSortAttribute.ORIGIN;
                }
            else if (col.equals( TOPIC ))
                {
                sortAttribute = AlertSortAttribute.TOPIC;
                }
            }
        
        // Only one sort component is added, so rows that tie on the chosen attribute have no
        // secondary order.
        sortSpec.addSortComponent( sortAttribute, sortOrder );
        
        // create the page request
        OneBasedPageRequest oneBasedRequest = new OneBasedPageRequest( pageIndex.intValue(), limit );
        
        // define the filter
        AlertFilter filter = new AlertFilter( );
        // The exact-match origin filter limits the result to this application's alerts.
        filter.setOriginCondition( new StringCondition( ORIG_SENTINEL, StringCondition.Mode.EQUAL ) );
        // The path's page number is wrapped in OneBasedPageRequest and converted for find; encode
        // wraps the returned requests the same way, so the page indexes in the reply use the same
        // numbering as the path.
        Page<Alert> alertPage = alertService.find( filter, sortSpec, oneBasedRequest.toPageRequest( ) );
        
        // encode needs the injected uriInfo to build the paging links from the current request
        // path and query.
        return ok( encode( uriInfo, alertPage ) ).build( );
        }

    /**
     * Update alerts to have the desired action state 
     * @param alertData list of alert (sysId,uid) to update
     * @return number of updated alerts as plain text
     */
    @PUT
    @Produces("text/plain")
    public Response updateAlerts( String alertData )
        {
        AlertService alertService = getAlertService( );
        
        ObjectMapper mapper = new ObjectMapper( );
        // parse gets the mapper, the raw body and a label that names the operation being parsed.
        JsonNode rootNode = parse( mapper, alertData, "update alert" );
        
        // path returns a missing node rather than null, so each required key is checked with
        // isMissingNode, and an IllegalArgumentException is thrown before any alert is changed.
        JsonNode stateNode = rootNode.path( STATE );
        if (stateNode.isMissingNode( ))
            {
            throw new IllegalArgumentException( "act node is missing" );
            }
        
        JsonNode updateData = rootNode.path( ALERT_UPDATE );
        if (updateData.isMissingNode( ))
            {
            throw new IllegalArgumentException( "update node is missing" );
            }
        
        // group the alert uids by their sysId
        Map<String,List<String>> alertToUpdateBySysIdMap = new HashMap<>( );
        
        // Entries that lack either uid or sysId are skipped without any error being raised.
        for (JsonNode alertNode : updateData)
            {
            if (isMissingContent( alertNode ) == false)
                {
                String uid = alertNode.path( "uid" ).asText( );
                String sysId = alertNode.path( SYS_ID ).asText( );
                
                // For example, entries (u1,s1), (u2,s1) and (u3,s2) produce {s1:[u1,u2], s2:[u3]};
                // a repeated uid is added to its list a second time.
                List<String> uidListForSys = alertToUpdateBySysIdMap.get( sysId );
                if (uidListForSys == null)
                    {
                    uidListForSys = new ArrayList<>( );
                    alertToUpdateBySysIdMap.put( sysId, uidListForSys);
                    }
                uidListForSys.add( uid );
                }
            }
                
        // Jackson's asBoolean converts the act value into the state flag, and the Long count
        // returned by the service is sent back as plain text.
        Long updated = alertService.updateAlerts( stateNode.asBoolean( ), alertToUpdateBySysIdMap );
        return ok( updated.toString( ) ).build( );
        }
    
    /**
     * An explicit JSON null counts as present here, because path returns a null node rather than a
     * missing node; asText then reads that value as the text "null".
     */
    private boolean isMissingContent( JsonNode node )
        {
        return (node.path( "uid" ).isMissingNode( ) 
               || node.path( SYS_ID ).isMissingNode( ));
        }
    
    // encode the paged information
    private String encode( final UriInfo uriInfo, final Page<Alert> alertPage )
        {
        // The paging fields come from the page's own request, re-wrapped as one-based, so they
        // reflect what the service returned.
        JSONUtils.Item pageData = new JSONUtils.Item( );
        OneBasedPageRequest request = new OneBasedPageRequest( alertPage.getPageRequest( ) );
        pageData.add( PAGE_INDEX, request.getPageIndex( ) );
        pageData.add( PAGE_SIZE, request.getPageSize( ) );
        pageData.add( PAGE_COUNT, alertPage.getPageCount( ) );
        pageData.add( RECORD_COUNT, alertPage.getRecordCount( ) );
        
        String encodedPath = uriInfo.getPath( true );
        // Keeps everything up to and including the last '/', so a path ending in "page/3" becomes
        // one ending in "page/", and a page index is then appended to it.
        String pagePath = encodedPath.substring( 0, encodedPath.lastIndexOf( "/" )+1 );
        // The raw query string is kept so that every link carries the same pageSize, sortColumn
        // and asc as the current request.
        String query = uriInfo.getRequestUri( ).getQuery( );
        
        JSONUtils.Array links = new JSONUtils.Array( );
        
        // A prev link is added only when the page reports a previous page, and a next link only
        // when it reports a next page.
        if (alertPage.hasPrevious( ))
            {
            JSONUtils.Item link = new JSONUtils.Item( );
            link.add( REL, PREV );

            int prevPageIndex = new OneBasedPageRequest( alertPage.getPreviousPageRequest( ) ).getPageIndex( ); 
            link.add( HREF, buildAbsoluteUrlLink( prevPageIndex, pagePath, query ) );
            links.add( link );
            }
        
        if (alertPage.hasNext( ))
            {
            JSONUtils.Item link = new JSONUtils.Item( );
            link.add( REL, NEXT );
            int nextPageIndex = new OneBasedPageRequest( alertPage.getNextPageRequest( ) ).getPageIndex( );
            link.add( HREF, buildAbsoluteUrlLink( nextPageIndex, pagePath, query ) );
            links.add( link );
            }
        
        // get the last page
        JSONUtils.Item link = new JSONUtils.Item( );
        // A last link is always added, using the page count as its page index.
        link.add( REL, LAST );
        // the page count IS the last page because it is the page count
        link.add( HREF, buildAbsoluteUrlLink( alertPage.getPageCount( ), pagePath, query ) );
        links.add( link );
        
        pageData.add( LINKS, links );
        
        // encode each alert
        JSONUtils.Array alertRows = new JSONUtils.Array( );
        for (Alert alert : alertPage.getData( ))
            {
            JSONUtils.Item alertData = new JSONUtils.Item( );
            alertData.add( "uid", alert.getId( ).getValue( ).toString( ) );
            alertData.add( SYS_ID, alert.getSysId( ).toString( ) );
            alertData.add( TOPIC, alert.getTopicId( ) );
            alertData.add( ORIGIN, alert.getOrigin( ) );            
            // Timestamps are written in GMT in the form yyyy-MM-dd'T'HH:mm:ss'Z'.
            alertData.add( TIMESTAMP, dateFormatter.format( alert.getTimestamp( ) ) );
            alertData.add( SEVERITY, SEV_MAP.get( alert.getSeverity( ) ) );
            alertData.add( STATE, alert.getState( ) );
            alertData.add( DESCRIPTION, alert.getDescription( ) );
            alertRows.add( alertData );
            }
        
        pageData.add( ROWS, alertRows );
        return pageData.toString( );
        }
    
    /**
     * For example, pageIndex 4 with query "pageSize=10" gives absPath + "4?pageSize=10"; when
     * there is no query, no '?' is added.
     */
    private String buildAbsoluteUrlLink( long pageIndex, String absPath, String query )
        {
        if (query == null)
            {
            return absPath + pageIndex;
            }
        return absPath + pageIndex + "?" + query;
        }
    
    /**
     * Return the alert service from the platform
     * @return alert service instance
     */
    private AlertService getAlertService( )
        {
        // When isService is true, the lookup uses the AlertServiceInternal class instead of
        // AlertService.
        if (isService( ))
            {
            return get( AlertServiceInternal.class );
            }
        return get( AlertService.class );
        }
    }
