// Stand-in for the controller host's SDK enum: a sort direction.
package com.hp.util;

public enum SortOrder {
    ASCENDING, DESCENDING
}
