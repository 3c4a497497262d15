// Stand-in for the controller host's SDK class: a page request whose first page is 1.
package com.hp.util;

public class OneBasedPageRequest {

    private final int pageIndex;
    private final int pageSize;

    public OneBasedPageRequest(int pageIndex, int pageSize) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    public OneBasedPageRequest(PageRequest request) {
        this(request.getPageIndex() + 1, request.getPageSize());
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public PageRequest toPageRequest() {
        return new PageRequest(pageIndex - 1, pageSize);
    }
}
