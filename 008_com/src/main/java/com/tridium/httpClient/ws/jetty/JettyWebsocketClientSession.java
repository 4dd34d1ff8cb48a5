package com.tridium.httpClient.ws.jetty;

import com.tridium.driver.util.DrUtil;
import com.tridium.httpClient.comm.client.BIHttpCommClient;
import com.tridium.httpClient.datatypes.BHttpAddress;
import com.tridium.httpClient.datatypes.auth.BAbstractHttpAuth;
import com.tridium.httpClient.datatypes.auth.BAuthorizationHeaderScheme;
import com.tridium.httpClient.datatypes.auth.BNoHttpAuth;
import com.tridium.httpClient.datatypes.exception.HttpCommException;
import com.tridium.httpClient.datatypes.options.BHttpHeaders;
import com.tridium.httpClient.ws.BWebsocketClient;
import com.tridium.httpClient.ws.BWebsocketConfig;
import com.tridium.httpClient.ws.WebsocketCallbacks;
import com.tridium.httpClient.ws.WebsocketClientSession;
import com.tridium.httpClient.ws.WsMessageEvent;
import com.tridium.util.PrefixLogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.StatusCode;
import org.eclipse.jetty.websocket.api.UpgradeException;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketClose;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketConnect;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketError;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketMessage;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;
import org.eclipse.jetty.websocket.client.ClientUpgradeRequest;
import org.eclipse.jetty.websocket.common.UpgradeRequestAdapter;

@WebSocket
public class JettyWebsocketClientSession implements WebsocketClientSession
{
  
  @Override
  public void init(WebsocketCallbacks callbacks, BWebsocketConfig config)
  {
    this.callbacks = callbacks;
    this.config = config;
  }
  
  @Override
  public boolean isConnected()
  {
    return session != null && session.isOpen();
  }
  
  @Override
  public int connect (BHttpAddress address, BHttpHeaders headers, BAbstractHttpAuth authenticator,
    long timeoutMillis)
    throws HttpCommException
  {
    String uriAddress = address.buildUrlBase();
    
    try
    {
      URI uri = new URI(uriAddress);
      
      ClientUpgradeRequest request = new ClientUpgradeRequest();
      applyAuthenticator(request, authenticator);
      headers.asMap().forEach(((UpgradeRequestAdapter) request)::setHeader);
      
      PrefixLogUtil.logWithPrefix(BWebsocketClient.WS_LOGGER, Level.FINE,
        () -> String.format("Connecting to : %s", uri), address);
      Future<Session> futureSession = WebsocketClientHolder.getInstance()
        .connect(this, uri, request);
      Session session = futureSession.get(timeoutMillis, TimeUnit.MILLISECONDS);
      if (session == null)
      {
        throw new Exception("Null session");
      }
      PrefixLogUtil.logWithPrefix(BWebsocketClient.WS_LOGGER, Level.FINE,
        () -> String.format("Connection to : %s initiated", uri), address);
      
      return session.getUpgradeResponse().getStatusCode();
    }
    catch (Exception e)
    {
      PrefixLogUtil.logWithPrefix(BWebsocketClient.WS_LOGGER, Level.SEVERE,
        String.format("Connection to : %s failed", uriAddress), e, this);
      
      if (e.getCause() instanceof UpgradeException)
      {
        throw new HttpCommException("Failed to initiate websocket connection",
          ((UpgradeException) e.getCause()).getResponseStatusCode(), e);
      }
      
      throw new HttpCommException("Failed to initiate websocket connection", e);
    }
  }
  
  @OnWebSocketConnect
  public void onConnect(Session session)
  {
    synchronized (sessionMutex)
    {
      this.session = session;
    }
    callbacks.sessionConnected(session.getRemoteAddress().toString());
  }
  
  @OnWebSocketMessage
  public void onMessage(String message)
  {
    String received = NULL_CHARS_PATTERN.matcher(message).replaceAll(Matcher.quoteReplacement(""));
    callbacks.messageReceived(session.getRemoteAddress().toString(), received);
  }
  
  @OnWebSocketMessage
  public void onBinaryMessage(byte[] bytes, int offset, int length)
  {
    String received = new String(bytes, offset, length, StandardCharsets.UTF_8);
    callbacks.messageReceived(session.getRemoteAddress().toString(), received);
  }
  
  @OnWebSocketError
  public void onError(Throwable cause) 
  {
    callbacks.onError(new HttpCommException("Unexpected websocket error", cause));
  }
  
  @OnWebSocketClose
  public void onClose(int statusCode, String reason)
  {
    callbacks.sessionDisconnected(session.getRemoteAddress().toString(), statusCode, reason, null);
    synchronized (sessionMutex)
    {
      this.session = null;
    }
  }
  
