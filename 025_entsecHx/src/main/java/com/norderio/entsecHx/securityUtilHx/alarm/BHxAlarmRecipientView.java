package com.norderio.entsecHx.securityUtilHx.alarm;

import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.BHxSmartTableView;
import com.tridium.smartTableHx.SmartCommand;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The page of an alarm recipient: its title, its buttons and the editor of the alarm class that
 * routes alarms to it; the save button stores the edited link.
 */
@NiagaraType
public class BHxAlarmRecipientView
  extends BHxSmartTableView
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxAlarmRecipientView.class);

  protected BHxAlarmRecipientView()
  {
    // The command is registered in the constructor, so its events reach this view.
    registerEvent(save = new Save(this));
  }

  public SmartCommand[] getButtonCommands(HxOp op)
  {
    return new SmartCommand[] { save };
  }

  /** The page's title: the recipient's display name. */
  public String getPageTitle(HxOp op)
    throws Exception
  {
    return op.get().asComponent().getDisplayName(op);
  }

  /** The editor of the alarm class link. */
  public BHxView getAlarmClassLinkFE(HxOp op)
  {
    return BHxAlarmClassLinkFE.INSTANCE;
  }

  public void write(HxOp op)
    throws Exception
  {
    op.getHtmlWriter().w("<h2>").safe(getPageTitle(op)).w("</h2>\n");
    writeCommands(getButtonCommands(op), op);
    // save uses the same "alarmClass" op, so the editor's field names match on write and save;
    // renaming one alone loses the posted value.
    getAlarmClassLinkFE(op).write(op.make("alarmClass", op));
  }

  protected SmartCommand save;

  /** Saves the alarm class link and reloads the page. */
  class Save
    extends SmartCommand
  {
    Save(BHxView view) { super(view); }

    public String getName(HxOp op) { return "save"; }

    /**
     * Always enabled, whether or not any row is selected.
     */
    public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.always; }

    public void handle(HxOp op)
      throws Exception
    {
      getAlarmClassLinkFE(op).save(op.make("alarmClass", op));
      // The page reloads to show the link as stored.
      refresh(op);
    }
  }
}
