/*
 * Collects writes in an in-memory buffer and hands them to the server only when flush is called.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.server.Server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class OutputStream extends DataOutputStream {

    private Server server;

    public OutputStream(Server server) {
        super(new ByteArrayOutputStream());
        this.server = server;
    }

    @Override
    public void flush() throws IOException {
        ByteArrayOutputStream baos;

        super.flush();

        baos = (ByteArrayOutputStream) out;
        server.input(baos.toByteArray());
        // Clearing the buffer means each flush sends only bytes written since the previous one:
        // writeInt(5) then flush passes exactly 4 bytes to server.input.
        baos.reset();
    }
}
