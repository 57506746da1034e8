package com.selbera.coaching.model;

/**
 * Header row of a search result list: the search term and how many results it found.
 */
public class SearchInfo {

    private String count;
    private String query;

    public void setCount(String count) {
        this.count = count;
    }

    public String getResultCount() {
        return count;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getSearchTerm() {
        return query;
    }
}
