package com.tridium.alarmOrion.transactions;

/**
 * AlarmRecordTransaction is one unit of work on an Orion alarm database. A transaction that fails
 * logs why and is marked failed, for its caller to check.
 */
public abstract class AlarmRecordTransaction
  implements Runnable
{
  public void run()
  {
    // Failure is reported only through the flag that doRun sets. Nothing is thrown to the caller.
    doRun();
  }

  public abstract void doRun();

  public boolean getTransactionFailed() { return failed; }

  protected void setTransactionFailed() { failed = true; }

  /**
   * Volatile so that a thread other than the runner reads the flag that doRun set.
   */
  private volatile boolean failed;
}
