/*
 * Builds the daemon diagnostic request, either for the general diagnostic resource or for a named
 * target below it.
 */
package com.tridium.platform.daemon.message;

/**
 * DiagnosticMessage
 *
 */
public class DiagnosticMessage
  extends DaemonMessage
{
  /**
   * Default Constructor
   */
  public DiagnosticMessage()
  {
    this.targetDiagnosticUri = null;
  }

  /**
   * Constructor with target diagnostic
   * @param targetDiagnosticUri
   */
  public DiagnosticMessage(String targetDiagnosticUri)
  {
    this.targetDiagnosticUri = targetDiagnosticUri;
  }

  /////////////////////////////////////////////////////////////////
  // DaemonMessage
  /////////////////////////////////////////////////////////////////

  public String getMessageString()
  {
    // A null or an empty target both select the plain "diagnostic" path; a target such as
    // "threads" gives "diagnostic/threads", appended without encoding.
    if((targetDiagnosticUri == null) || (targetDiagnosticUri.length() == 0))
    {
      return "diagnostic";
    }
    else
    {
      return "diagnostic/" + targetDiagnosticUri;
    }
  }

  public boolean isStateChangeMessage() { return true; }

  String targetDiagnosticUri;
}
