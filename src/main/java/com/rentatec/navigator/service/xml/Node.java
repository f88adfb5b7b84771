/*
 * Base class of the parsed tree. Each node keeps its parent, and subclasses override newSubNode,
 * setAttributes and appendValue to keep the tags, attributes and text they need. The default
 * newSubNode turns a child into an IgnoredNode, and the other defaults do nothing.
 */
package com.rentatec.navigator.service.xml;

import org.xml.sax.Attributes;

abstract class Node {
    private Node mParent;
    
    Node(Node parent) {
        mParent = parent;
    }
    
    Node getParentNode() {
        return mParent;
    }
    
    Node newSubNode(String localName) {
        return new IgnoredNode(this, localName);
    }
    
    void setAttributes(Attributes attrs) {};
    
    void appendValue(String str) {};
}
