package com.tridium.httpClient.datatypes.auth;

/**
 * Implemented by auth types that keep a login token between requests.
 */
public interface SessionBasedAuth
{
    /**
     * Whether there's a valid session to pass in on future requests
     */
    public boolean hasSession();

    /**
     * End the current session to restart
     */
    public void endSession();
}
