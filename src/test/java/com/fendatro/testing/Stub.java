package com.fendatro.testing;

import com.fendatro.ServerSetting;
import com.fendatro.stub.StubServer;

/**
 * The server stand-in for tests: started once on a free port, with every base URL of the SDK pointed at it.
 * Call {@link #server()} before the SDK's classes load.
 */
public final class Stub {

    private static StubServer server;

    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = new StubServer();
                System.setProperty(ServerSetting.PROPERTY, server.start(0));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    private Stub() {
    }
}
