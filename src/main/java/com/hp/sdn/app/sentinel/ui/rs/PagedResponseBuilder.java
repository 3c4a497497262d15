/*
 * Turns a Page of timestamped records into a JAX-RS response. build looks up the first registered
 * JSON codec for the record class, encodes the page's data and returns 200 when the page count is
 * one or less. For a larger page count it returns 206 with a Content-Range header of the form "ts
 * <earliest> - <latest>", where both times are RFC 822 strings taken from the records on that
 * page. getMaxRecordsPageRequest hands out one shared request for MAX_RECORDS records.
 */
package com.hp.sdn.app.sentinel.ui.rs;

import com.hp.api.Timeable;
import com.hp.util.Page;
import com.hp.util.PageRequest;
import com.hp.util.TimePeriod;
import com.hp.util.TimeUtils;
import com.hp.util.json.JSON;
import com.hp.util.json.JsonCodec;
import com.hp.util.json.JsonFactory;

import java.util.Collection;
import java.util.Date;

import javax.ws.rs.core.Response;

/**
 * Helper class to create responses based on a paged record.
 */
public final class PagedResponseBuilder
    {
    /**
     * HTTP 206 Partial Content, sent when the page count is greater than one.
     */
    @SuppressWarnings("javadoc")
    static final int PARTIAL_CONTENT_CODE = 206;
    
    @SuppressWarnings("javadoc")
    static final String HEADER_ATTR_CONTENT_RANGE = "Content-Range";

    private static final int MAX_RECORDS = 1000;
    /**
     * Built once; every caller of getMaxRecordsPageRequest receives this same instance.
     */
    private static final PageRequest MAX_RECORDS_REQUEST = new PageRequest( MAX_RECORDS );
    
    private PagedResponseBuilder( )
        {
        }

    public static PageRequest getMaxRecordsPageRequest( )
        {
        return PagedResponseBuilder.MAX_RECORDS_REQUEST;
        }
    
    public static <T extends Timeable> Response build( Page<T> page, Class<T> timeableClass )
        {
        // check all codecs for Timeable support
        JsonCodec<T> codec = getJsonCodec( timeableClass );
        // When no factory has a codec for the class, the request fails with a RuntimeException
        // that names the class.
        if (codec == null)
            throw new RuntimeException( "Codec for " + timeableClass.getName( ) + " not found" );

        String data = codec.encodeList( page.getData( ), false );
        
        // A count of one or fewer pages means the whole result fits in this reply, so no range
        // header is added.
        if (page.getPageCount( ) <= 1)
            {
            // the paging is not required
            return Response.ok( data ).build( );
            }
        
        Response.ResponseBuilder responseBuilder = Response.status( PARTIAL_CONTENT_CODE );
        responseBuilder.entity( data );
        
        // The range covers only the records on this page, not the whole result set.
        TimePeriod period = getDataPeriod( page.getData( ) );
        StringBuilder contentRangeValue = new StringBuilder( 64 );
        contentRangeValue.append( "ts" );
        contentRangeValue.append( " " );
        contentRangeValue.append( TimeUtils.rfc822Timestamp( period.getStartTime( ) ) );
        contentRangeValue.append( " " ).append( "-" ).append( " " );
        contentRangeValue.append( TimeUtils.rfc822Timestamp( period.getEndTime( ) ) );
        
        responseBuilder.header( HEADER_ATTR_CONTENT_RANGE, contentRangeValue.toString( ) );
        
        return responseBuilder.build( );
        }
    
    /**
     * A single pass keeps the earliest and latest timestamps; for example, records at t2, t1 and
     * t3 give the period t1 to t3. When the collection is empty, both ends stay null.
     */
    private static TimePeriod getDataPeriod( Collection<? extends Timeable> timeables )
        {
        Date min = null;
        Date max = null;
        
        for (Timeable timeable : timeables)
            {
            if ((min == null) || (min.compareTo( timeable.getTimestamp( ) ) > 0)) 
                {
                min = timeable.getTimestamp( );
                }
            if ((max == null) || (max.compareTo( timeable.getTimestamp( ) ) < 0)) 
                {
                max = timeable.getTimestamp( );
                }
            }
        return new TimePeriod( min, max );
        }
    
    // find the first registered Json codec for the class
    private static <T> JsonCodec<T> getJsonCodec(Class<T> subjectClass)
        {
        // Factories are tried in the order that JSON.factories returns them, and the first one
        // that has a codec for the class is used.
        for (JsonFactory factory : JSON.factories())
            {
            if (factory.hasCodec(subjectClass))
                {
                return factory.codec(subjectClass);
                }
            }
        
        return null;
        }
    }
