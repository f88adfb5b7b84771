/*
 * Models a file element: its declared size and hash key come from attributes, and it has local and
 * client children. newSubNode routes those two tags to typed nodes stored in fields and passes
 * every other tag to the base class.
 */
package com.rentatec.navigator.service.xml;

import org.xml.sax.Attributes;

public class FileNode extends Node {
    private static final String SIZE_ATTR = "file_size";
    private static final String HASH_KEY_ATTR = "hash_key";
    private static final String LOCAL_NODE = "local";
    private static final String CLIENT_NODE = "client";
    public int mFileSize;
    public String mHashKey;
    public LocalNode mLocal;
    public ClientNode mClient;

    FileNode(Node parent) {
        super(parent);
    }
    
    @Override
    Node newSubNode(String localName) {
        // A repeated local or client tag replaces the node created earlier.
        if (LOCAL_NODE.equals(localName)) {
            mLocal = new LocalNode(this);
            return mLocal;
        } else if (CLIENT_NODE.equals(localName)) {
            mClient = new ClientNode(this);
            return mClient;
        } 
        return super.newSubNode(localName);
    }
    
    @Override
    void setAttributes(Attributes attrs) {
        try {
            mFileSize = Integer.parseInt(attrs.getValue("", SIZE_ATTR));
        } catch (NumberFormatException e) {
            // -1 marks a size that is missing or not numeric, such as file_size="abc".
            mFileSize = -1;
        }
        mHashKey = attrs.getValue("", HASH_KEY_ATTR);
    }
}
