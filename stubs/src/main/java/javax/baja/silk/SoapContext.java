// Stand-in for the host framework's SOAP call context (SOAP module absent): the request envelope, the response entries and the web op.
package javax.baja.silk;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.user.BUser;
import javax.baja.web.WebOp;
import javax.baja.xml.XElem;

public class SoapContext
  implements Context
{
  public SoapContext(WebOp op, XElem envelope)
  {
    this.op = op;
    this.request = new Request(envelope);
  }

  public WebOp getWebOp() { return op; }
  public Request getRequest() { return request; }
  public Response getResponse() { return response; }

  public Context getBase() { return op; }
  public BUser getUser() { return op.getUser(); }
  public BFacets getFacets() { return op.getFacets(); }
  public BObject getFacet(String name) { return op.getFacet(name); }
  public String getLanguage() { return op.getLanguage(); }
  public String getLanguageTag() { return op.getLanguageTag(); }

  /** The request envelope. */
  public static class Request
  {
    Request(XElem envelope) { this.envelope = envelope; }

    /** The Body element of the envelope. */
    public XElem getBody()
    {
      for (XElem e : envelope.elems()) if (e.name().endsWith("Body")) return e;
      throw new IllegalArgumentException("SOAP envelope without a Body");
    }

    private final XElem envelope;
  }

  /** The entries of the response body, written in order. */
  public static class Response
  {
    public void addEntry(XElem entry) { entries.add(entry); }
    public XElem[] getEntries() { return entries.toArray(new XElem[0]); }

    private final List<XElem> entries = new ArrayList<>();
  }

  private final WebOp op;
  private final Request request;
  private final Response response = new Response();
}
