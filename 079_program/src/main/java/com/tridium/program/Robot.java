/*
 * Base for code that runs through run() and records its progress on the public log writer, whose
 * text collects in memory. logToString flushes the writer before reading it, and toResult wraps
 * that text in a BRobotResult, so both report everything written up to the call.
 */
package com.tridium.program;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.baja.sys.Context;

/**
 * Robot provides limited framework capabilities through a logged
 * Java API.
 */
public abstract class Robot
{
  //////////////////////////////////////////////////////////////////////////
// Constructor
//////////////////////////////////////////////////////////////////////////

  public Robot()
  {
    // logOut already exists here because field initializers run before the constructor body.
    this.log = new PrintWriter(logOut);
  }

//////////////////////////////////////////////////////////////////////////
// Control
//////////////////////////////////////////////////////////////////////////


  public abstract void run()
    throws Exception;

  public BRobotResult toResult()
  {
    return new BRobotResult(logToString());
  }

  public String logToString()
  {
    log.flush();
    return logOut.toString();
  }

//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////

  public final PrintWriter log;

  /**
   * Not assigned in this class, so it stays null until set from outside.
   */
  public Context context;

  private StringWriter logOut = new StringWriter();
}
