/*
 * Root of the parsed install description. It has no parent and adds each update child to mUpdates
 * in document order. Any other child tag falls through to the base class and is ignored.
 */
package com.rentatec.navigator.service.xml;

import java.util.ArrayList;

public class InstallNode extends Node {
    public static final String NAME = "install";
    private static final String UPDATE_NODE = "update";
    public ArrayList<UpdateNode> mUpdates = new ArrayList<UpdateNode>();
    
    InstallNode() {
        super(null);
    }
    
    @Override
    Node newSubNode(String localName) {
        if (UPDATE_NODE.equals(localName)) {
            UpdateNode un = new UpdateNode(this);
            mUpdates.add(un);
            return un;
        }
        return super.newSubNode(localName);
    }
}
