package javax.baja.batchJob;

import javax.baja.sys.Context;

/**
 * The operation facade that a running batch job hands to each of its stages: the context the
 * job was submitted with, and what the job's kind of operation tracks while it runs.
 */
public interface BatchJobOp
  extends Context
{
  /** A value the job's steps share while it runs, by key; null when none is set. */
  Object getAttribute(String key);

  /**
   * A value set here is seen by every later step of the same run under the key.
   */
  void setAttribute(String key, Object value);
}
