package com.norderio.jsonToolkit.proofOfConcept.tools;

import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;

/**
 * Runs a BQL count query against the station and publishes the number in out. It reruns when the
 * query changes and once the station is at steady state.
 */
@NiagaraType
@NiagaraProperties({
        // out is read-only and transient: it is recomputed from the query rather than saved or
        // edited.
        @NiagaraProperty(
                name = "out",
                type = "int",
                defaultValue = "0",
                flags = Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY
        ),
        @NiagaraProperty(
                name = "query",
                type = "BOrd",
                defaultValue = "BOrd.make(\"slot:/|bql:select count(*) from jsonToolkit:JsonExportMarker\")"
        )
})
@NiagaraAction(
        name = "execute",
        flags = Flags.ASYNC | Flags.NO_AUDIT
)
public class BCountBql extends BComponent  {
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "out"

  /**
   * Slot for the {@code out} property.
   * @see #getOut
   * @see #setOut
   */
  public static final Property out = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY, 0, null);
  
  /**
   * Get the {@code out} property.
   * @see #out
   */
  public int getOut() { return getInt(out); }
  
  /**
   * Set the {@code out} property.
   * @see #out
   */
  public void setOut(int v) { setInt(out, v, null); }

  //endregion Property "out"

  //region Property "query"

  /**
   * Slot for the {@code query} property.
   * @see #getQuery
   * @see #setQuery
   */
  public static final Property query = newProperty(0, BOrd.make("slot:/|bql:select count(*) from jsonToolkit:JsonExportMarker"), null);
  
  /**
   * Get the {@code query} property.
   * @see #query
   */
  public BOrd getQuery() { return (BOrd)get(query); }
  
  /**
   * Set the {@code query} property.
   * @see #query
   */
  public void setQuery(BOrd v) { set(query, v, null); }

  //endregion Property "query"

  //region Action "execute"

  /**
   * Slot for the {@code execute} action.
   * @see #execute()
   */
  public static final Action execute = newAction(Flags.ASYNC | Flags.NO_AUDIT, null);
  
  /**
   * Invoke the {@code execute} action.
   * @see #execute
   */
  public void execute() { invoke(execute, null, null); }

  //endregion Action "execute"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BCountBql.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    private final static Logger log = BJsonSchemaService.childLogger("pointReport");

    public void doExecute() {
        // Appending "|cell:0,0" picks the first row and first column of the query result, so a
        // count(*) query resolves to one BInteger. The default becomes "slot:/|bql:select count(*)
        // from jsonToolkit:JsonExportMarker|cell:0,0".
        final BOrd ord = BOrd.make(getQuery() + CELL);
        if (log.isLoggable(Level.FINE)) {
            log.fine("Counting " + getName() + ' ' + ord);
        }
        BInteger c;
        try {
            BObject r = ord.get(Sys.getStation());
            c = (BInteger) r;
        } catch (IndexOutOfBoundsException | NullPointerException npe) {
            c = BInteger.make(0);
            if (log.isLoggable(Level.FINE)) {
                log.log(Level.FINE, "Count from bql " + getName(), npe);
            }
        } catch (Exception e) {
            log.log(Level.WARNING, "Running point report count", e);
            // Any other failure, including a result that is not a BInteger, is logged and
            // rethrown, so out keeps its previous value.
            throw e;
        }
        log.info(getName() + " Bql Count Found " + c);
        setOut(c.getInt());
    }

    public void changed(Property property, Context context) {
        // Only a running component reacts, so setting the query while loading does not launch a
        // query.
        if (isRunning()) {
            if ( property.equals(query) ) {
                execute();
            }
        }
    }

    public void started() {
        // If the component starts after the station is already at steady state, the framework will
        // not call atSteadyState for it again, so the first count is run here.
        if (Sys.atSteadyState()) {
            atSteadyState();
        }
    }

    public void atSteadyState() {
        execute();
    }

    // execute is flagged ASYNC, so its invocations arrive here and are handed to
    // BJsonSchemaService.post.
    public IFuture post(Action action, BValue arg, Context cx) {
        return BJsonSchemaService.post(this, action, arg, cx);
    }

    public BIcon getIcon() { return BIcon.std("calculator.png"); }

    private static final String CELL = "|cell:0,0";
}
