package com.norderio.jsonToolkit.inbound.routing;

/**
 * Thrown by a {@link BJsonRouter} instance when routing the inbound json message failed.
 *
 */
public class RoutingFailedException
  extends Exception
{
  private final String payload;

  public RoutingFailedException(String payload, String cause)
  {
    super(cause);
    this.payload = payload;
  }

  public RoutingFailedException(String cause)
  {
    super(cause);
    // No payload is known here, so an empty string is stored and getPayload does not return null
    // on this path.
    payload = "";
  }

  public RoutingFailedException(String payload, String cause, Throwable throwable)
  {
    super(cause, throwable);
    this.payload = payload;
  }

  public String getPayload()
  {
    return payload;
  }
}
