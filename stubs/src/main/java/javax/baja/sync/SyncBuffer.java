// Stand-in for the host framework's component sync protocol (the framework core is absent): a batch of ops, written and read as a document.
package javax.baja.sync;

import com.tridium.nre.util.IElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.baja.io.ValueDocDecoder;
import javax.baja.io.ValueDocEncoder.IEncoderPlugin;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;

/**
 * The batch is written as an element "b" with its id and the array "ops". A coalescing buffer
 * keeps only the last set of a property.
 */
public class SyncBuffer
{
  public SyncBuffer(BComponentSpace space, boolean coalesce)
  {
    this.space = space;
    this.coalesce = coalesce;
  }

  public synchronized void setId(int id) { this.id = id; }

  public synchronized void add(SyncOp op)
  {
    if (coalesce && op instanceof SetOp)
      ops.removeIf(o -> o instanceof SetOp && o.getComponent() == op.getComponent() && o.getSlotName().equals(op.getSlotName()));
    ops.add(op);
  }

  public synchronized SyncOp[] getOps() { return ops.toArray(new SyncOp[0]); }

  public synchronized void encode(SyncEncoder enc)
    throws IOException
  {
    IEncoderPlugin p = enc.getPlugin();
    p.start("b");
    p.attr("id", String.valueOf(id));
    p.startArray("ops");
    for (SyncOp op : ops) op.encode(enc);
    p.endArray();
    p.end("b");
  }

  /** Reads the ops of a document into the buffer. */
  public void decode(SyncDecoder in)
    throws Exception
  {
    if (in.next() != ValueDocDecoder.ELEM_START) throw in.err("Expected sync buffer");
    int depth = in.depth();
    while (true)
    {
      int t = in.next();
      if (t == -1) throw in.err("Unexpected end of sync buffer");
      if (t == ValueDocDecoder.ELEM_END && in.depth() == depth) return;
      if (t != ValueDocDecoder.ELEM_START) continue;
      if (!"op".equals(in.elem().name())) { in.skip(); continue; }
      add(decodeOp(in));
    }
  }

  private SyncOp decodeOp(SyncDecoder in)
    throws Exception
  {
    IElement e = in.elem().copy();
    int depth = in.depth();
    BValue value = null;
    while (true)
    {
      int t = in.next();
      if (t == ValueDocDecoder.ELEM_END && in.depth() == depth) break;
      if (t == ValueDocDecoder.ELEM_START && "p".equals(in.elem().name()) && value == null) value = in.decode();
      else if (t == ValueDocDecoder.ELEM_START) in.skip();
    }
    BComponent c = space.findByHandle(e.get("h"));
    if (c == null) throw in.err("No component of handle " + e.get("h"));
    String name = e.get("n", null);
    String x = e.get("x", null);
    BFacets facets = x == null ? BFacets.NULL : (BFacets)BFacets.NULL.decodeFromString(x);
    String f = e.get("f", null);
    int flags = f == null ? 0 : Flags.decodeFromString(f);
    switch (e.get("c"))
    {
      case "s": return new SetOp(c, name, need(in, value));
      case "a": return new AddOp(c, name, need(in, value), flags, facets);
      case "v": return new RemoveOp(c, name);
      case "r": return new RenameOp(c, name, e.get("nn"));
      case "x": return new SetFacetsOp(c, name, facets);
      case "f": return new SetFlagsOp(c, name, flags);
      default: throw in.err("Unknown sync op " + e.get("c"));
    }
  }

  private static BValue need(SyncDecoder in, BValue value)
  {
    if (value == null) throw in.err("Sync op without a value");
    return value;
  }

  /** Applies the ops, as the context's user, in the order they were read. */
  public void commit(Context cx)
    throws Exception
  {
    for (SyncOp op : startCommit(getOps(), cx)) op.commit(cx);
  }

  /** The ops that a commit applies; by default all of them. */
  protected SyncOp[] startCommit(SyncOp[] ops, Context cx)
  {
    return ops;
  }

  private final BComponentSpace space;
  private final boolean coalesce;
  private final List<SyncOp> ops = new ArrayList<>();
  private int id;
}
