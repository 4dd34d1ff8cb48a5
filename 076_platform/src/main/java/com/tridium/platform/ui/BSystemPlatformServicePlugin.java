package com.tridium.platform.ui;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.workbench.view.BWbComponentView;

import com.tridium.platform.BSystemPlatformService;

/**
 * BSystemPlatformServicePlugin is the base of the views of a host's system
 * platform service: a ledger of labels and editors that subclasses fill, and
 * a save that writes their fields into the service and saves it to the host.
 */
@NiagaraType
public abstract class BSystemPlatformServicePlugin
  extends BWbComponentView
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSystemPlatformServicePlugin.class);

  protected BSystemPlatformServicePlugin()
  {
    // Two columns: each row is a label then its editor.
    ledgerPane = new BGridPane(2);
    setContent(new BScrollPane(ledgerPane));
  }

  /** Hears the service's changes; the subclass has filled its fields. */
  protected void doLoadValue(BObject value, Context cx)
  {
    // The value must be a BComponent; clearing the modified flag keeps the loaded values from
    // counting as edits.
    registerForComponentEvents((BComponent)value);
    clearModified();
  }

  /** Writes the fields into the service and saves them to the host. */
  protected BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    BSystemPlatformService service = (BSystemPlatformService)value;
    // Set only while a save runs and cleared in finally, even when a field or the host save
    // throws.
    saving = true;
    try
    {
      // Fields go into the service first, since the host save sends what the service then holds.
      doSaveSystemPlatformServiceFields(service, cx);
      service.savePlatformServiceProperties();
    }
    finally
    {
      saving = false;
    }
    return value;
  }

  /** Writes the edited fields into the service. */
  protected void doSaveSystemPlatformServiceFields(BSystemPlatformService service, Context cx)
    throws Exception
  {
  }

  protected final BGridPane ledgerPane;
  protected boolean loading;
  protected boolean saving;
}
