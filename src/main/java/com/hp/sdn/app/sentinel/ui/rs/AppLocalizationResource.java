package com.hp.sdn.app.sentinel.ui.rs;

import com.hp.sdn.rs.misc.ControllerResource;
import com.hp.util.JSONUtils;
import com.hp.util.ski.Lion;
import com.hp.util.ski.UIExtension;
import com.hp.util.ski.UIExtensionRegistry;

import java.io.IOException;
import java.net.URISyntaxException;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

/**
 * Handles application localization
 */
@Path("lion")
public class AppLocalizationResource extends ControllerResource
    {
    // Lion path in Sentinel's jar
    private static final String LION_PATH = "com/hp/sdn/ski/lion/";

    // Sentinel's Lion
    private final Lion lion = new Lion( LION_PATH, getClass( ) );

    /**
     * Returns an amalgamation of all the views' Lion data. 
     * @return HTTP response with status 200 if successful
     */
    @GET
    @Produces("application/json")
    public Response getLocalizationData( )
        {
        try
            {
            // This app's own bundles form the base that extension data is merged into.
            JSONUtils.Item bundles = lion.getUberBundle( );

            // cross-view localization. Adds other view's Lion localization data
            // from the registered UI extensions.
            for (UIExtension ux : get( UIExtensionRegistry.class ).extensions( ))
                {
                // Main view adds each extension's nav-lion to its Lion bundle
                merge( bundles, ux.lion( ) );
                }

            return ok( bundles.toString( ) ).build( );
            }
        catch (IOException e)
            {
            log.warn( "Could not retrieve lion bundles", e );
            // Both failure types are logged and surfaced as IllegalArgumentException carrying the
            // cause's message.
            throw new IllegalArgumentException( "Could not retrieve lion bundles: " + e.getMessage( ) );
            }
        catch (URISyntaxException e)
            {
            log.warn( "Could not access lion bundle", e );
            throw new IllegalArgumentException( "Could not access lion bundle: " + e.getMessage( ) );
            }
        }

    /**
     * Top-level keys are view names. For "nav-lion", entries are merged key by key into the
     * existing bundle. For any other view, the first mapping wins and later duplicates are only
     * logged.
     */
    private void merge( JSONUtils.Item master, JSONUtils.Item addon )
        {
        for (String key : addon.keys( ))
            {
            // Every value under a view key must be a JSONUtils.Item, or this cast throws
            // ClassCastException.
            JSONUtils.Item orig = (JSONUtils.Item) master.get( key );
            // handle duplicate entries when the key (view name) is known
            if (isNav( key ))
                {
                merge( master, key, orig, (JSONUtils.Item) addon.get( key ) );
                }
            else
                {
                // if there is no mapping, create one
                if (orig == null)
                    {
                    master.add( key, addon.get( key ) );
                    }
                else
                    {
                    // duplicate localized data for views other than nav
                    log.warn( "Duplicate localization data for view " + key );
                    }
                }
            }

        }

    // Whether the key names the nav view's Lion entries
    private boolean isNav( String key )
        {
        return key.equals( "nav-lion" );
        }

    // Merge Nav Lion entries with main Lion entries
    private void merge( JSONUtils.Item master, String key, JSONUtils.Item original, JSONUtils.Item addon )
        {
        // if there is no mapping, create one
        if (original == null)
            {
            master.add( key, addon );
            }
        else
            {
            for (String k : addon.keys( ))
                {
                // Extension entries are added into the existing nav bundle in place, not into a
                // copy.
                original.add( k, addon.get( k ) );
                }
            }
        }
    }
