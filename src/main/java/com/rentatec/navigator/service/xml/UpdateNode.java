/*
 * Models an update element: its update_size attribute, optional update and uninstall flag
 * children, and a list of file children in document order. newSubNode sends each known child tag
 * to its typed node, and any other tag becomes an IgnoredNode.
 */
package com.rentatec.navigator.service.xml;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class UpdateNode extends Node {
    private static final String UPDATE_UNINSTALL_NODE = "uninstall";
    private static final String UPDATE_UPDATE_NODE = "update";
    private static final String FILE_NODE = "file";
    private static final String SIZE_ATTR = "update_size";
    public int mUpdateSize;
    public UpdateUpdateNode mUpdate;
    public UpdateUninstallNode mUninstall;
    public ArrayList<FileNode> mFiles = new ArrayList<FileNode>();
    
    UpdateNode(Node parent) {
        super(parent);
    }
    
    @Override
    Node newSubNode(String localName) {
        // Here a nested "update" tag becomes the flag node, not another UpdateNode, because only
        // InstallNode creates UpdateNodes.
        if (UPDATE_UPDATE_NODE.equals(localName)) {
            mUpdate = new UpdateUpdateNode(this);
            return mUpdate;
        } else if (UPDATE_UNINSTALL_NODE.equals(localName)) {
            mUninstall = new UpdateUninstallNode(this);
            return mUninstall;
        } else if (FILE_NODE.equals(localName)) {
            FileNode res = new FileNode(this);
            mFiles.add(res);
            return res;
        } 
        return super.newSubNode(localName);
    }
    
    @Override
    void setAttributes(Attributes attrs) {
        try {
            // A missing attribute passes null to Integer.valueOf, which throws
            // NumberFormatException, so both a missing and a non-numeric size end up as -1.
            mUpdateSize = Integer.valueOf(attrs.getValue("", SIZE_ATTR));
        } catch (NumberFormatException e) {
            mUpdateSize = -1;
        }
    }
}
