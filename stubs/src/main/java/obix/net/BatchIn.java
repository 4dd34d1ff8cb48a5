// Stand-in for the oBIX toolkit's batch request (no registry serves the toolkit): writes and invokes sent to the lobby's batch op at once.
package obix.net;

import obix.Contract;
import obix.Err;
import obix.Obj;
import obix.Uri;

public class BatchIn
{
  BatchIn(ObixSession session, Uri op)
  {
    this.session = session;
    this.op = op;
    req.setIs(new Contract("obix:BatchIn"));
  }

  public void write(Obj obj) throws Exception { item("obix:Write", obj.getHref(), obj); }

  public void invoke(Uri uri, Obj in) throws Exception { item("obix:Invoke", uri, in); }

  public void read(Uri uri) { item("obix:Read", uri, null); }

  private void item(String contract, Uri uri, Obj in)
  {
    Uri u = new Uri(session.absolute(uri).get());
    u.setIs(new Contract(contract));
    if (in != null) u.add("in", in);
    req.add(u);
  }

  /** Sends the batch; the list of results, one for each request in order. */
  public obix.List commit() throws Exception
  {
    Obj res = session.invoke(op, req);
    if (res.isErr()) throw new ErrException((Err)res);
    if (!res.isList()) throw new java.io.IOException("Batch answer is not a list: " + res);
    return (obix.List)res;
  }

  public void dump() { req.dump(); }

  private final ObixSession session;
  private final Uri op;
  private final obix.List req = new obix.List();
}
