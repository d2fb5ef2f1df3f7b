package com.fendatro.stub;

/**
 * Server stand-in routes of one area of the SDK (see {@link StubServer}).
 */
class ReportRoutes {

    static void register(StubServer server) {
    }
}
