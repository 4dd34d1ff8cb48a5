package com.tridium.httpClient.util;

import com.tridium.history.audit.BAbstractAuditHistorySource;
import com.tridium.history.audit.BAuditRecord;
import com.tridium.httpClient.BHttpClientService;

import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.AuditEvent;
import javax.baja.security.Auditor;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.IllegalChildException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BIRestrictedComponent;
import javax.baja.util.BTypeSpec;

/**
 * Audit history for HTTP client requests.
 *
 */
@NiagaraType
@NiagaraProperty(
  name = "historyConfig",
  type = "BHistoryConfig",
  defaultValue = "new BHistoryConfig(BHistoryId.make(\"station\", \"HttpClientRequestHistory\"), BTypeSpec.make(\"history\", \"AuditRecord\"))",
  override = true
)
public class BHttpClientRequestHistory
  extends BAbstractAuditHistorySource
  implements Auditor, BIRestrictedComponent
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

//region Property "historyConfig"

  /**
   * Slot for the {@code historyConfig} property.
   * @see #getHistoryConfig
   * @see #setHistoryConfig
   */
  public static final Property historyConfig = newProperty(0, new BHistoryConfig(BHistoryId.make("station", "HttpClientRequestHistory"), BTypeSpec.make("history", "AuditRecord")), null);

//endregion Property "historyConfig"

//region Type

  @Override
  public Type getType() { return TYPE; }
  /**
   * Type registration for the component framework.
   */
  public static final Type TYPE = Sys.loadType(BHttpClientRequestHistory.class);

//endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  protected BTypeSpec getRecordType()
  {
    // Must match the record type in the historyConfig default, or the history's records would not
    // agree with its config.
    return BTypeSpec.make("history", "AuditRecord");
  }

  /**
   * The history id is built from the live station name, while the config default uses the literal
   * "station".
   */
  @Override
  protected BHistoryId getHistoryId()
  {
    // Needs a running station; Sys.getStation() is read on every call.
    return BHistoryId.make(Sys.getStation().getStationName(), "HttpClientRequestHistory");
  }

  /**
   * Notification that the auditor has become active.  Handle
   * any resource allocation (such as opening database
   * connections) that is necessary for the auditor to
   * receive events.
   */
  @Override
  protected void auditStarted()
  {
  }

  /**
   * Notification that the auditor will become inactive.
   * Handle any resource cleanup (such as closing database
   * connections) that is necessary for the auditor.
   */
  @Override
  protected void auditStopped()
  {
  }

  /**
   * Called to deliver an audit event.  Implementors
   * should perform operations such as writing data to
   * output device, or sending an email.
   * <p>
   * Automatic enablement checks are not performed
   * by the framework before calling this method.
   * Enablement is the implementors responsibility.
   *
   * @param event event to audit
   */
  @Override
  public void audit(AuditEvent event)
  {
    // Each event is turned into an audit record and written; no enabled check happens here.
    audit(BAuditRecord.fromEvent(event));
  }

  /**
   * Check parent is allowable for restricted
   * component.  By default the check is
   * made vs. the proxyType.  Override this
   * method to implement more complicated
   * checks.  This check is made at start,
   * link, move, and rename.
   * <p>
   * If check fails, framework will throw
   * an IllegalChildException.
   */
  @Override
  public final void checkParentForRestrictedComponent(BComponent parent, Context cx)
  {
    // Parent must be the HTTP client service
    if (!parent.getType().is(BHttpClientService.TYPE))
    {
      // Rejects any parent that is not the HTTP client service, naming both types in the message.
      throw new IllegalChildException("baja", "IllegalChildException.parentAndChild", new Object[]{parent.getType(), getType()});
    }

    // Do duplicate naming check
    BIRestrictedComponent.checkForDuplicates(parent, this, false);
  }
}
