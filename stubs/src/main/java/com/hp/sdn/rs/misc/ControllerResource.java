// Stand-in for the controller host's SDK class: the base of the application's JAX-RS resources.
package com.hp.sdn.rs.misc;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;

import javax.servlet.ServletContext;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ControllerResource {

    protected final Logger log = LoggerFactory.getLogger(getClass());

    @Context
    protected UriInfo uriInfo;

    @Context
    private ServletContext context;

    /** The service that the host put into the servlet context under the type's class name. */
    protected <T> T get(Class<T> type) {
        return type.cast(context.getAttribute(type.getName()));
    }

    protected Response.ResponseBuilder ok(Object entity) {
        return Response.ok(entity);
    }

    /** A 303 See Other to the URI, with any "." and ".." segments resolved. */
    protected Response.ResponseBuilder redirect(String uri) {
        return Response.seeOther(URI.create(uri).normalize());
    }

    /** Whether the caller is another service rather than a user session; this host has no such. */
    protected boolean isService() {
        return false;
    }

    /** The JSON tree of data, or an IllegalArgumentException naming what was being parsed. */
    protected JsonNode parse(ObjectMapper mapper, String data, String what) {
        try {
            return mapper.readTree(data);
        } catch (IOException e) {
            throw new IllegalArgumentException("Unable to parse " + what + ": " + e.getMessage());
        }
    }
}
