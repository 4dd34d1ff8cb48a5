// Stand-in for the OPC UA SDK's built-in types (absent): a value with its status and timestamps.
package com.galbevo.ua.stack.builtintypes;

import java.util.Objects;

public final class DataValue
{
  private final Variant value;
  private final StatusCode statusCode;
  private final DateTime sourceTimestamp;
  private final DateTime serverTimestamp;

  public DataValue() { this(Variant.NULL, StatusCode.GOOD, null, null); }
  public DataValue(Variant value) { this(value, StatusCode.GOOD, null, null); }
  public DataValue(StatusCode statusCode) { this(Variant.NULL, statusCode, null, null); }
  public DataValue(Variant value, StatusCode statusCode) { this(value, statusCode, null, null); }

  public DataValue(Variant value, StatusCode statusCode, DateTime sourceTimestamp, DateTime serverTimestamp)
  {
    this.value = value == null ? Variant.NULL : value;
    this.statusCode = statusCode == null ? StatusCode.GOOD : statusCode;
    this.sourceTimestamp = sourceTimestamp;
    this.serverTimestamp = serverTimestamp;
  }

  public Variant getValue() { return value; }
  public StatusCode getStatusCode() { return statusCode; }
  public DateTime getSourceTimestamp() { return sourceTimestamp; }
  public DateTime getServerTimestamp() { return serverTimestamp; }

  /** True when there is neither a value nor a status other than good. */
  public boolean isNull() { return value.isEmpty() && statusCode.isGood(); }

  @Override
  public boolean equals(Object o)
  {
    if (!(o instanceof DataValue)) return false;
    DataValue d = (DataValue) o;
    return value.equals(d.value) && statusCode.equals(d.statusCode) && Objects.equals(sourceTimestamp, d.sourceTimestamp)
      && Objects.equals(serverTimestamp, d.serverTimestamp);
  }

  @Override public int hashCode() { return Objects.hash(value, statusCode, sourceTimestamp, serverTimestamp); }
  @Override public String toString() { return "DataValue[" + value + ", " + statusCode.getName() + "]"; }
}
