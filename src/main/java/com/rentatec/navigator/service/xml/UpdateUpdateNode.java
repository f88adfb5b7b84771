/*
 * Reads an update flag element's text: a value that parses to 1 sets mIsUpdate, and anything else
 * leaves it false.
 */
package com.rentatec.navigator.service.xml;

public class UpdateUpdateNode extends Node {
    public boolean mIsUpdate = false;
    
    UpdateUpdateNode(Node parent) {
        super(parent);
    }
    
    @Override
    void appendValue(String chars) {
        boolean isUpd = false;
        try {
            // Untrimmed text such as " 1" fails to parse, and each call replaces the value set by
            // the previous chunk.
            isUpd = Integer.parseInt(chars) == 1;
        } catch (NumberFormatException e) {
            isUpd = false;
        }
        mIsUpdate = isUpd;
    }
}
