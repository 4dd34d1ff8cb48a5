package com.tridium.httpClient.comm.client;

import com.tridium.httpClient.datatypes.auth.BHttpAuthenticator;

/**
 * Interface for any component who provides authentication.
 */
public interface IAuthenticationSource
{
  BHttpAuthenticator getAuthenticator();

  void setAuthenticator(BHttpAuthenticator authenticator);
}
