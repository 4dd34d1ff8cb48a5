// Stand-in for the embedded Chromium browser library (no registry serves it): the engine's process ended unexpectedly.
package com.teamdev.jxbrowser.engine.event;

public final class EngineCrashed
{
  public EngineCrashed(int exitCode) { this.exitCode = exitCode; }
  public int exitCode() { return exitCode; }
  public String toString() { return "EngineCrashed(" + exitCode + ")"; }
  private final int exitCode;
}
