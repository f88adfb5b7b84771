/*
 * Collects a local element's trimmed text into mPath, concatenating the pieces because SAX may
 * split character data across several calls.
 */
package com.rentatec.navigator.service.xml;

public class LocalNode extends Node {
    public String mPath;
    
    LocalNode(Node parent) {
        super(parent);
    }
    
    @Override
    void appendValue(String chars) {
        if (null == mPath) {
            mPath = chars.trim();
        } else {
            mPath += chars.trim();
        }
    }
}
