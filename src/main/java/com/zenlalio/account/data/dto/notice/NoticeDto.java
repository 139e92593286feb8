/*
 * An unread notice with an id, a title, HTML content and a closeable flag. toString leaves out
 * content, so logs show which notice it is without its HTML body.
 */
package com.zenlalio.account.data.dto.notice;

/**
 * 未读公告: {"id":"...","title":"...","content":"<html>","closeable":true}
 */
public class NoticeDto {

    private String id;

    private String title;

    private String content;

    private boolean closeable;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean getCloseable() {
        return closeable;
    }

    @Override
    public String toString() {
        return "NoticeDto{id='" + id + "', title='" + title + "', closeable=" + closeable + "}";
    }
}
