package com.fendatro;

/**
 * The ticket the web verification page returns; sent with the login as auth_csession_id, auth_sig, auth_token.
 */
public class TicketData {

    private String csession_id;
    private String sig;
    private String token;

    public String getCsession_id() {
        return csession_id;
    }

    public String getSig() {
        return sig;
    }

    public String getToken() {
        return token;
    }
}
