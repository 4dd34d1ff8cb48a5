package com.norderio.analytics.ws;

import com.norderio.analytics.aon.Amap;
import com.norderio.analytics.aon.Aobj;
import com.norderio.analytics.aon.AonWriter;

import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicReference;

import javax.baja.naming.BOrd;
import javax.baja.naming.NullOrdException;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SyntaxException;
import javax.baja.naming.UnknownSchemeException;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;

/**
 * Base clsss for filing requests from programatic Web Api message handling.
 */

abstract class ApiMessage
  implements Runnable
{
  public ApiMessage(Amap request, Context cx)
  {
    this.request = request;
    this.cx = cx;
  }
  
  /**
   * Get Baja context of original request.
   */
  public Context getContext()
  {
    return cx;
  }
  
  
  /**
   * Get the original request message.
   */
  public Amap getRequest()
  {
    return request;
  }
  
  
  /**
   * Get this response message, waiting for another thread
   * that is already generating it, or generating it here.
   */
  public Amap getResponse()
  {
    // A caller that finds another thread already running this message waits here in 5 second
    // slices until run() clears the flag and notifies, or until the message is five minutes old.
    synchronized (this)
    {
      long lastTime = 5000L;
      while  (running && !isExpired())
      try { this.wait(lastTime); } catch (Exception x) { };
    }
    
    // no other thread produced a response, so generate it here
    if (response.get() == null)
      run();
    
    // the producing thread still runs after five minutes: the waiter gets an error, not null
    if (response.get() == null)
      return BNaServlet.makeError(request, "serverError", "No response after five minutes", null);
    return response.get();
  }
  
  
  /**
   * True once more than five minutes (300000 ms) have passed since this message was constructed.
   */
  public boolean isExpired()
  {
     return (System.currentTimeMillis() - created) > (1000 * 60 * 5);
  }
  
  
  /**
   * Has the response message been generated?
   * 
   * Thread safe.
   */
  public boolean isReady()
  {
    // A response only counts as ready when no thread is still producing it.
    synchronized (this)
    {
      if (running)
        return false;
      
      return response.get() != null;
    }
  }
  
  
  @Override
  public void run()
  {
    // The running flag makes only one thread call doGetResponse at a time, and a stored response
    // keeps it from being produced twice.
    synchronized (this)
    {
      if (running) return;
      if (response.get() != null) return;

      running = true;
    }
    
    Amap cachedResponse = null;
    try
    {
        // Every throwable is turned into an error map, so a response is always stored and waiters
        // are always released.
        cachedResponse = doGetResponse();
    }

    catch (NoSuchElementException x) { cachedResponse = BNaServlet.makeError(request, "clientError", x.getMessage(), x); }
    catch  (NullOrdException x)  { cachedResponse = BNaServlet.makeError(request, "invalidOrd", x.getMessage(), x); }
    catch (UnknownSchemeException x)  { cachedResponse = BNaServlet.makeError(request, "invalidOrd", x.getMessage(), x); }
    catch (SyntaxException x)  { cachedResponse = BNaServlet.makeError(request, "invalidOrd", x.getMessage(), x); }
    catch (UnresolvedException x)   { cachedResponse = BNaServlet.makeError(request, "invalidOrd", x.getMessage(), x); }
    catch (SecurityException x)   { cachedResponse = BNaServlet.makeError(request, "permissionError", x.getMessage(), x); }
    catch (Throwable x)     { cachedResponse = BNaServlet.makeError(request, "serverError", x.getMessage(), x); }
    
    finally
    {
      // The first stored response wins and is never replaced.
      response.compareAndSet(null, cachedResponse);

      // The flag is cleared under the lock that getResponse waits on, so waiting threads wake and
      // see the stored response.
      synchronized (this)
      {
        running = false;
        this.notifyAll();
      }
    }
  }
  
  
  /**
   * Write this response message to the writer.
   */
  public void writeResponse(AonWriter out)
  {
    out.write(getResponse());
  }

  
  ////////////////////////////////////////////////////////////////
  // Utils
  ////////////////////////////////////////////////////////////////
  
  /**
   * Get required request parameter or throw 
   * NoSuchElementException if missing.
   */
  protected Aobj getRequired(Amap map, String key)
  {
    Aobj ret = map.get(key);
    if (ret == null)
      throw new NoSuchElementException("Missing required request parameter: " + key);
    return ret;
  }
  
  
  /**
   * Get required request parameter as 
   * a string or throw NoSuchElementException if missing.
   */
  protected String getRequiredString(Amap map, String key)
  {
    return getRequired(map, key).toString();
  }
  
  
  /**
   * Resolve ord for invoking and check invoke permission.
   */
  protected OrdTarget resolveForInvoke(String path)
  {
    // An invoke target needs invoke permission here.
    OrdTarget ot = BOrd.make(path).resolve(Sys.getStation(), getContext());
    if (!ot.canInvoke()) throw new SecurityException("Cannot invoke: " + path);
    return ot;
  }
  
  
  /**
   * Resolve ord and check read permission.
   */
  protected OrdTarget resolveForRead(String path)
  {
    OrdTarget ot = BOrd.make(path).resolve(Sys.getStation(), getContext());
    if (!ot.canRead()) throw new SecurityException("Cannot read: " + path);
    return ot;
  }
  
  
  /**
   * Resolve ord and check write permission.
   */
  protected OrdTarget resolveForWrite(String path)
  {
    OrdTarget ot = BOrd.make(path).resolve(Sys.getStation(), getContext());
    if (!ot.canWrite()) throw new SecurityException("Cannot write: " + path);
    return ot;
  }

  ////////////////////////////////////////////////////////////////
  // Abstraction
  ////////////////////////////////////////////////////////////////
  
  /**
   * Subclasses implement this method to actually do the work.  
   * Any unhandled exception is caught and turned into an error
   * response message.
   */
  protected abstract Amap doGetResponse();

  
  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  protected long created;
  protected Context cx;
  protected Amap request;
  /**
   * Holds null until the first response is stored.
   */
  protected AtomicReference<Amap> response; // For concurrency protection
  protected boolean running;

  {
    // Sets the creation time that isExpired measures from.
    created = System.currentTimeMillis();
    response = new AtomicReference<Amap>();
    running = false;
  }
}
