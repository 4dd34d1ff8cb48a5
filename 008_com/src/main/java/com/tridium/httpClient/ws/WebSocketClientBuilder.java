/*
 * Fluent builder for BWebsocketClient. instance() creates a fresh builder that owns one new
 * client, each with method sets one part of that client and returns the same builder, and build()
 * hands back that client. build() returns the field itself, so calling it twice gives the same
 * object, and later with calls keep changing it.
 */
package com.tridium.httpClient.ws;

import com.tridium.httpClient.datatypes.BHttpAddress;
import com.tridium.httpClient.datatypes.auth.BBasicHttpAuth;
import com.tridium.httpClient.datatypes.auth.BBearerTokenAuth;
import com.tridium.httpClient.datatypes.auth.BHttpAuthenticator;
import com.tridium.httpClient.datatypes.enums.BHttpMode;
import com.tridium.httpClient.datatypes.options.BHttpHeaders;
import com.tridium.httpClient.datatypes.payload.BSlotSource;

import javax.baja.sys.BNumber;
import javax.baja.util.BTypeSpec;

public class WebSocketClientBuilder {
  private final BWebsocketClient websocketClient;

  private WebSocketClientBuilder() {
    this.websocketClient = new BWebsocketClient();
  }

  public static WebSocketClientBuilder instance() {
    return new WebSocketClientBuilder();
  }

  public WebSocketClientBuilder withAddress(BHttpAddress address) {
    websocketClient.setAddress(address);
    return this;
  }

  public WebSocketClientBuilder withAddress(BHttpMode mode, String address, int port, String path) {
    websocketClient.setAddress(new BHttpAddress(mode, address, port, path));
    return this;
  }

  public WebSocketClientBuilder withAddress(String address, String path) {
    // Uses the default HTTP mode and takes the port from the default value of the address port
    // slot, so only host and path vary.
    websocketClient.setAddress(new BHttpAddress(BHttpMode.DEFAULT, address,
        ((BNumber) BHttpAddress.port.getDefaultValue().as(BNumber.class)).getInt(), path));
    return this;
  }

  public WebSocketClientBuilder withHeaders(BHttpHeaders headers) {
    websocketClient.setHeaders(headers);
    return this;
  }

  /**
   * The type is set before checkAuthenticator runs, and the authenticator is attached to the
   * client only after that call returns. If the check throws, the client never receives this
   * authenticator.
   */
  public WebSocketClientBuilder withAuthenticator(BTypeSpec authType) {
    BHttpAuthenticator authenticator = new BHttpAuthenticator();
    authenticator.setAuthType(authType);
    authenticator.checkAuthenticator();
    websocketClient.setAuthenticator(authenticator);
    return this;
  }

  public WebSocketClientBuilder withBasicAuthenticator(String username, String password) {
    websocketClient.setAuthenticator(BBasicHttpAuth.createBasicAuthenticator(username, password));
    return this;
  }

  public WebSocketClientBuilder withBearerAuthenticator(String token) {
    websocketClient.setAuthenticator(BBearerTokenAuth.createBearerAuthenticator(token));
    return this;
  }

  /**
   * The request body's source type is switched to the slot-source type before the text is stored
   * as a BSlotSource, so the body's type and its source agree.
   */
  public WebSocketClientBuilder withMessagePayload(String data) {
    websocketClient.getRequestBody().setSourceType(BSlotSource.TYPE.getTypeSpec());
    websocketClient.getRequestBody().setSource(BSlotSource.make(data));
    return this;
  }

  public BWebsocketClient build() {
    return websocketClient;
  }
}
