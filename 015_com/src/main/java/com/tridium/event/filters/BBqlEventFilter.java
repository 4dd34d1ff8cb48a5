package com.tridium.event.filters;

import com.tridium.bql.compiler.BqlTokenizer;
import com.tridium.bql.compiler.ExprParser;
import com.tridium.bql.expression.ExprEngine;

import java.util.logging.Level;

import javax.baja.event.BEvent;
import javax.baja.event.BEventFilter;
import javax.baja.event.BEventService;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.query.BExpression;
import javax.baja.status.BStatus;
import javax.baja.sys.BBoolean;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBqlEventFilter is a filter which allows an arbitrary BQL expression
 * to be set. The expression is evaluated against each event and its
 * result is taken as a boolean; events for which it is true are passed on.
 */
@NiagaraType
@NiagaraProperties({
// Status is set to ok when the query text parses and to fault when it does not, so a bad
// expression can be seen on the filter itself.
@NiagaraProperty(
  name       = "status",
  type       = "BStatus",
  defaultValue = "BStatus.ok",
  flags      = 9
),
@NiagaraProperty(
  name       = "queryText",
  type       = "String",
  defaultValue = "",
  flags      = 8
)
})
public class BBqlEventFilter
  extends BEventFilter
{
/*+ ------------ BEGIN AX ------------ */
////////////////////////////////////////////////////////////////
// status Property
////////////////////////////////////////////////////////////////

  /**
   * Slot for the status property.
   * @see #getStatus
   * @see #setStatus
   */
  public static final Property status = newProperty(9, BStatus.ok, null);

  /**
   * Get the status property.
   * @see #status
   */
  public BStatus getStatus() { return (BStatus)get(status); }

  /**
   * Set the status property.
   * @see #status
   */
  public void setStatus(BStatus v) { set(status, v, null); }

  //region Property "queryText"

  /**
   * Slot for the {@code queryText} property.
   * @see #getQueryText
   * @see #setQueryText
   */
  public static final Property queryText = newProperty(8, "", null);

  /**
   * Get the {@code queryText} property.
   * @see #queryText
   */
  public String getQueryText() { return getString(queryText); }

  /**
   * Set the {@code queryText} property.
   * @see #queryText
   */
  public void setQueryText(String v) { setString(queryText, v, null); }

  //endregion Property "queryText"

  //region Type

  @Override
  public Type getType() { return TYPE; }

  //endregion Type
/*+ ------------ END AX ------------ */  

////////////////////////////////////////////////////////////////
// Static constructors
////////////////////////////////////////////////////////////////
  public static final Type TYPE = Sys.loadType(BBqlEventFilter.class);

  /*
  *   Default constructor.
  */
 public BBqlEventFilter()
 {
 }

  // Only stores the text. The query is not parsed until the filter is started, or until the text
  // changes while it is running.
  public static BBqlEventFilter make(String query)
  {
    BBqlEventFilter filter = new BBqlEventFilter();
    filter.setQueryText(query);
    return filter;
  }


  // The parse happens once on start, and the result is reused for every event. An empty query text
  // fails quietly: no warning is logged, but status still becomes fault.
  @Override
  public void started()
  {
    try
    {
      expr = parser.parse(new BqlTokenizer(this.getQueryText()));
      setStatus(BStatus.ok);
    }
    catch (Exception e)
    {
      if(this.getQueryText().length() > 0)
      {
        BEventService.log.log(Level.WARNING, "Invalid BQL expression.", e);
      }

      setStatus(BStatus.fault);
      // With expr null, doProcess passes nothing, so a filter with a faulty query drops every
      // event.
      expr = null;
    }
  }

  @Override
  public void changed(Property property, Context c)
  {
    // Edits made before the filter is running are skipped here; started() parses them later. This
    // branch keeps expr and status in step with live edits.
    if (isRunning() && property.equals(queryText))
    {
      try
      {
        expr = parser.parse(new BqlTokenizer(this.getQueryText()));
        setStatus(BStatus.ok);
      }
      catch (Exception e)
      {
        if(this.getQueryText().length() > 0)
        {
          BEventService.log.log(Level.WARNING, "Invalid BQL expression.", e);
        }
        setStatus(BStatus.fault);
        expr = null;
      }
    }

    // The change is passed on to the superclass after the expression has been rebuilt.
    super.changed(property, c);
  }

  ////////////////////////////////////////////////////////////////
  // Process
  ////////////////////////////////////////////////////////////////

  public void doProcess(BEvent event)
  {
    if(expr != null)
    {
      // The cast assumes the expression gives a BBoolean. A non-boolean result throws
      // ClassCastException instead of being treated as false.
      final BBoolean apply = (BBoolean)exprEngine.evaluate(expr, event,null);
      if (apply.getBoolean())
      {
        fireEvent(event);
      }
    }
  }

  private BExpression expr = null;
  private final ExprEngine exprEngine = new ExprEngine(null);
  // The parser is static and shared by every instance. Each instance has its own engine.
  private static final ExprParser parser = new ExprParser();
}
