package com.norderio.entsecHx.securityUtilHx.alarm;

import com.norderio.entsecHx.securityUtilHx.link.BHxLinkFE;

import java.util.Arrays;
import java.util.List;

import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecipient;
import javax.baja.alarm.BAlarmService;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Edits the link from an alarm class to an alarm recipient; the entry is checked to name an
 * alarm class before it is saved.
 */
@NiagaraType
public class BHxAlarmClassLinkFE
  extends BHxLinkFE
{
  public static final BHxAlarmClassLinkFE INSTANCE = new BHxAlarmClassLinkFE();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxAlarmClassLinkFE.class);

  protected BHxAlarmClassLinkFE() {}

  /** Throws when the entry does not name an alarm class. */
  public void validate(HxOp op)
    throws Exception
  {
    // The same check runs again at the start of save, before any link is removed.
    BHxLinkFE.validate(BAlarmClass.TYPE, false, 0, this, op);
  }

  /** A choice of the station's alarm classes, the one linked to the recipient chosen. */
  public void write(HxOp op)
    throws Exception
  {
    // The classes are compared by name, so an option is selected when its class name is among the
    // recipient's subscribed classes.
    List<String> linked = Arrays.asList(((BAlarmRecipient)op.get()).getSubscribedAlarmClasses());
    HtmlWriter out = op.getHtmlWriter();
    // The empty first option lets the user choose no class; save then removes the links and adds
    // none.
    out.w("<select name='").safe(op.scope("value")).w("'><option value=''></option>");
    for (BAlarmClass c : ((BAlarmService)Sys.getService(BAlarmService.TYPE)).getAlarmClasses())
    {
      // The option's value is the class's absolute ord, which save resolves with BOrd.make.
      out.w("<option value='").safe(c.getAbsoluteOrd().toString()).w(linked.contains(c.getName()) ? "' selected='selected'>" : "'>");
      out.safe(c.getDisplayName(op)).w("</option>");
    }
    out.w("</select>");
  }

  /** Links the chosen alarm class's alarms to the recipient, in place of the classes linked before. */
  public BObject save(HxOp op)
    throws Exception
  {
    // Checking first means a rejected entry leaves the old links in place.
    validate(op);
    BAlarmRecipient recipient = (BAlarmRecipient)op.get();
    // Only links from an alarm class's alarm slot are removed; other links into routeAlarm stay.
    for (BLink link : recipient.getLinks(BAlarmRecipient.routeAlarm))
      if (link.getSourceComponent() instanceof BAlarmClass && link.getSourceSlotName().equals(BAlarmClass.alarm.getName()))
        recipient.remove(link);
    String value = op.getFormValue("value");
    // A blank or all-space value means no class: the old links are gone and none is added.
    if (value != null && !value.trim().isEmpty())
      recipient.add(null, recipient.makeLink((BAlarmClass)BOrd.make(value.trim()).get(), BAlarmClass.alarm, BAlarmRecipient.routeAlarm, op));
    return recipient;
  }
}
