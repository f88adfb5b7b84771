/*
 * Holds a single server whose operations are native. createInstance loads the native library,
 * trying a second library name if the first fails. It then calls init, and only on success stores
 * the singleton and registers a shutdown hook that calls close. getInstance returns null until
 * this succeeds. main creates a server with a null default path, opens port 4000, and then sleeps.
 */
package com.rentatec.nk.server;

public class Server {
	
	static private Server instance = null;

    private Server() {
    }

    static public Server createInstance(String defaultPath) {
    	// If loading or init failed earlier, instance is still null, so a later call tries the
    	// whole setup again.
    	if (instance == null) { 
    		// Load native library at runtime
	        try {
	        	System.loadLibrary("Navinative");
	        }
	        catch (UnsatisfiedLinkError e) {
				System.out.println(e.getMessage());
	        	System.out.println("Trying NavinativeD...");
	            try {
	            	System.loadLibrary("NavinativeD");
	            }
	            catch (UnsatisfiedLinkError e1) {
	    			System.out.println(e1.getMessage());
	    			// if it cant find the library, give up.
	            	return null;
	            }
	        }
	        
	    	Server server = new Server();
	    	if (server.init(defaultPath)) {
	 	    	Runtime.getRuntime().addShutdownHook(server.new ShutdownThread());
	 	    	instance = server;
	    	}
    	}
    	// Null here means that loading or init failed.
    	return instance;
    }

    static public Server getInstance() {
    	return instance;
    }

    native public boolean init(String defaultPath);
    
    native public boolean open(int port);
    
    native public boolean open(Dispatcher dispatcher);
    
    native public boolean input(byte [] data);
    
    native public void close();
    
    native public Image getMapImage();

	public static void main(String[] args) {
    	try {
	    	Server server = createInstance(null);
	    	if (server != null) {
				if (server.open(4000)) {
					// Keeps the main thread alive after open succeeds. An interrupt ends the loop
					// and leads to the exit message.
					while(true) {
						Thread.sleep(Long.MAX_VALUE);
					}
				}
	    	}
		} catch (InterruptedException e) {
		}
		System.out.println("Exiting...");
	}

    private class ShutdownThread extends Thread {
     	public ShutdownThread() {
     		super("Server.ShutdownThread");
     	}
     	
     	@Override
     	public void run() {
     		close();
     	}
    }	
}
