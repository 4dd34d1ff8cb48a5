/*
 * Shared base for output requests: subclass constructors fill path, follow and updatesOnly, and
 * getMessageString returns path as built.
 */
package com.tridium.platform.daemon.message;

/**
 * Get output message abstract base class.
 */
public abstract class GetOutputMessage extends DaemonMessage
{
  public boolean getFollow()
  {
    return follow;
  }

  public boolean getUpdatesOnly()
  {
    return updatesOnly;
  }

  public String getMessageString()
  {
    return path.toString();
  }

  protected StringBuilder path;
  boolean follow;
  boolean updatesOnly;
}
