// Stand-in for the controller host's SDK class: a zero-based page request.
package com.hp.util;

public class PageRequest {

    private final int pageIndex;
    private final int pageSize;

    /** The first page, index 0. */
    public PageRequest(int pageSize) {
        this(0, pageSize);
    }

    public PageRequest(int pageIndex, int pageSize) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }
}
