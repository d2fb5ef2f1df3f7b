package com.fendatro;

/**
 * The one setting that points every base URL of the SDK (game SDK, own ads, media) at another server, such as the
 * server stand-in on this machine: the system property {@code fendatro.server}, e.g. "http://127.0.0.1:8899".
 * Without it each base URL keeps the code's own domain.
 */
public class ServerSetting {

    public static final String PROPERTY = "fendatro.server";

    public static String domain(String ownDomain) {
        String server = System.getProperty(PROPERTY);
        return server == null || server.isEmpty() ? ownDomain : server;
    }
}
