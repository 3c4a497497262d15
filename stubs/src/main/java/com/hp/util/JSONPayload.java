// Stand-in for the controller host's SDK interface: something that writes itself as JSON.
package com.hp.util;

public interface JSONPayload {

    String toJSON();
}
