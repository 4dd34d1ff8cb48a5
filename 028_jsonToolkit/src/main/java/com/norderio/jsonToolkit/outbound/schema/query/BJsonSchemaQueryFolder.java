package com.norderio.jsonToolkit.outbound.schema.query;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;
import com.norderio.jsonToolkit.outbound.schema.relative.BRelativeJsonSchema;
import com.norderio.jsonToolkit.util.ParentLegal;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.IllegalChildException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;
import javax.baja.util.BFormat;

/**
 * Organizational container for JSON Schema queries.
 * Provides a query interval and max execution time for child queries.
 */
@NiagaraType
@NiagaraProperties({
  // The minimum facet stops the max execution time from being zero; QueryRunner adds it to now()
  // to get its wait deadline.
  @NiagaraProperty(name = "queriesMaxExecutionTime",
    type = "BRelTime",
    defaultValue = "BRelTime.makeSeconds(30)",
    flags = Flags.HIDDEN,
    facets = @Facet(name = "BFacets.MIN", value = "BRelTime.make(1)")),
  @NiagaraProperty(
    name = "queryInterval",
    type = "BRelTime",
    defaultValue = "BRelTime.makeMinutes(10)",
    facets = @Facet(name = "BFacets.MIN", value = "BRelTime.DEFAULT")
  ),
  @NiagaraProperty(
    name = "lastQueryCompletedTimestamp",
    type = "BAbsTime",
    defaultValue = "BAbsTime.DEFAULT",
    flags = Flags.READONLY
  ),
})
public class BJsonSchemaQueryFolder extends BFolder {

  // Hidden property; QueryRunner reads it as the overall deadline for one run of all child
  // queries.
  public BRelTime getQueriesMaxExecutionTime() { return (BRelTime) get(queriesMaxExecutionTime); }

  public void setQueriesMaxExecutionTime(BRelTime v) { set(queriesMaxExecutionTime, v, null); }

  public BRelTime getQueryInterval() { return (BRelTime) get(queryInterval); }

  public void setQueryInterval(BRelTime v) { set(queryInterval, v, null); }

  // Read-only to users; QueryRunner sets it after each query that completes without an exception.
  public BAbsTime getLastQueryCompletedTimestamp() { return (BAbsTime) get(lastQueryCompletedTimestamp); }

  public void setLastQueryCompletedTimestamp(BAbsTime v) { set(lastQueryCompletedTimestamp, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "queriesMaxExecutionTime"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>queriesMaxExecutionTime</code> property.
   *
   * @see com.norderio.jsonToolkit.outbound.schema.query.BJsonSchemaQueryFolder#getQueriesMaxExecutionTime
   * @see com.norderio.jsonToolkit.outbound.schema.query.BJsonSchemaQueryFolder#setQueriesMaxExecutionTime
   */
  public static final Property queriesMaxExecutionTime = newProperty(Flags.HIDDEN, BRelTime.makeSeconds(30), BFacets.make("min", BRelTime.make( 1L)));

  ////////////////////////////////////////////////////////////////
  // Property "queryInterval"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>queryInterval</code> property.
   * Time interval for query executions
   * @see com.norderio.jsonToolkit.outbound.schema.query.BJsonSchemaQueryFolder#getQueryInterval
   * @see com.norderio.jsonToolkit.outbound.schema.query.BJsonSchemaQueryFolder#setQueryInterval
   */
  public static final Property queryInterval = newProperty(0, BRelTime.makeMinutes(10), BFacets.make("min", BRelTime.DEFAULT));

  ////////////////////////////////////////////////////////////////
  // Property "lastQueryCompletedTimestamp"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>lastQueryCompletedTimestamp</code> property.
   * Timestamp for the last successfully completed query.
   * @see com.norderio.jsonToolkit.outbound.schema.query.BJsonSchemaQueryFolder#getLastQueryCompletedTimestamp
   * @see com.norderio.jsonToolkit.outbound.schema.query.BJsonSchemaQueryFolder#setLastQueryCompletedTimestamp
   */
  public static final Property lastQueryCompletedTimestamp = newProperty(Flags.READONLY, BAbsTime.DEFAULT, null);

  //region Type

  @Override
  public Type getType() { return TYPE; }

  /**
   * Type for {@link BJsonSchemaQueryFolder}.
   */
  public static final Type TYPE = Sys.loadType(BJsonSchemaQueryFolder.class);

  //endregion Type

  //region Lifecycle

  @Override
  public void started() {
    // The cast assumes the parent is a BJsonSchema, which isParentLegal enforces; any other parent
    // throws ClassCastException here.
    BJsonSchema schema = (BJsonSchema) getParent();
    // Relative schemas, or a folder that is not running, show the interval as the publish interval
    if (schema.getType().is(BRelativeJsonSchema.TYPE) || !isRunning()) {
      // Only the display name changes; the slot name stays queryInterval, so code and links still
      // use that name.
      setDisplayName(queryInterval, BFormat.make("Publish Interval"), null);
    }
  }

  // Only queryInterval is forwarded, and only while running, so edits made before the folder
  // starts do not reach the parent.
  @Override
  public void changed(Property property, Context context) {
    // Forward query interval changes to the parent schema
    if (isRunning() && property.equals(queryInterval)) {
      BJsonSchema parent = (BJsonSchema) getParent();
      // Context.NULL is passed instead of the incoming context, so the schema sees a plain change
      // of queryInterval whatever triggered it.
      parent.changed(property, Context.NULL);
    }
  }

  //endregion Lifecycle

  //region Parent/Child Legal

  @Override
  public boolean isParentLegal(BComponent parent) {
    // The folder may only be placed under a BJsonSchema.
    return ParentLegal.is(this, parent, BJsonSchema.TYPE);
  }

  @Override
  public boolean isChildLegal(BComponent child) {
    if (child instanceof BJsonSchemaQuery) {
      return true;
    } else {
      // This throws rather than returning false, so adding any other child type fails with a
      // localized error naming BJsonSchemaQuery as the expected child.
      throw new IllegalChildException(TYPE.getModule().getModuleName(), "expectsChild", VALID_CHILD_NAME);
    }
  }

  //endregion Parent/Child Legal

  @Override
  public BIcon getIcon() {
    // Uses a standard icon from the platform set.
    return BIcon.std("findInFiles.png");
  }

  // Format argument for the expectsChild lexicon message.
  private static final Object[] VALID_CHILD_NAME = { BJsonSchemaQuery.class.getName() };
}
