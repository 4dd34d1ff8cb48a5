// Stand-in for the host framework's query model (module absent): projection, extent, predicate, having and ordering of a select.
package javax.baja.query;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BQuery
  extends BQueryNode
{
  public BQuery select(BProjection projection) { put("projection", projection); return this; }
  public BQuery from(BExtent extent) { put("extent", extent); return this; }
  public BQuery where(BExpression expr) { return where(new BPredicate(expr)); }
  public BQuery where(BPredicate predicate) { put("predicate", predicate); return this; }
  public BQuery having(BExpression expr) { put("having", new BHaving(expr)); return this; }
  public BQuery orderBy(BOrdering ordering) { put("ordering", ordering); return this; }

  /** Each clause is a child slot, so the query copies and encodes with its clauses. */
  private void put(String name, BQueryNode node)
  {
    if (get(name) != null) remove(name);
    if (node != null) add(name, node.getParent() == null ? node : node.newCopy());
  }

  /** Clears every clause. */
  public BQuery reset()
  {
    for (String n : new String[] { "projection", "extent", "predicate", "having", "ordering" }) put(n, null);
    return this;
  }

  public boolean hasProjection() { return getProjection() != null; }
  public boolean hasExtent() { return getExtent() != null; }
  public boolean hasPredicate() { return getPredicate() != null && getPredicate().getPredicateExpr() != null; }
  public boolean hasHaving() { return getHaving() != null; }
  public boolean hasOrdering() { return getOrdering() != null; }

  public BProjection getProjection() { return (BProjection)get("projection"); }
  public BExtent getExtent() { return (BExtent)get("extent"); }
  public BPredicate getPredicate() { return (BPredicate)get("predicate"); }
  public BHaving getHaving() { return (BHaving)get("having"); }
  public BOrdering getOrdering() { return (BOrdering)get("ordering"); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BQuery.class);

}
