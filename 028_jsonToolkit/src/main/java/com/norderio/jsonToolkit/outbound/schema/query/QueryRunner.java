/*
 * Runs all queries of a schema's query folder in parallel on the module thread pool and blocks the
 * caller until they finish or the folder's max execution time passes. The executingQueries list
 * holds the pending futures and also acts as the overlap guard: a call that finds it non-empty
 * records an overlap failure and returns. Each successful query stores its result holder and
 * stamps the folder's completion time. Query errors are logged and counted, and only a wait
 * timeout reaches the caller as an exception.
 */
package com.norderio.jsonToolkit.outbound.schema.query;

import com.tridium.util.ModuleThreadPool;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinTask;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.collection.BITable;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.Context;

public class QueryRunner {

  public QueryRunner(BJsonSchema schema) {
    this.schema = schema;
  }

  /**
   * This executes all child queries for this schema on the module thread pool and waits for them to complete,
   * up to the folder's max execution time.
   *
   * @param base - base query target to pass queries that reference a base and can use localized custom syntax
   */
  public void executeQueries(BComplex base, Context cx) throws QueryFailException{
    if (!schema.getEnabled()) return; // Don't load queries if we aren't enabled..
    BJsonSchemaQuery[] queries = (BJsonSchemaQuery[]) schema
      .getQueries()
      .getChildren(BJsonSchemaQuery.class);
    schema.getConfig().getDebug()
      .getMetrics().incrementQueryFolderExecs();

    // The check and the submission share one lock, so two concurrent callers cannot both start a
    // batch.
    synchronized (executingQueries) {
      if (!executingQueries.isEmpty()) {
        if (logger.isLoggable(Level.FINE))
          logger.fine(String.format("%s - Not running queries this time", schema.getName()));

        schema.getMetrics().queryFail(QueryFailReasons.OVERLAP.getReason());
        return;
      }

      startQueryExecution(queries, base, cx);
    }

    // The deadline is fixed once; e.g. a 30 s limit started at time t ends at t+30 s.
    BAbsTime timeout = BAbsTime.now().add(schema.getQueries().getQueriesMaxExecutionTime());
    try {
      while (!executingQueries.isEmpty()) {
        if (BAbsTime.now().isAfter(timeout)) {
          executingQueries.forEach(future -> future.cancel(true));
          return;
        }
        long waitMillis = timeout.getMillis() - BAbsTime.now().getMillis();

        waitForQueriesToComplete(waitMillis);
      }
    } finally {
      // Clearing in finally reopens the guard for the next call, even after a timeout exception or
      // cancellation.
      completeQueryExecution();
    }
  }

  private void waitForQueriesToComplete(long waitMillis) throws QueryFailException {
    Iterator<Future<?>> futureIterator = executingQueries.iterator();
    while (futureIterator.hasNext()) {
      Future<?> task = futureIterator.next();
      try {
        task.get(waitMillis, TimeUnit.MILLISECONDS);
      } catch (InterruptedException | ExecutionException e) {
        logger.log(Level.SEVERE, String.format("Json schema [%s] query execution failed: %s",
          schema.getName(), e.getMessage()), e);
        Throwable exception = null;
        // For ForkJoin tasks the task's own exception is preferred over the ExecutionException
        // wrapper; otherwise the caught exception is used.
        if (task instanceof ForkJoinTask<?>) {
          exception = ((ForkJoinTask<?>) task).getException();
        }

        if (exception == null) {
          exception = e;
        }

        Throwable rootException = getRootCause(exception);

        // Failures whose root cause has no message are logged above but not counted in the
        // metrics.
        if (rootException.getMessage() != null) {
          schema.getConfig().getDebug().getMetrics().queryFail(QueryFailReasons.RUNTIME.getReason() + " : " + rootException.getMessage());
        }
        // One failed query does not stop the wait for the others, and the finally still removes
        // it.
        continue;
      } catch (TimeoutException e) {
        // One timeout cancels every remaining future, requests interruption of the running ones
        // and aborts the batch.
        executingQueries.forEach(future -> future.cancel(true));
        schema.getConfig().getDebug().getMetrics().queryFail(QueryFailReasons.TIMEOUT.getReason());
        throw new QueryFailException("Schema queries execution time exceeded");
      } finally {
        futureIterator.remove();
      }
    }
  }

  private static Throwable getRootCause(Throwable exception) {
    // Follows getCause to the innermost throwable; e.g. an ExecutionException wrapping an
    // UnresolvedException that wraps an IOException yields the IOException.
    while (exception.getCause() != null) {
      exception = exception.getCause();
    }
    return exception;
  }

  private void startQueryExecution(BJsonSchemaQuery[] queries, BComplex base, Context cx) {
    synchronized (executingQueries) {
      if (executingQueries.isEmpty()) {
        Arrays.stream(queries).forEach((BJsonSchemaQuery query) -> {
          Future<?> future = ModuleThreadPool.getInstance(query.getType())
            .submit(() -> executeQuery(query, base, cx));
          executingQueries.add(future);
        });
      }
    }
  }

  private void executeQuery(BJsonSchemaQuery query, BComplex base, Context cx) {
    final long start = System.currentTimeMillis();
    if (logger.isLoggable(Level.FINE))
      logger.fine(String.format("Schema [%s] running query [%s] against base [%s]", schema.getName(), query.getName(),
        base.getName()));

    BITable<?> results;
    try {
      results = query.execute(base, cx);
      // Only a successful run replaces the query's last result; on failure the previous result
      // stays.
      query.setLastResult(new QueryResultHolder(results));
    } catch (UnresolvedException e) {
      // Unresolved exceptions are important to see
      throw new UnresolvedException("Could not run query " + query.getQueryOrd(), e) {
        @Override
        public String toString() {
          String s = query.getName();
          String message = getLocalizedMessage();
          return (message != null) ? (s + ": " + message) : s;
        }
      };
    }
    final long time = System.currentTimeMillis() - start;
    if (logger.isLoggable(Level.FINE))
      logger.fine(String.format("Schema [%s] completed query [%s] in [%s]", schema.getName(), query.getName(), time));
    schema.getConfig().getDebug().getMetrics().queryResult(time);

    // Each successful query stamps this, so with parallel queries it shows when the last one
    // finished.
    schema.getQueries().setLastQueryCompletedTimestamp(BAbsTime.now());
  }

  private void completeQueryExecution() {
    synchronized (executingQueries) {
      executingQueries.clear();
    }
  }

  private static final Logger logger = BJsonSchemaService.childLogger("query");
  private final BJsonSchema schema;
  private final List<Future<?>> executingQueries = new ArrayList<>();
}
