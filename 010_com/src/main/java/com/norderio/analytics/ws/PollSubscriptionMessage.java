package com.norderio.analytics.ws;

import com.norderio.analytics.aon.Alist;
import com.norderio.analytics.aon.Amap;

import java.util.Collection;
import java.util.Iterator;

import javax.baja.sys.Context;
import javax.baja.web.WebOp;
import javax.servlet.http.HttpSession;

/**
 * A PollSubscriptionMessage object represents a request for updates for
 * an existing subscription.
 *
 */
class PollSubscriptionMessage extends ApiMessage
{
  /**
   * Constructor
   */
  public PollSubscriptionMessage(Amap request, Context cx)
  {
    super(request, cx);
  }
  
  /**
   * Process a PollSubscription request
   */
  protected Amap doGetResponse()
  {
    Amap res = getRequest().copy().toMap();
    String name = getRequiredString(res, "name");

    // get session
    WebOp op = (WebOp)getContext();
    // Passing false avoids creating a session, since a new session could hold no subscription.
    HttpSession session = op.getRequest().getSession(false);
    // A missing session, WsSession or subscription is reported the same way: as
    // unknownSubscription with the requested name.
    if (session == null) {
      return BNaServlet.makeError(res, "unknownSubscription", name, null);
    }

    // get the WsSession stored in the http session
    WsSession wssession = null;
    wssession = (WsSession)session.getAttribute("WsSession");

    if (wssession == null) {
      return BNaServlet.makeError(res, "unknownSubscription", name, null);
    }
    
    // get subscription
    WsSubscription subscription = wssession.getSubscription(name, false);
    if (subscription == null) {
      return BNaServlet.makeError(res, "unknownSubscription", name, null);
    }
    
    // With no pending updates, the request copy is returned without a "values" list.
    if (!subscription.hasUpdates()) {
      return res;
    }
    
    // subscription is found, get updates
    Alist vals = res.putList("values");
    Collection<SubscriptionElement> c = subscription.getUpdates();    
    Iterator<SubscriptionElement> it = c.iterator();
    while (it.hasNext()) {
      SubscriptionElement elem = it.next();
      // Each element's result is computed with this message passed as its argument.
      vals.add(elem.getResult(this));
    }
    return res;
  }

}
