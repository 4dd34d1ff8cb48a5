/*
 * Runs queued signing requests on a background Worker fed by a CoalesceQueue created with a size
 * of 500, and each request calls back into the service's processDequeuedCsr inside a privileged
 * block. Requests share their requester id as the coalesce key, so two queued requests for one
 * requester merge into one entry. The service calls start when it starts or is enabled, and calls
 * stop when it stops.
 */
package com.tridium.signing;

import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.baja.util.CoalesceQueue;
import javax.baja.util.ICoalesceable;
import javax.baja.util.Worker;

public final class SigningRequestWorker
{
  synchronized void start()
  {
    if(worker == null)
    {
      worker = new Worker(queue);
    }

    if(!worker.isRunning())
    {
      worker.start("SigningRequestWorker");
    }
  }

  synchronized void stop()
    throws Exception
  {
    if(worker != null && worker.isRunning())
    {
      worker.stop();
      // Dropping the stopped worker makes the next start build a new Worker on the same queue.
      worker = null;
    }

    // Runs even when no worker was running, so pending requests are always discarded on stop.
    queue.clear();
  }

  synchronized void enqueue(SigningRequest request)
  {
    queue.enqueue(request);
    // Counts enqueue calls that did not throw, merged ones included, so it can exceed size.
    queuedCount++;
  }

  public int size()
  {
    return queue.size();
  }

  public int maxSize()
  {
    return queue.maxSize();
  }

  public int queuedCount()
  {
    return queuedCount;
  }

  static class SigningRequest
    implements ICoalesceable, Runnable
  {
    SigningRequest(BSigningService service, String csrPem, String profileId, String requesterId)
    {
      this.service = service;
      this.requesterId = requesterId;
      this.csrPem = csrPem;
      this.profileId = profileId;
    }

    @Override
    public void run()
    {
      AccessController.doPrivileged((PrivilegedAction<Void>)(() ->
      {
        service.processDequeuedCsr(csrPem, profileId, requesterId);
        return null;
      }));
    }

    @Override
    public Object getCoalesceKey()
    {
      return requesterId;
    }

    @Override
    public ICoalesceable coalesce(ICoalesceable c)
    {
      // Keeps the argument, so the merged entry carries that request's CSR and profile.
      return c;
    }

    private final BSigningService service;
    private final String requesterId;
    private final String csrPem;
    private final String profileId;
  }

  private final CoalesceQueue queue = new CoalesceQueue(500);
  private int queuedCount;

  private Worker worker = new Worker(this.queue);
}
