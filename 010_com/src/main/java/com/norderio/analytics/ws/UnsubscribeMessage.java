/*
 * Removes elements, keyed by the listed uids, from a named subscription in the HTTP session. It
 * never creates a session, WsSession or subscription; if any of them is missing, it returns the
 * request unchanged as the response.
 */
package com.norderio.analytics.ws;

import com.norderio.analytics.aon.Alist;
import com.norderio.analytics.aon.Amap;
import com.norderio.analytics.aon.Aobj;

import java.util.Iterator;

import javax.baja.sys.Context;
import javax.baja.web.WebOp;
import javax.servlet.http.HttpSession;

/**
 * UnsubscribeMessage removes the elements with the given uids from
 * the named subscription kept in the HTTP session.
 */
class UnsubscribeMessage extends ApiMessage
{

  public UnsubscribeMessage(Amap request, Context cx)
  {
    super(request, cx);
  }

  @Override
  protected Amap doGetResponse()
  {
    // The request map is not copied; it is returned as-is as the response.
    Amap res = getRequest();

    String name = getRequiredString(res, "name");

    WebOp op = (WebOp) getContext();
    // Passing false avoids creating a session just to unsubscribe.
    HttpSession session = op.getRequest().getSession(false);
    if (session == null) return res;

    WsSession wssession = (WsSession) session.getAttribute("WsSession");
    if (wssession == null) return res;

    WsSubscription subscription = wssession.getSubscription(name, false);
    if (subscription == null) return res;

    // Each uid entry's string form is used as the element key.
    Alist values = res.getList("uids");
    if (values != null)
    {
      Iterator<Aobj> it = values.iterator();
      while (it.hasNext())
        subscription.removeElement(it.next().toString());
    }
    return res;
  }
}
