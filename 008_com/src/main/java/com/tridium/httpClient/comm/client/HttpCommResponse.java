/*
 * Holds the outcome of one HTTP exchange: the body, status code, headers, fault text, any
 * exception and the time the send took. Instances come only from the factory methods. makeGood
 * sets an empty fault and no exception, while makeFailed fills in a fault text when one is
 * missing. isGood, failed and the range checks read the status code together with those fields.
 */
package com.tridium.httpClient.comm.client;

import com.tridium.httpClient.util.HttpConsumable;

import java.util.Optional;

import javax.baja.httpClient.IHttpResponse;

/**
 * The response that contains all the necessary health and timing information
 */
public class HttpCommResponse
  implements HttpConsumable, IHttpResponse {

  private final String result;
  /**
   * Not final because the constructor replaces null headers with the shared EMPTY instance, so
   * getHeader never works on a null reference.
   */
  private ResponseHeaders headers;
  private final int responseCode;
  private final String fault;
  private final Exception exception;
  private long durationMillis;

  private HttpCommResponse(String result, int responseCode, ResponseHeaders headers, String fault, Exception exception) {
    this.result = result;
    this.responseCode = responseCode;
    this.headers = headers;
    this.exception = exception;
    this.fault = fault;
    if (headers == null) {
      this.headers = ResponseHeaders.EMPTY;
    }
  }

  public static HttpCommResponse makeGood(String result, int responseCode, ResponseHeaders headers) {
    return new HttpCommResponse(result, responseCode, headers, "", null);
  }

  public static HttpCommResponse makeFailed(String result, int responseCode, ResponseHeaders headers, String fault, Exception exception) {
    // A null fault always gets the default text, but an empty fault gets it only when an exception
    // is present, so makeFailed(body, 500, h, "", null) keeps its empty fault.
    if (fault == null || (fault.isEmpty() && exception != null))
      fault = "Exception occurred";
    return new HttpCommResponse(result, responseCode, headers, fault, exception);
  }

  public static HttpCommResponse makeFailed(Exception exception) {
    return makeFailed("", -1, ResponseHeaders.EMPTY, "", exception);
  }

  @Override
  public String getBody() {
    return result;
  }

  @Override
  public int getResponseCode() {
    return responseCode;
  }

  public ResponseHeaders getHeaders() {
    return headers;
  }

  @Override
  public Optional<String> getHeader(String headerName) {
    return headers.getHeader(headerName);
  }

  public String getFault() {
    return fault;
  }

  public Exception getException() {
    return exception;
  }

  public boolean isSuccessResponse() {
    return isSuccessResponse(responseCode);
  }

  /**
   * The range is inclusive: 200 and 299 count as success, while 199 and 300 do not.
   */
  public static boolean isSuccessResponse(int response) { return (response >= HTTP_SUCCESS_START && response <= HTTP_SUCCESS_END); }
  //101 Switching Protocols
  public static boolean isWebSocketUpgrade(int response) { return (response == 101); }

  public boolean isGood() {
    // A 404 built with makeGood is not good, and neither is a 200 that carries a fault or an
    // exception.
    return (isSuccessResponse(responseCode) && fault.isEmpty() && exception == null);
  }

  public boolean failed() {
    // Unlike isGood, this ignores the status class, so a 500 response with no exception does not
    // count as failed.
    return (exception != null || responseCode == -1);
  }

  public boolean inRange(int lowerInclusive, int upperInclusive) {
    return responseCode >= lowerInclusive && responseCode <= upperInclusive;
  }

  public long getDurationMillis() {
    return this.durationMillis;
  }

  public void setDurationMillis(long durationMillis) {
    this.durationMillis = durationMillis;
  }

  /**
   * Success response start
   */
  public static final int HTTP_SUCCESS_START = 200;
  public static final int HTTP_SUCCESS_END = 299;
}
