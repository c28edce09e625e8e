// Stand-in for the Baidu route search SDK (not served by any registry): the error state of a search result.
package com.baidu.mapapi.search.core;

public class SearchResult {
    /**
     * Holds only two of Baidu's error codes, and the searches here always leave NO_ERROR.
     */
    public enum ERRORNO { NO_ERROR, AMBIGUOUS_ROURE_ADDR }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
