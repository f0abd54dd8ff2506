package com.renvenix.easydiag.mvp.model.entity;

/**
 * One stored search key of the software search (local database row).
 */
public class SearchHistoryInfo {
    /**
     * Boxed Long, so id is null after the no-arg constructor until a value is set.
     */
    private Long id;
    private String content;

    /**
     * The no-arg constructor leaves both fields null; fill them through the setters.
     */
    public SearchHistoryInfo() {
    }

    public SearchHistoryInfo(Long id, String content) {
        this.id = id;
        this.content = content;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
