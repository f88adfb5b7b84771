/*
 * Stands in for an unrecognised element; its own children also become IgnoredNodes through the
 * base newSubNode.
 */
package com.rentatec.navigator.service.xml;

class IgnoredNode extends Node {
    String mTagName;

    IgnoredNode(Node parent, String tagName) {
        super(parent);
        mTagName = tagName;
    }
}
