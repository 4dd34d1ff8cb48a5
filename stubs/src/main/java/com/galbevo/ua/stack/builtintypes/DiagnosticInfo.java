// Stand-in for the OPC UA SDK's built-in types (absent): diagnostics that come with a status.
package com.galbevo.ua.stack.builtintypes;

import java.util.Objects;

public final class DiagnosticInfo
{
  private final String additionalInfo;
  private final StatusCode innerStatusCode;

  public DiagnosticInfo() { this(null, null); }

  public DiagnosticInfo(String additionalInfo, StatusCode innerStatusCode)
  {
    this.additionalInfo = additionalInfo;
    this.innerStatusCode = innerStatusCode;
  }

  public String getAdditionalInfo() { return additionalInfo; }
  public StatusCode getInnerStatusCode() { return innerStatusCode; }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof DiagnosticInfo && Objects.equals(((DiagnosticInfo) o).additionalInfo, additionalInfo)
      && Objects.equals(((DiagnosticInfo) o).innerStatusCode, innerStatusCode);
  }

  @Override public int hashCode() { return Objects.hash(additionalInfo, innerStatusCode); }
  @Override public String toString() { return "DiagnosticInfo[" + additionalInfo + ", " + innerStatusCode + "]"; }
}