  @Override
  public WsMessageEvent sendBytes(WsMessageEvent messageEvent, long timeoutMillis)
    throws HttpCommException
  {
    if (!isConnected())
    {
      throw new HttpCommException("Illegal state: no websocket session");
    }
    
    FutureTask<WsMessageEvent> futureTask = createSendMessageTask(messageEvent);
    
    try
    {
      new Thread(futureTask).start();
      return futureTask.get(timeoutMillis, TimeUnit.MILLISECONDS);
    }
    catch (InterruptedException | ExecutionException | TimeoutException e)
    {
      final String error = "WebSocket Send Error";
      PrefixLogUtil.logWithPrefix(BWebsocketClient.WS_LOGGER, Level.SEVERE, error, e, config);
      throw new HttpCommException(error, e);
    }
    
  }
  
  private FutureTask<WsMessageEvent> createSendMessageTask(WsMessageEvent messageEvent)
  {
    return new FutureTask<>(() ->
    {
      
      try (InputStream inputStream = messageEvent.getInputStream())
      {
        byte[] bytes = new byte[config.getFrameBufferSize()];
        long totalBytesRead = 0;
        boolean complete = false;
        int carried = 0;
        
        while (!complete)
        {
          int bytesRead = inputStream.read(bytes, carried, bytes.length - carried);
          if (bytesRead == -1)
          {
            if (totalBytesRead > 0)
            {
              byte[] restBytes = new byte[carried];
              System.arraycopy(bytes, 0, restBytes, 0, carried);
              sendBytes(restBytes, true);
              byte[] restBytesForRecord = new byte[carried];
              System.arraycopy(bytes, 0, restBytesForRecord, 0, carried);
              messageEvent.appendToMessageRecord(restBytesForRecord);
            }
            break;
          }
          totalBytesRead += bytesRead;
          complete = messageEvent.getExpectedOutgoingBytes() != -1 &&
              totalBytesRead >= messageEvent.getExpectedOutgoingBytes();
          int available = carried + bytesRead;
          final int toSend = complete || config.getWriteRawBytes() ? available :
            available - incompleteUtf8Tail(bytes, available);
          PrefixLogUtil
            .logWithPrefix(BWebsocketClient.WS_LOGGER, Level.FINE,
              () -> String.format("Sending %d bytes to: %s", toSend, session.getRemoteAddress()),
              config);
          
          byte[] trimmedBytes = new byte[toSend];
          System.arraycopy(bytes, 0, trimmedBytes, 0, toSend);
          sendBytes(trimmedBytes, complete);
          byte[] trimmedBytesForRecord = new byte[toSend];
          System.arraycopy(bytes, 0, trimmedBytesForRecord, 0, toSend);
          messageEvent.appendToMessageRecord(trimmedBytesForRecord);
          carried = available - toSend;
          System.arraycopy(bytes, toSend, bytes, 0, carried);
        }
        session.getRemote().flush();
      }
      
      return messageEvent;
    });
    
  }
  
  
  private void sendBytes(byte[] bytes, boolean complete) throws IOException
  {
    if (config.getWriteRawBytes())
    {
      session.getRemote().sendPartialBytes(ByteBuffer.wrap(bytes), complete);
    }
    else
    {
      session.getRemote().sendPartialString(new String(bytes, StandardCharsets.UTF_8), complete);
    }
  }
  
  private static int incompleteUtf8Tail(byte[] bytes, int length)
  {
    for (int i = length - 1; i >= 0 && i >= length - 3; i--)
    {
      int b = bytes[i] & 0xFF;
      if ((b & 0xC0) != 0x80)
      {
        int needed = b >= 0xF0 ? 4 : b >= 0xE0 ? 3 : b >= 0xC0 ? 2 : 1;
        int tail = length - i;
        return tail < needed && tail < length ? tail : 0;
      }
    }
    return 0;
  }
  
  @Override
  public void disconnect(boolean stopping)
  {
    if (session != null)
    {
      session.close(stopping ? StatusCode.SHUTDOWN : StatusCode.NORMAL, "NiagaraDisconnect");
    }
  }
  
  private void applyAuthenticator(ClientUpgradeRequest upgradeRequest,
    BAbstractHttpAuth authenticator)
    throws HttpCommException
  {
    if (authenticator.getType().is(BAuthorizationHeaderScheme.TYPE))
    {
      BIHttpCommClient client = (BIHttpCommClient) DrUtil
        .getParent(config, BIHttpCommClient.TYPE);
      if (client == null)
      {
        throw new HttpCommException("No client provided for ws connection authentication");
      }
      AccessController.doPrivileged((PrivilegedAction<Void>) () ->
      {
        upgradeRequest.setHeader("Authorization",
          ((BAuthorizationHeaderScheme) authenticator.as(BAuthorizationHeaderScheme.class))
            .getAuthHeaderValue(client));
        return null;
      });
    }
    else if (!authenticator.getType().is(BNoHttpAuth.TYPE))
    {
      throw new HttpCommException("Unsupported authenticaiton type for jetty ws connections");
    }
  }
  
  private final Object sessionMutex = new Object();
  private Session session;
  private BWebsocketConfig config;
  private WebsocketCallbacks callbacks;
  
  private static final Pattern NULL_CHARS_PATTERN = Pattern.compile("\u0000", Pattern.LITERAL);
  
}
