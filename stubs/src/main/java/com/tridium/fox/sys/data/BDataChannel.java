// Stand-in for the host framework's fox data channel (fox module absent): resolves ords and queries at the other end of a linked connection.
package com.tridium.fox.sys.data;

import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDataChannel
  extends com.tridium.fox.sys.BFoxChannel
{
  public BDataChannel() { super("data"); }

  /** Answers the other end's "resolveEntities": the slot paths of the components its ords' queries find here; nothing else is served. */
  public com.tridium.fox.session.FoxResponse process(com.tridium.fox.session.FoxRequest request) throws Exception
  {
    if (!"resolveEntities".equals(request.command)) throw new UnresolvedException("No remote station");
    com.tridium.fox.session.FoxResponse res = new com.tridium.fox.session.FoxResponse(request);
    int limit = request.getInt("limit");
    int n = 0;
    for (com.tridium.fox.message.FoxTuple t : request.list("ord"))
    {
      BObject o = BOrd.make(((com.tridium.fox.message.FoxString)t).value).get(javax.baja.sys.Sys.getStation());
      java.util.List<javax.baja.sys.BComponent> found = new java.util.ArrayList<>();
      if (o instanceof javax.baja.collection.BITable)
      {
        try (javax.baja.collection.TableCursor<?> c = ((javax.baja.collection.BITable<?>)o).cursor())
        {
          while (c.next()) if (c.get() instanceof javax.baja.sys.BComponent) found.add((javax.baja.sys.BComponent)c.get());
        }
      }
      else if (o instanceof javax.baja.sys.BComponent) found.add((javax.baja.sys.BComponent)o);
      for (javax.baja.sys.BComponent c : found) if (limit < 0 || n++ < limit) res.add("path", c.getSlotPath().toString());
    }
    return res;
  }

  /** As resolveEntities, at the station at the end of the route (the first of which this channel's connection reaches). */
  public java.util.stream.Stream<javax.baja.tag.Entity> resolveReachableStationEntities(javax.baja.naming.BOrdList ords, int depth, int limit, int flags, Object filter, javax.baja.sys.Context cx, String... route)
    throws Exception
  {
    return ((BDataChannel)routed(route)).resolveEntities(ords, depth, limit, flags, filter, cx);
  }

  /** The entities the other end's queries find, as components naming their slot paths there; at most limit (all when negative). */
  public java.util.stream.Stream<javax.baja.tag.Entity> resolveEntities(javax.baja.naming.BOrdList ords, int depth, int limit, int flags, Object filter, javax.baja.sys.Context cx)
    throws Exception
  {
    com.tridium.fox.session.FoxRequest req = makeRequest("resolveEntities");
    for (int i = 0; i < ords.size(); i++) req.add("ord", ords.get(i).toString());
    req.add("limit", limit);
    java.util.List<javax.baja.tag.Entity> list = new java.util.ArrayList<>();
    for (com.tridium.fox.message.FoxTuple t : sendSync(req).list("path"))
    {
      javax.baja.sys.BComponent c = new javax.baja.sys.BComponent();
      c.add("slotPath", javax.baja.sys.BString.make(((com.tridium.fox.message.FoxString)t).value));
      list.add(c);
    }
    return list.stream();
  }

  public BObject resolve(BOrd ord, String[] params) throws Exception { return resolve(ord); }

  /** Resolves the ord at the other end: the stand-in's ends meet in this process, so on that end's station; without a connected other end there is none. */
  public BObject resolve(BOrd ord) throws Exception
  {
    if (!getConnection().isConnected()) throw new UnresolvedException("No remote station: " + ord);
    return getConnection().atOtherEnd(() -> ord.get(Sys.getStation()));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDataChannel.class);
}
