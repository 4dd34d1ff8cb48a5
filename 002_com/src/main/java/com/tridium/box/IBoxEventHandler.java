package com.tridium.box;

import javax.baja.sys.Context;

/**
 * IBoxEventHandler writes box events for Boxable handlers
 */
public interface IBoxEventHandler
{
  /**
   * This is the key under which an implementation is looked up in a context.
   */
  public final static String key = "boxEventHandler";

  public void writeBoxEvents(String verb, byte[] bytes, Context cx);
  public boolean isMuxEnabled();
  public boolean isClosed();
}
