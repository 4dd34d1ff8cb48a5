// Stand-in for the host framework's SOAP dispatch (SOAP module absent): reads the request envelope, calls the soaplet and writes the response envelope.
package com.tridium.silk;

import javax.baja.silk.SoapContext;
import javax.baja.web.WebOp;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;
import javax.baja.xml.XWriter;

public final class SoapletUtil
{
  private SoapletUtil() {}

  public static void service(WebOp op, Soaplet soaplet)
    throws Exception
  {
    XElem envelope = XParser.make(op.getRequest().getInputStream()).parse();
    SoapContext cx = new SoapContext(op, envelope);
    soaplet.service(cx);
    op.getResponse().setContentType("text/xml");
    XWriter out = new XWriter(op.getResponse().getOutputStream());
    out.prolog();
    out.w("<soap:Envelope xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'><soap:Body>\n");
    for (XElem e : cx.getResponse().getEntries()) e.write(out);
    out.w("</soap:Body></soap:Envelope>\n");
    out.flush();
  }
}
