// Stand-in for the controller host's SDK interface: something with a timestamp.
package com.hp.api;

import java.util.Date;

public interface Timeable {

    Date getTimestamp();
}
