// Stand-in for the controller host's SDK interface: encodes objects of one type as JSON.
package com.hp.util.json;

import java.util.List;

public interface JsonCodec<T> {

    String encodeList(List<T> objects, boolean prettyPrint);
}
