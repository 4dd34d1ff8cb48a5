package javax.baja.seriestransform.graph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.seriestransform.BSeriesTransformTable;
import javax.baja.seriestransform.exceptions.ConfigException;
import javax.baja.seriestransform.exceptions.TransformException;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * A node of a series transform graph. Its sources are the graph nodes linked into its
 * transformInputs port; resolving the node resolves its sources and turns their output tables
 * into its own.
 */
@NiagaraType
@NiagaraProperty(name = "transformInputs", type = "BSeriesSchema", defaultValue = "new BSeriesSchema()",
  flags = Flags.FAN_IN | Flags.SUMMARY | Flags.TRANSIENT)
@NiagaraTopic(name = "schemaModified", eventType = "BSeriesSchema")
public abstract class BGraphNode
  extends BComponent
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  /**
   * Slot for the <code>transformInputs</code> property.
   * The port that the source nodes are linked into.
   */
  public static final Property transformInputs = newProperty(Flags.FAN_IN | Flags.SUMMARY | Flags.TRANSIENT, new BSeriesSchema(), null);

  /**
   * Slot for the <code>schemaModified</code> topic.
   */
  public static final Topic schemaModified = newTopic(0, null);

  public void fireSchemaModified(BSeriesSchema event) { fire(schemaModified, event, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGraphNode.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * Resolves the sources, then hands their output tables to this node's doResolve.
   */
  public BSeriesTransformTable[] resolve(GraphNodeParams params, BOrd base)
    throws TransformException
  {
    List<BSeriesTransformTable> inputs = new ArrayList<>();
    // Sources are resolved depth first, in link order, and all their tables are concatenated. A
    // source linked into two nodes is resolved once for each.
    for (BGraphNode src : getSources()) inputs.addAll(Arrays.asList(src.resolve(params, base)));
    return doResolve(inputs.toArray(new BSeriesTransformTable[0]), params, base);
  }

  /**
   * inputs holds every source's output tables, in the order of getSources.
   */
  protected abstract BSeriesTransformTable[] doResolve(BSeriesTransformTable[] inputs, GraphNodeParams params, BOrd base)
    throws TransformException;

  /** The schema of the rows this node outputs. */
  public BSeriesSchema getSchema()
  {
    return doGetSchema();
  }

  public abstract BSeriesSchema doGetSchema();

  /** The graph nodes linked into transformInputs, in link order. */
  public BGraphNode[] getSources()
  {
    List<BGraphNode> list = new ArrayList<>();
    // Only links whose target slot is transformInputs count, and non-graph sources are skipped.
    for (BLink link : getLinks())
    {
      BComponent src = link.getSourceComponent();
      if (link.getTargetSlotName().equals(transformInputs.getName()) && src instanceof BGraphNode)
        list.add((BGraphNode)src);
    }
    return list.toArray(new BGraphNode[0]);
  }

  /** Every field of every source, as "sourceName.fieldName". */
  public String[] getSrcFieldNames()
  {
    List<String> names = new ArrayList<>();
    for (BGraphNode src : getSources())
      for (String field : src.getSchema().getFieldNames()) names.add(src.getName() + '.' + field);
    return names.toArray(new String[0]);
  }

  /** Checks this node's configuration against its sources' schemas. */
  public void doCheckSchema()
    throws ConfigException
  {
  }

  /** Runs doCheckSchema; false, with the fault logged, when the configuration does not fit. */
  public boolean schemaCheck()
  {
    try
    {
      // The default doCheckSchema accepts any configuration.
      doCheckSchema();
      return true;
    }
    catch (ConfigException e)
    {
      // Only the message is logged. Exceptions other than ConfigException pass out of this method.
      log.log(Level.WARNING, getName() + ": " + e.getMessage());
      return false;
    }
  }

  protected static final Lexicon lex = Lexicon.make("seriesTransform");
  private static final Logger log = Logger.getLogger("seriesTransform");
}
