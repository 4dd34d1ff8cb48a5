/*
 * Static helpers that configure and drive a java.net.HttpURLConnection for the transport. They
 * decide which methods carry a body, choose the streaming mode, copy timeouts and flags from the
 * tuning policy, set the Authorization header, write the body and log the setup. The setup helpers
 * are meant to run before connect, because HttpURLConnection throws IllegalStateException for
 * streaming-mode and request-property changes once connected. The transport calls addPostData
 * after connect.
 */
package com.tridium.httpClient.comm.transport.httpUrlConnection;

import com.tridium.httpClient.comm.client.BIHttpCommClient;
import com.tridium.httpClient.comm.transport.BAbstractHttpTransport;
import com.tridium.httpClient.datatypes.BHttpTuningPolicy;
import com.tridium.httpClient.datatypes.auth.BAuthorizationHeaderScheme;
import com.tridium.httpClient.datatypes.enums.BHttpStreamingMode;
import com.tridium.httpClient.datatypes.payload.BHttpStreamingConfig;
import com.tridium.httpClient.datatypes.payload.BRequestBody;
import com.tridium.httpClient.util.HttpClientUtils;
import com.tridium.util.PrefixLogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Common functionality required when using {@link java.net.HttpURLConnection}
 *
 */
public final class HttpUrlConnectionUtil {

  private HttpUrlConnectionUtil() {
    // do nothing, cannot construct utility classes
  }

  /**
   * Streams the body instead of loading it whole: each read of up to getWriteBufferSize bytes is
   * written straight out until read returns -1. Try-with-resources closes both streams even if a
   * write fails. Methods without a body are skipped silently.
   */
  static void addPostData(HttpURLConnection conn, BRequestBody requestBody) throws IOException {
    if (requiresRequestBody(conn)) {
      PrefixLogUtil.logWithPrefix(log, Level.FINE, "HttpUrlConnection attempting to add data", requestBody);
      try (OutputStream out = conn.getOutputStream();
           InputStream source = requestBody.getSource().getStream()) {
        byte[] buf = new byte[requestBody.getWriteBufferSize()];
        int length;
        while ((length = source.read(buf)) > -1) {
          out.write(buf, 0, length);
        }
      }
    }
  }

  /**
   * POST and PUT match in any case, but DELETE only in upper case; HttpUrlConnectionRequest
   * upper-cases the method it sets, so all three match for its connections.
   */
  static boolean requiresRequestBody(HttpURLConnection conn) {
    return "POST".equalsIgnoreCase(conn.getRequestMethod()) ||
      "PUT".equalsIgnoreCase(conn.getRequestMethod()) ||
      "DELETE".equals(conn.getRequestMethod());
  }

  /**
   * Chunked mode sends the configured chunk length per chunk. Fixed mode declares sourceLength up
   * front, so the body must be exactly that many bytes. Any other mode keeps HttpURLConnection's
   * default, which buffers the whole body to compute Content-Length.
   */
  static void setContentLength(HttpURLConnection conn,
                               BHttpStreamingConfig config,
                               long sourceLength) {
    BHttpStreamingMode streamingMode = config.getStreamingMode();
    if (BHttpStreamingMode.chunked.equals(streamingMode)) {
      int length = config.getChunkLength();
      PrefixLogUtil.logWithPrefix(log, Level.FINE,
        () -> "HttpUrlConnection chunked streaming length: " + length,
        config);
      conn.setChunkedStreamingMode(length);
    } else if (BHttpStreamingMode.fixed.equals(streamingMode)) {
      PrefixLogUtil.logWithPrefix(log, Level.FINE,
        () -> "HttpUrlConnection fixed streaming length: " + sourceLength,
        config);
      conn.setFixedLengthStreamingMode(sourceLength);
    }
  }

  static void applyTuningPolicy(BHttpTuningPolicy tuningPolicy, HttpURLConnection conn) {
    if (tuningPolicy != null) {
      // Millisecond durations are narrowed from long to int because HttpURLConnection takes int
      // timeouts; per its API, zero means waiting without limit.
      conn.setConnectTimeout((int) tuningPolicy.getConnectTimeout().getMillis());
      conn.setReadTimeout((int) tuningPolicy.getReadTimeout().getMillis());
      conn.setUseCaches(tuningPolicy.getUseCaches());
      conn.setInstanceFollowRedirects(tuningPolicy.getFollowRedirects());
      // Set regardless of the policy, so this connection never prompts for user interaction.
      conn.setAllowUserInteraction(false);
    }
  }

  static void applyAuthHeader(HttpURLConnection conn, BAuthorizationHeaderScheme auth, BIHttpCommClient client) {
    // Runs with this code's own permissions, so that under a security manager, callers with fewer
    // permissions can still have the header value computed and set.
    AccessController.doPrivileged((PrivilegedAction<Void>)() -> {
      conn.setRequestProperty("Authorization", auth.getAuthHeaderValue(client));
      return null;
    });
  }

  static void printConnDebug(HttpURLConnection conn, BIHttpCommClient client) {
    // The debug string is built only when FINEST is enabled. Any exception while building it is
    // logged as a warning and swallowed, so debug output cannot make the send fail.
    if (log.isLoggable(Level.FINEST)) {
      try {
        // Request properties pass through HttpClientUtils.safeHeadersForLogging before they reach
        // the log.
        StringBuilder debug =
          new StringBuilder()
            .append("Configured HTTP Connection:[ ")
            .append('\n')
              .append(conn.getURL())
            .append('\n')
              .append(conn.getRequestMethod())
            .append('\n')
              .append(HttpClientUtils.safeHeadersForLogging(conn.getRequestProperties()))
            .append('\n');
        PrefixLogUtil.logWithPrefix(log, Level.FINEST, debug.toString(), client);
      } catch (Exception e) {
        PrefixLogUtil.logWithPrefix(log, Level.WARNING, "Could not build conn debug string", e, client);
      }
    }
  }

  private final static Logger log = BAbstractHttpTransport.TRANSPORT_LOG;
}
