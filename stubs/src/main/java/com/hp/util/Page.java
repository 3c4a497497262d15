// Stand-in for the controller host's SDK class: one page of a larger result.
package com.hp.util;

import java.util.List;

public class Page<T> {

    private final PageRequest request;
    private final List<T> data;
    private final long recordCount;

    /** The data of the requested page, out of recordCount records in all. */
    public Page(PageRequest request, List<T> data, long recordCount) {
        this.request = request;
        this.data = data;
        this.recordCount = recordCount;
    }

    public List<T> getData() {
        return data;
    }

    public PageRequest getPageRequest() {
        return request;
    }

    public long getRecordCount() {
        return recordCount;
    }

    /** The records over the page size, rounded up. */
    public long getPageCount() {
        return (recordCount + request.getPageSize() - 1) / request.getPageSize();
    }

    public boolean hasPrevious() {
        return request.getPageIndex() > 0;
    }

    public boolean hasNext() {
        return request.getPageIndex() < getPageCount() - 1;
    }

    public PageRequest getPreviousPageRequest() {
        return new PageRequest(request.getPageIndex() - 1, request.getPageSize());
    }

    public PageRequest getNextPageRequest() {
        return new PageRequest(request.getPageIndex() + 1, request.getPageSize());
    }
}
