// Stand-in for the controller host's SDK class: the web UI's notification center data.
package com.hp.util.ski.lib.nc;

import com.hp.util.JSONPayload;
import com.hp.util.JSONUtils;
import com.hp.util.ski.lib.wf.SeverityIcon;

public final class NotificationCenter {

    private NotificationCenter() {
    }

    /** One badge of the notification center: an id, an icon and a text. */
    public static class Bucket {

        private final JSONUtils.Item data = new JSONUtils.Item();

        public Bucket(String id) {
            data.add("id", id);
        }

        public Bucket icon(SeverityIcon icon) {
            data.add("icon", icon);
            return this;
        }

        public Bucket text(Object value) {
            data.add("text", String.valueOf(value));
            return this;
        }
    }

    /** The buckets, written as {"buckets":[{"id":…,"icon":…,"text":…},…]}. */
    public static class Summary implements JSONPayload {

        private final JSONUtils.Array buckets = new JSONUtils.Array();

        public Summary bucket(Bucket bucket) {
            buckets.add(bucket.data);
            return this;
        }

        @Override
        public String toJSON() {
            return new JSONUtils.Item().add("buckets", buckets).toString();
        }
    }
}
