/*
 * Reads an uninstall element's text as a flag: a value that parses to 1 sets mIsUninstall, and any
 * other number or non-numeric text clears it.
 */
package com.rentatec.navigator.service.xml;

public class UpdateUninstallNode extends Node {
    public boolean mIsUninstall = false;
    
    UpdateUninstallNode(Node parent) {
        super(parent);
    }
    
    @Override
    void appendValue(String chars) {
        boolean uninst = false;
        try {
            // The text is not trimmed, so something like "1\n" fails to parse and counts as false;
            // each call overwrites the earlier value.
            uninst = Integer.parseInt(chars) == 1;
        }  catch (NumberFormatException e) {
            uninst = false;
        }
        mIsUninstall = uninst;
    }
}
