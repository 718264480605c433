/*
 * Holder for one text record; the fields default to empty strings and 0, so an unset node has no
 * nulls.
 */
package com.syteza.sync.api;

public class TextNode {
    public String luid = "";
    public String text = "";
    public long updateTime = 0L;
}
