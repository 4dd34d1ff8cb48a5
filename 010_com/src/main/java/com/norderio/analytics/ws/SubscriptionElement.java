/*
 * Tracks one subscribed request within a WsSubscription: its request map, an analytics context
 * built from it, the last value or error, and a pending-update flag. getResult builds the
 * element's response: it checks that the caller is the subscribing user and that the node
 * resolves, evaluates doGetResult, encodes the value, and maps each exception kind to an error
 * category. update is polled to compare a fresh evaluation with the last value, and it queues the
 * element on its subscription when the value changed. After an error, further checks wait 30
 * seconds. Subclasses supply doGetResult.
 */
package com.norderio.analytics.ws;

import com.norderio.analytics.aon.Amap;

import java.util.NoSuchElementException;

import javax.baja.naming.NullOrdException;
import javax.baja.naming.SyntaxException;
import javax.baja.naming.UnknownSchemeException;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.bajax.analytics.AnalyticContext;

/**
 Private class internal to this package used to
 track single elements within a subscription batch.
 */
abstract class SubscriptionElement
{
//region Fields
  private boolean hasUpdate;
  /**
   * Holds either a snapshot of the last result or the Throwable from the last failed attempt.
   */
  private Object lastValue;
  /**
   * Time in milliseconds before which update skips checking. It starts at zero, so the first check
   * always runs.
   */
  private long nextUpdate;
  private Amap request;
  private WsSubscription subscription;
  private WsAnalyticsContext wsContext;
//endregion

//region Constructors
  public SubscriptionElement(WsSubscription sub, Amap request, Context context)
  {
    this.subscription = sub;
    this.request = request;
    this.wsContext = new WsAnalyticsContext(request, context);

    // We always send a message at least once.
    this.hasUpdate = true;
  }
//endregion

//region Operations

  public AnalyticContext getAnalyticsContext()
  {
    return wsContext;
  }

  public Amap getResult(ApiMessage message)
  {
    // The stored request is copied so that encoding the result or an error never changes what
    // later results start from.
    Amap ret = request.copy().toMap();
    try
    {
      // do anything that can throw a SecurityException
      if (!message.getContext().getUser().equals(wsContext.getUser()))
        throw new SecurityException();

      String path = message.getRequiredString(ret, "node");
      // "data" must be present, though its value is not read here. The resolve below is called
      // only for the exceptions it may throw; its target is discarded.
      message.getRequiredString(ret, "data");
      message.resolveForRead(path);

      lastValue = doGetResult(wsContext);
      // Complex values are copied so that later equivalence checks compare against a fixed
      // snapshot rather than a live object.
      if (lastValue instanceof BComplex)
        lastValue = ((BComplex) lastValue).newCopy(true);
      Encoder.encodeValue(lastValue, wsContext, ret);
      hasUpdate = false;
    }
    catch (NoSuchElementException x)
    {
      lastValue = x;
      BNaServlet.makeError(ret, "clientError", x.getMessage(), x);
    }
    catch (NullOrdException x)
    {
      lastValue = x;
      BNaServlet.makeError(ret, "invalidOrd", x.getMessage(), x);
    }
    catch (UnknownSchemeException x)
    {
      lastValue = x;
      BNaServlet.makeError(ret, "invalidOrd", x.getMessage(), x);
    }
    catch (SyntaxException x)
    {
      lastValue = x;
      BNaServlet.makeError(ret, "invalidOrd", x.getMessage(), x);
    }
    catch (UnresolvedException x)
    {
      lastValue = x;
      BNaServlet.makeError(ret, "invalidOrd", x.getMessage(), x);
    }
    catch (SecurityException x)
    {
      lastValue = x;
      BNaServlet.makeError(ret, "permissionError", x.getMessage(), x);
    }
    catch (Throwable x)
    {
      lastValue = x;
      BNaServlet.makeError(ret, "serverError", x.getMessage(), x);
    }
    // The flag is cleared on both paths, so the element is re-sent only after update detects a
    // change.
    hasUpdate = false;
    // An error at time t postpones update checks until t + 30000 ms.
    if (lastValue instanceof Throwable)
      nextUpdate = System.currentTimeMillis() + 30000L;
    return ret;
  }

//endregion Operations
//region Type Specific Implementation

  protected abstract Object doGetResult(WsAnalyticsContext context)
    throws Exception;

  protected void update()
  {
    // This is already marked as having an update
    if (hasUpdate) return;

    long now = System.currentTimeMillis();

    // After an error, wait until the retry time before checking again
    if (now < nextUpdate) return;

    try
    {
      Object newValue = doGetResult(wsContext);
      // A null last value means nothing has been recorded yet, so any result counts as new.
      if (lastValue == null)
      {
        this.hasUpdate = true;
      }
      else if (lastValue instanceof BObject &&
        newValue instanceof BObject)
      {
        BObject last = (BObject) lastValue;
        if (!last.equivalent(newValue))
          this.hasUpdate = true;
      }
      else if (!lastValue.equals(newValue))
      {
        this.hasUpdate = true;
      }
    }
    catch (Exception x)
    {
      nextUpdate = now + 30000L;
      // An error is reported only when the previous state was not already an exception, so a
      // persisting failure is not re-sent on every retry.
      hasUpdate = !(lastValue instanceof Exception);
    }
    if (hasUpdate) subscription.addUpdate(this);
  }

//endregion Type Specific Implementation
}
