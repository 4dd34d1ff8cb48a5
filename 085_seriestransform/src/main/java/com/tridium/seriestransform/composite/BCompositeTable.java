package com.tridium.seriestransform.composite;

import javax.baja.collection.TableCursor;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.seriestransform.BSeriesTransformTable;
import javax.baja.seriestransform.graph.BSeriesSchema;
import javax.baja.sys.BComplex;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The output of a composite node: its rows are merged from the input series by key.
 */
@NiagaraType
public class BCompositeTable
  extends BSeriesTransformTable
{
  public BCompositeTable(String seriesName, BSeriesSchema schema, CompositeMapping[] mappings)
  {
    // No backing table is passed, because cursor() is overridden here.
    super(seriesName, schema, null);
    this.mappings = mappings;
  }

  @Override
  public TableCursor<BComplex> cursor()
  {
    // Each call builds a new cursor, so every pass merges the inputs afresh.
    return new CompositeCursor(getSchema(), mappings, null, this);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCompositeTable.class);

  private final CompositeMapping[] mappings;
}
