/*
 * Client-side proxy for diagnostics: each public method packs its arguments into an ArgumentList
 * and queries a Boolean Function whose index init assigns, so the order of lines in init decides
 * which index each operation uses. Listeners are wrapped in DiagnosticsListener on attach and
 * looked up by the raw listener on detach. init must run before any other method, because it
 * creates every Function and both listener helpers.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IDiagnostics;
import com.rentatec.nk.iface.NK_IDiagnosticsListener;
import com.rentatec.nk.iface.NK_ILogTarget;
import com.rentatec.nk.iface.NK_LogLevel;
import com.rentatec.nk.iface.NK_LogObject;

import java.io.DataInputStream;
import java.io.IOException;

public class Diagnostics extends ObjectBase
        implements NK_IDiagnostics {

    // public static
    
    public static ResultFactory<Diagnostics> factory = new Factory();
    
    // private

    private AttachListener attachListener;
    
    private DetachListener detachListener;

    private Function<Boolean> startLogging;
    
    private Function<Boolean> stopLogging;
    
    private Function<Boolean> writeMessage;
    
    private Function<Boolean> setLogFilter;
    
    private Function<Boolean> getLogFilter;
    
    
    // methods -----------------------------------------------------------
    
    public int getClassId() {
        // The class id is the ordinal of IF_DIAGNOSTICS, so reordering the InterfaceId constants
        // changes the id this object reports.
        return InterfaceId.IF_DIAGNOSTICS.ordinal();
    }

    public int getObjectId() {
        return super.getObjectId();
    }
    
    /**
     * Wraps the caller's listener with this object's unique id; DiagnosticsListener turns incoming
     * event code 0 into feedWatchdog calls on it.
     */
    public boolean attachListener(NK_IDiagnosticsListener listener) {
        return attachListener.query(
                new DiagnosticsListener(getUniqueId(), listener));
    }

    public boolean detachListener(NK_IDiagnosticsListener listener) {
        return detachListener.query(listener);
    }

    /**
     * Arguments are added level first, then filename; swapping the two adds changes what is sent.
     */
    public boolean startLogging(NK_LogLevel level, String filename) {
        ArgumentList args = new ArgumentList();
        args.add(level);
        args.add(filename);
        return startLogging.query(args);
    }

    public boolean startLogging(NK_LogLevel level, NK_ILogTarget target) {
        return false;
    }

    public boolean stopLogging()  {
        return stopLogging.query();
    }

    public boolean writeMessage(NK_LogLevel level, String message) {
        ArgumentList args = new ArgumentList();
        args.add(level);
        args.add(message);
        return writeMessage.query(args);
    }

    public boolean setLogFilter(NK_LogObject object, boolean active) {
        ArgumentList args = new ArgumentList();
        args.add(object);
        args.add(active);
        return setLogFilter.query(args);
    }

    public boolean getLogFilter(NK_LogObject object) {
        ArgumentList args = new ArgumentList();
        args.add(object);
        return getLogFilter.query(args);
    }

    /**
     * Indices run in field order: attach 0, detach 1, startLogging 2, stopLogging 4, writeMessage
     * 5, setLogFilter 6, getLogFilter 7; inserting or moving a line shifts every later index.
     */
    public void init(ClientControl control, DataInputStream in) 
            throws IOException {
        super.init(control, in);
        int index = 0;
        attachListener = new AttachListener(this, index++);
        detachListener = new DetachListener(this, index++);
        startLogging = new Function<Boolean>(
                this, index++, BooleanFactory.factory);
        // one function id is left unused here
        index += 1;
        stopLogging = new Function<Boolean>(
                this, index++, BooleanFactory.factory);
        writeMessage = new Function<Boolean>(
                this, index++, BooleanFactory.factory);
        setLogFilter = new Function<Boolean>(
                this, index++, BooleanFactory.factory);
        getLogFilter = new Function<Boolean>(
                this, index++, BooleanFactory.factory);
    }
    
    // private classes ---------------------------------------------------

    private static class Factory extends ObjectFactory<Diagnostics> {

        public Diagnostics create() {
            return new Diagnostics();
        }
    }
}
