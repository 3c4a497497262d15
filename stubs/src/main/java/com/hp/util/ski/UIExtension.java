// Stand-in for the controller host's SDK interface: a contribution to the web UI.
package com.hp.util.ski;

import com.hp.util.JSONUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;

public interface UIExtension {

    String name();

    /** HTML to include where the page's CSS goes. */
    InputStream css();

    /** HTML to include where the page's JavaScript goes. */
    InputStream javascript();

    /** The extension's Lion bundles, one Item per bundle. */
    JSONUtils.Item lion() throws IOException, URISyntaxException;
}
