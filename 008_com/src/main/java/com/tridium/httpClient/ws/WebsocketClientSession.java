/*
 * Contract for the transport behind a websocket client. init supplies the callbacks and tuning
 * config, connect and sendBytes take their timeouts as longs, and connect, sendBytes and
 * disconnect may throw HttpCommException.
 */
package com.tridium.httpClient.ws;

import com.tridium.httpClient.datatypes.BHttpAddress;
import com.tridium.httpClient.datatypes.auth.BAbstractHttpAuth;
import com.tridium.httpClient.datatypes.exception.HttpCommException;
import com.tridium.httpClient.datatypes.options.BHttpHeaders;

public interface WebsocketClientSession {
  public void init(WebsocketCallbacks callbacks, BWebsocketConfig config);
  public boolean isConnected();
  public int connect(BHttpAddress address, BHttpHeaders headers, BAbstractHttpAuth authenticator, long connectTimeout) throws HttpCommException;
  public WsMessageEvent sendBytes(WsMessageEvent messageEvent, long messageTimeout) throws HttpCommException;
  public void disconnect(boolean stop) throws HttpCommException;
}
