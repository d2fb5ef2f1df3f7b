package com.fendatro.stub;

/**
 * Server stand-in routes of one area of the SDK (see {@link StubServer}).
 */
class AdRoutes {

    static void register(StubServer server) {
    }
}
