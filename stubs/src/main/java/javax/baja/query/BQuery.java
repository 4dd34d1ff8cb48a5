// Stand-in for the host framework's query model (module absent): projection, extent, predicate, having and ordering of a select.
package javax.baja.query;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BQuery
  extends BQueryNode
{
  public BQuery select(BProjection projection) { this.projection = projection; return this; }
  public BQuery from(BExtent extent) { this.extent = extent; return this; }
  public BQuery where(BExpression expr) { return where(new BPredicate(expr)); }
  public BQuery where(BPredicate predicate) { this.predicate = predicate; return this; }
  public BQuery having(BExpression expr) { this.having = new BHaving(expr); return this; }
  public BQuery orderBy(BOrdering ordering) { this.ordering = ordering; return this; }

  /** Clears every clause. */
  public BQuery reset()
  {
    projection = null;
    extent = null;
    predicate = null;
    having = null;
    ordering = null;
    return this;
  }

  public boolean hasProjection() { return projection != null; }
  public boolean hasExtent() { return extent != null; }
  public boolean hasPredicate() { return predicate != null && predicate.getPredicateExpr() != null; }
  public boolean hasHaving() { return having != null; }
  public boolean hasOrdering() { return ordering != null; }

  public BProjection getProjection() { return projection; }
  public BExtent getExtent() { return extent; }
  public BPredicate getPredicate() { return predicate; }
  public BHaving getHaving() { return having; }
  public BOrdering getOrdering() { return ordering; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BQuery.class);

  private BProjection projection;
  private BExtent extent;
  private BPredicate predicate;
  private BHaving having;
  private BOrdering ordering;
}
