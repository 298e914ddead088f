/*
 * Holds the parameters for a paged request for an epidemic's literature list: a disease id, a page
 * index, a page size and a scope code taken from the three constants. Values are stored exactly as
 * given. Each setter returns the same instance so that changes can be chained after construction.
 */
package com.obleren.epocket.features.literature.epidemic;

public class RequestEpidemicLiteratureList {
	//适用范围 0:国内外，1:国内，2:国外
	public static final int EPIDEMIC_SCOPETYPE_ALL = 0;
	public static final int EPIDEMIC_SCOPETYPE_DOMESTIC = 1;
	public static final int EPIDEMIC_SCOPETYPE_OVERSEAS = 2;

    int epidemicId;//疾病ID
    int pageIndex;
    int pageSize;
    int scopeType;//适用范围 0:国内外，1:国内，2:国外

    /**
     * All four arguments are ints, so passing them in the wrong order still compiles; the order is
     * epidemicId, pageIndex, pageSize, then scopeType.
     */
    public RequestEpidemicLiteratureList(int epidemicId, int pageIndex, int pageSize, int scopeType) {
        this.epidemicId = epidemicId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.scopeType = scopeType;
    }

    public int getEpidemicId() {
        return this.epidemicId;
    }

    /**
     * Returns this, like every setter here, so that calls such as setPageIndex(2).setPageSize(20)
     * can be chained.
     */
    public RequestEpidemicLiteratureList setEpidemicId(final int epidemicId) {
        this.epidemicId = epidemicId;
        return this;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public RequestEpidemicLiteratureList setPageIndex(final int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public RequestEpidemicLiteratureList setPageSize(final int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public int getScopeType() {
        return this.scopeType;
    }

    public RequestEpidemicLiteratureList setScopeType(final int scopeType) {
        this.scopeType = scopeType;
        return this;
    }
}
