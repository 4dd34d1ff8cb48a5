// Stand-in for the host framework's retry helper (util module absent): calls an action again after a growing delay until it succeeds, the error handler rethrows, or the time is up.
package com.tridium.util;

import java.util.concurrent.Callable;
import java.util.function.Function;

public final class RetryUtil<T>
{
  /** Decides about a failure: throws to stop retrying, or returns the exception to retry. */
  public interface ErrorHandler
  {
    Exception handle(Exception e) throws Exception;
  }

  /**
   * @param action the action to call
   * @param onError decides whether a failure is retried
   * @param decay the delay in milliseconds before retry n (1, 2, ...)
   * @param timeout the milliseconds after which the last failure is thrown
   */
  public static <T> RetryUtil<T> make(Callable<T> action, ErrorHandler onError, Function<Integer, Integer> decay, int timeout)
  {
    return new RetryUtil<>(action, onError, decay, timeout);
  }

  private RetryUtil(Callable<T> action, ErrorHandler onError, Function<Integer, Integer> decay, int timeout)
  {
    this.action = action;
    this.onError = onError;
    this.decay = decay;
    this.timeout = timeout;
  }

  public T call()
    throws Exception
  {
    long end = System.currentTimeMillis() + timeout;
    for (int attempt = 1; ; attempt++)
    {
      try
      {
        return action.call();
      }
      catch (Exception e)
      {
        Exception retry = onError.handle(e);
        long left = end - System.currentTimeMillis();
        if (left <= 0) throw retry;
        Thread.sleep(Math.min(left, decay.apply(attempt)));
      }
    }
  }

  private final Callable<T> action;
  private final ErrorHandler onError;
  private final Function<Integer, Integer> decay;
  private final int timeout;
}
