// Stand-in for the OPC UA SDK's built-in types (absent): a 32-bit status code with severity bits.
package com.galbevo.ua.stack.builtintypes;

import com.galbevo.ua.stack.core.StatusCodes;

public final class StatusCode
{
  public static final UnsignedInteger SEVERITY_MASK = UnsignedInteger.valueOf(0xC0000000L);
  public static final UnsignedInteger SEVERITY_GOOD = UnsignedInteger.valueOf(0x00000000L);
  public static final UnsignedInteger SEVERITY_UNCERTAIN = UnsignedInteger.valueOf(0x40000000L);
  public static final UnsignedInteger SEVERITY_BAD = UnsignedInteger.valueOf(0x80000000L);
  public static final StatusCode GOOD = new StatusCode(StatusCodes.Good);
  public static final StatusCode BAD = new StatusCode(StatusCodes.Bad);

  private final UnsignedInteger value;

  public StatusCode(UnsignedInteger value) { this.value = value; }

  public static StatusCode valueOf(UnsignedInteger value) { return new StatusCode(value); }

  public UnsignedInteger getValue() { return value; }

  public UnsignedInteger getSeverity() { return UnsignedInteger.valueOf(value.longValue() & SEVERITY_MASK.longValue()); }

  public boolean isGood() { return getSeverity().equals(SEVERITY_GOOD); }
  public boolean isUncertain() { return getSeverity().equals(SEVERITY_UNCERTAIN); }
  /** Severity 11 is reserved and taken as bad, like 10. */
  public boolean isBad() { return (value.longValue() & SEVERITY_BAD.longValue()) != 0; }
  public boolean isNotGood() { return !isGood(); }
  public boolean isNotBad() { return !isBad(); }

  /** The code with its 16 info bits cleared. */
  public UnsignedInteger getCode() { return UnsignedInteger.valueOf(value.longValue() & 0xFFFF0000L); }

  public String getName()
  {
    String n = StatusCodes.getStatusCodeErrorName(value);
    return n != null ? n : String.format("0x%08X", value.longValue());
  }

  public String getDescription()
  {
    String d = StatusCodes.getStatusCodeDescription(value);
    return d != null ? d : "";
  }

  @Override public boolean equals(Object o) { return o instanceof StatusCode && ((StatusCode) o).value.equals(value); }
  @Override public int hashCode() { return value.hashCode(); }
  @Override public String toString() { return String.format("%s (0x%08X) \"%s\"", getName(), value.longValue(), getDescription()); }
}
