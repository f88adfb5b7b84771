/*
 * Holds a client element's text as a path, plus the integer from its updateflag attribute. Text
 * chunks are trimmed and concatenated because a SAX parser may deliver one element's characters
 * over several calls.
 */
package com.rentatec.navigator.service.xml;

import org.xml.sax.Attributes;

public class ClientNode extends Node {
    public static final String UPDATE_FLAG_ATTR = "updateflag";
    public String mPath;
    public int mFlag = 0;

    ClientNode(Node parent) {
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
    
    @Override
    void setAttributes(Attributes attrs) {
        // A missing or non-numeric updateflag makes parseInt throw NumberFormatException, and the
        // exception is not caught here.
        mFlag = Integer.parseInt(attrs.getValue("", UPDATE_FLAG_ATTR));
    }
}
