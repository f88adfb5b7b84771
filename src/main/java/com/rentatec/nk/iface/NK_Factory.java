/*
 * Keeps one process-wide factory that wraps a ClientControl built either from a local library path
 * or a remote host, and creates navigation kernel instances through that control. Once an instance
 * is stored, both create methods return null, so callers that arrive later must use getInstance.
 * The nested exceptions share GenericException as their checked base.
 */
package com.rentatec.nk.iface;

import com.rentatec.nk.impl.ClientControl;

public class NK_Factory {
    /**
     * Returns null when a factory already exists, and also when ClientControl creation fails,
     * because instance then stays null.
     */
    public static synchronized NK_Factory createLocalInstance(String libraryPath) {
        if (instance != null)
            return null;
        ClientControl control = ClientControl.createLocalInstance(libraryPath);
        if (control != null)
            instance = new NK_Factory(control);
        return instance;
    }

    public static synchronized NK_Factory createRemoteInstance(String host)
    {
        if (instance != null) {
            return null;
        }

        final ClientControl control = ClientControl.createRemoteInstance(host, 4000);

        if (control != null) {
            instance = new NK_Factory(control);
        }

        return instance;
    }

    public static synchronized NK_Factory getInstance() {
        return instance;
    }

    private NK_Factory(ClientControl control) {
        this.control = control;
    }

    /**
     * Delegates to the control's global object, so any failure there surfaces as GenericException.
     */
    public NK_INaviKernel createNaviKernel(String serviceName) throws GenericException {
        return control.getGlobal().createInstance(serviceName);
    }
    
    public static class RegistrationException extends GenericException {
    	private static final long serialVersionUID = 1L;

		public RegistrationException(String message) {
    		super(message);
    	}
    	
    	/**
    	 * Drops the first three characters of the message; a message shorter than three characters
    	 * makes substring throw.
    	 */
    	public String getRC() {
    		return getMessage().substring(3);
    	}
    }
    
    public static class LackingMapsException extends GenericException {
    	private static final long serialVersionUID = 1L;

		public LackingMapsException(String message) {
    		super(message);
    	}
    }
    
    public static class LackingDataException extends GenericException {
    	private static final long serialVersionUID = 1L;

		public LackingDataException(String message) {
    		super(message);
    	}
    }    
    
    public static class GenericException extends Exception {
    	private static final long serialVersionUID = 1L;

		public GenericException(String message) {
            super(message);
        }
    }

    private ClientControl control;
    /**
     * Read and written only inside the synchronized static methods, which all lock on the class.
     */
    private static NK_Factory instance = null;
}
