package com.tridium.httpClient.comm.client;

import com.tridium.httpClient.datatypes.BHttpAddress;
import com.tridium.httpClient.datatypes.BHttpResponseHealth;
import com.tridium.httpClient.datatypes.BHttpTuningPolicy;
import com.tridium.httpClient.datatypes.options.BHttpHeaders;
import com.tridium.httpClient.datatypes.options.BHttpParameters;
import com.tridium.httpClient.util.HttpClientUtils;
import com.tridium.util.IPrefixLoggable;
import com.tridium.util.ModuleThreadPool;
import com.tridium.util.PrefixLogUtil;

import java.util.Optional;
import java.util.concurrent.Future;
import java.util.logging.Level;

import javax.baja.httpClient.IHttpClient;
import javax.baja.httpClient.IHttpResponse;
import javax.baja.httpClient.datatypes.BHttpRequestMethod;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The interface required for any client based driver compatible with the httpClient
 * Read information from an Http server. Write information using Http.
 */
@NiagaraType
public interface BIHttpCommClient
   extends IHttpClient, BInterface, IPrefixLoggable
{
  /**
   * The driver health record. Also holds the last comm response.
   */
  BHttpResponseHealth getHealth();
  void setHealth(BHttpResponseHealth health);

  /**
   * Client property
   */
  BHttpRequestMethod getMethod();
  void setMethod(BHttpRequestMethod method);

  /**
   * Client property
   */
  BHttpAddress getAddress();
  void setAddress(BHttpAddress address);

  /**
   * Client property for things like content-type etc.
   */
  BHttpHeaders getHeaders();
  void setHeaders(BHttpHeaders headers);

  /**
   * Client property for generating the url query string
   */
  BHttpParameters getParameters();
  void setParameters(BHttpParameters params);

  /**
   * Client property for the tuning policy.
   */
  BHttpTuningPolicy getHttpTuningPolicy();

  /**
   * Whether this client is nested under a driver rather than being a basic client.
   */
  boolean isDriverBasedClient();

  @Override
  default Future<IHttpResponse> sendAsync() {
    // Runs sendSync on the module thread pool. The future never completes exceptionally: any
    // failure is logged and yields null, so callers must check for a null response rather than
    // catch an exception.
    return ModuleThreadPool.getInstance(TYPE).submit(() -> {
      try {
        sendSync();
        // The result is read back from the health record, which sendSync is expected to have
        // updated; a stale value is returned if it did not.
        return getHealth().getLastCommResponse();
      } catch(Exception e) {
        PrefixLogUtil.logWithPrefix(HttpClientUtils.MAIN_LOGGER, Level.SEVERE, "Async send request failed", e, this);
        return null;
      }
    });
  }

  @Override
  default Optional<IHttpResponse> getLastResult() {
    // Empty when no exchange has been recorded yet.
    return Optional.ofNullable(getHealth().getLastCommResponse());
  }

  @Override
  default boolean hasResponse() {
    // -1 is the sentinel for "no response", so a failed exchange recorded with code -1 also
    // reports false here.
    return getLastResponseCode() != -1;
  }

  @Override
  default String getLastResponseBody() {
    // Null when there is no last result.
    return getLastResult().map(result -> result.getBody()).orElse(null);
  }

  @Override
  default int getLastResponseCode() {
    // -1 when there is no last result, matching the code HttpCommResponse uses for failed sends.
    return getLastResult().map(result -> result.getResponseCode()).orElse(-1);
  }

  Type TYPE = Sys.loadType(BIHttpCommClient.class);
}
