// Stand-in for the security application's core module (absent): Replicator, only the members the web UI parts call.
package com.norderio.entsec.orionTools.replicate;

public class Replicator
{
  /** A session on the app's Orion database. */
  public static com.tridium.orion.OrionSession makeOrionSession(com.tridium.orion.BAbstractOrionApp app) { return app.getOrionDatabase().createSession(null); }
  /** The rows a batch statement sends at once, and the rows it holds before it is executed. */
  public static final int CHUNK_SIZE = 100;
  public static final int EXECUTE_SIZE = 500;
}
