package com.norderio.analytics.ws;

import com.norderio.analytics.aon.Alist;
import com.norderio.analytics.aon.Amap;
import com.norderio.analytics.aon.Aobj;

import java.util.Collection;
import java.util.Iterator;

import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.web.WebOp;
import javax.bajax.analytics.AnalyticContext;
import javax.servlet.http.HttpSession;

/**
 * SubscribeMessage adds GetValue and GetRollup elements to a named
 * subscription kept in the HTTP session, and returns the results of
 * all elements that have updates.
 * <p>
 * Elements without a uid are given one, which can later be passed
 * to UnsubscribeMessage.
 */
class SubscribeMessage extends ApiMessage
{
  //region Constructors
  public SubscribeMessage(Amap request, Context cx)
  {
    super(request, cx);
  }

  //endregion Constructors
  //region Handlers

  @Override
  protected Amap doGetResponse()
  {
    // Results are built on a copy of the request.
    Amap res = getRequest().copy().toMap();

    String name = getRequiredString(res, "name");
    WebOp op = (WebOp) getContext();
    // The session is created if needed, because subscriptions live in it between requests.
    HttpSession session = op.getRequest().getSession(true);
    WsSession wssession = null;
    // Locking the session makes concurrent requests share one WsSession rather than each storing
    // its own.
    synchronized (session)
    {
      wssession = (WsSession) session.getAttribute("WsSession");
      if (wssession == null)
      {
        wssession = new WsSession();
        session.setAttribute("WsSession", wssession);
      }
    }
    WsSubscription subscription = wssession.getSubscription(name, true);

    Alist values = res.getList("values");
    // Incoming elements are removed here; only updated results are put back under "values".
    res.remove("values");

    // Elements keep only the user, not this request's WebOp, because later requests use them.
    Context bc = new BasicContext(getContext().getUser());

    if (values != null)
    {
      Iterator<Aobj> it = values.iterator();
      while (it.hasNext())
      {
        Amap map = (Amap) it.next();
        name = map.getString("message");
        // Entries with no message or an unknown message are skipped without error.
        if (name == null) continue;

        SubscriptionElement elem = null;
        if (name.equalsIgnoreCase("GetValue"))
        {
          elem = new GetValueElement(subscription, map, bc);
        }
        else if (name.equalsIgnoreCase("GetRollup"))
        {
          elem = new GetRollupElement(subscription, map, bc);
        }
        else
        {
          continue;
        }

        String id = map.getString("uid");
        if (id == null)
        {
          AnalyticContext cx = elem.getAnalyticsContext();
          id = cx.makeRequestIdentifier(name);
          // The uid goes into the element's request, so it is echoed in every result for that
          // element.
          map.put("uid", id);
        }
        subscription.putElement(id, elem);
      }

      // Short pause before checking for updates
      try
      {
        // The pause happens only when elements were sent.
        Thread.sleep(20L);
      }
      catch (Exception e)
      {
      }
    }


    // With no updates, the response has no "values" list.
    if (!subscription.hasUpdates()) return res;


    Alist vals = res.putList("values");
    Collection<SubscriptionElement> c = subscription.getUpdates();
    Iterator<SubscriptionElement> it = c.iterator();
    while (it.hasNext())
    {
      SubscriptionElement elem = it.next();
      vals.add(elem.getResult(this));
    }
    return res;
  }
//endregion Handlers
}
