/*
 * Callbacks a websocket session reports through: connect and disconnect per session id, received
 * text messages, and errors.
 */
package com.tridium.httpClient.ws;

public interface WebsocketCallbacks {
   public void sessionConnected(String sessionId);
   public void sessionDisconnected(String sessionId, int closeCode, String reason, Exception cause);
   public void messageReceived(String sessionId, String message);
   public void onError(Exception cause);
}
