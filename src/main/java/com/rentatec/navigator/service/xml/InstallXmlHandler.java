package com.rentatec.navigator.service.xml;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds the node tree of an install description; each element becomes a sub node of the
 * current one, starting at the install root.
 */
class InstallXmlHandler extends DefaultHandler {
    private InstallNode mResult;
    private Node mCurrent;

    /**
     * Call before reusing the handler for another parse, so that no earlier tree or position is
     * left over.
     */
    void reset() {
        mResult = null;
        mCurrent = null;
    }

    InstallNode getResult() {
        return mResult;
    }

    /**
     * The parser is not namespace aware, so the name may come only as qName. A root other
     * than install is ignored with its whole subtree.
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attrs) {
        String name = localName.length() > 0 ? localName : qName;
        Node node;
        if (mCurrent != null) {
            node = mCurrent.newSubNode(name);
        } else if (InstallNode.NAME.equals(name)) {
            mResult = new InstallNode();
            node = mResult;
        } else {
            // A root other than install is created without a parent, and mResult stays null for
            // this document.
            node = new IgnoredNode(null, name);
        }
        node.setAttributes(attrs);
        mCurrent = node;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // SAX may deliver one text in several chunks, hence append. Text outside any element is
        // dropped.
        if (mCurrent != null) {
            mCurrent.appendValue(new String(ch, start, length));
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // SAX pairs every end with a start, so mCurrent is set here. Ending the root moves back to
        // its parent.
        mCurrent = mCurrent.getParentNode();
    }
}
