/*
 * Configures a security alarm source extension according to a selectable security algorithm
 * property, which defaults to normal. On start, and whenever that property changes while running,
 * handleSecurityAlgorithm sets slot flags, alarm texts from the network lexicon, and the offnormal
 * and fault algorithms for the chosen mode. started also sets bit 0x80000000 on the alarm class
 * slot and on this extension's slot in its parent, except in intrusion timeout mode.
 * getDisplayName relabels the alarm class slot with a lexicon entry keyed by the mode's tag.
 */
package com.norderio.accessDriver;

import com.norderio.accessDriver.enums.BSecurityAlgorithmEnum;

import javax.baja.alarm.ext.BFaultAlgorithm;
import javax.baja.alarm.ext.BOffnormalAlgorithm;
import javax.baja.alarm.ext.fault.BStatusFaultAlgorithm;
import javax.baja.alarm.ext.offnormal.BBooleanChangeOfStateAlgorithm;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

@NiagaraType
@NiagaraProperty(
  name = "securityAlgorithm",
  type = "BSecurityAlgorithmEnum",
  defaultValue = "BSecurityAlgorithmEnum.normal"
)
public class BAccessAlarmSourceExt
  extends BSecAlarmSourceExt
{
  /**
   * Mode property, created with no flags and defaulting to normal; changing it on a running
   * component goes through changed, which reconfigures the extension.
   */
  public static final Property securityAlgorithm = newProperty(0, BSecurityAlgorithmEnum.normal, null);
  
  public BSecurityAlgorithmEnum getSecurityAlgorithm()
  {
    return (BSecurityAlgorithmEnum)get(securityAlgorithm);
  }
  
  public void setSecurityAlgorithm(BSecurityAlgorithmEnum v)
  {
    set(securityAlgorithm, v, null);
  }
  
  public Type getType()
  {
    return TYPE;
  }
  
  public static final Type TYPE = Sys.loadType(BAccessAlarmSourceExt.class);
  
  /**
   * Only stores the mode; nothing is applied until started runs.
   */
  public BAccessAlarmSourceExt(BSecurityAlgorithmEnum secEnum)
  {
    setSecurityAlgorithm(secEnum);
  }
  
  /**
   * Leaves the mode at its default, normal.
   */
  public BAccessAlarmSourceExt() {}
  
  public void started()
    throws Exception
  {
    // Superclass startup runs first, so the inherited slots exist before this class rewrites their
    // flags and values.
    super.started();
    
    handleSecurityAlgorithm();
    
    // In intrusion timeout mode neither the alarm class slot nor the parent's slot for this
    // extension receives bit 0x80000000.
    if (getSecurityAlgorithm() != BSecurityAlgorithmEnum.intrusionTimeout)
    {
      setFlags(alarmClass, getFlags(alarmClass) | 0x80000000);
      getParent().setFlags(getPropertyInParent(), getParent().getFlags(getPropertyInParent()) | 0x80000000);
    }
    // The mode slot itself gets bit 0x1 on every start, whatever the mode.
    setFlags(securityAlgorithm, getFlags(securityAlgorithm) | 0x1);
  }
  
  /**
   * Picks one branch by comparing the mode against five enum constants; a value matching none of
   * them changes nothing. The normal branch clears the bits the other branches set, so switching
   * back to normal undoes them.
   */
  public void handleSecurityAlgorithm()
  {
    if (getSecurityAlgorithm() == BSecurityAlgorithmEnum.normal)
    {
      // Each text is reset to the default format only if its slot is read-only at this point, so
      // text edited while the slot was writable is kept.
      if (Flags.isReadonly(this, toFaultText)) {
        setToFaultText(BFormat.DEFAULT);
      }
      if (Flags.isReadonly(this, toOffnormalText)) {
        setToOffnormalText(BFormat.DEFAULT);
      }
      if (Flags.isReadonly(this, toNormalText)) {
        setToNormalText(BFormat.DEFAULT);
      }
      setFlags(alarmEnable, getFlags(alarmEnable) & 0xFFFFFFFE);
      // The double mask clears bits 0x1 and 0x4 and keeps the rest; for example flags 0x7 become
      // 0x2.
      setFlags(toFaultText, getFlags(toFaultText) & 0xFFFFFFFE & 0xFFFFFFFB);
      setFlags(toOffnormalText, getFlags(toOffnormalText) & 0xFFFFFFFE & 0xFFFFFFFB);
      setFlags(toNormalText, getFlags(toNormalText) & 0xFFFFFFFE & 0xFFFFFFFB);
      setFlags(offnormalAlgorithm, getFlags(offnormalAlgorithm) & 0xFFFFFFFE & 0xFFFFFFFB);
      setFlags(faultAlgorithm, getFlags(faultAlgorithm) & 0xFFFFFFFE & 0xFFFFFFFB);
      // When the extension is externally controlled, the inhibit slot gets bit 0x1; otherwise both
      // bits are cleared. The door and timeout branches repeat this test.
      if (isExternallyControlled()) {
        setFlags(alarmInhibit, getFlags(alarmInhibit) | 0x1);
      } else {
        setFlags(alarmInhibit, getFlags(alarmInhibit) & 0xFFFFFFFE & 0xFFFFFFFB);
      }
      // Only a plain base offnormal algorithm, like the one the supervision fault branch installs,
      // is swapped for a boolean change-of-state one, so an already configured subclass is kept.
      // The fault algorithm, by contrast, is always replaced.
      if (getOffnormalAlgorithm().getType().equals(BOffnormalAlgorithm.TYPE)) {
        setOffnormalAlgorithm(new BBooleanChangeOfStateAlgorithm());
      }
      setFaultAlgorithm(new BFaultAlgorithm());
    }
    else if (getSecurityAlgorithm() == BSecurityAlgorithmEnum.supervisionFault)
    {
      // Supervision fault sets bit 0x1 on the texts, enable and algorithm slots, and both bits on
      // the offnormal text and time delay. Unlike the other modes, it does not test external
      // control and only adds bit 0x4 to inhibit.
      setFlags(toFaultText, getFlags(toFaultText) | 0x1);
      setFlags(alarmEnable, getFlags(alarmEnable) | 0x1);
      setFlags(toNormalText, getFlags(toNormalText) | 0x1);
      setFlags(toOffnormalText, getFlags(toOffnormalText) | 0x1 | 0x4);
      setFlags(timeDelay, getFlags(timeDelay) | 0x1 | 0x4);
      setFlags(alarmInhibit, getFlags(alarmInhibit) | 0x4);
      setFlags(offnormalAlgorithm, getFlags(offnormalAlgorithm) | 0x1);
      setFlags(faultAlgorithm, getFlags(faultAlgorithm) | 0x1);
      setToFaultText(BFormat.make(BAccessNetwork.lex.getText("sdi.toFaultText")));
      setToNormalText(BFormat.make(BAccessNetwork.lex.getText("sdi.toNormalText")));
      setToOffnormalText(BFormat.DEFAULT);
      // A fault is raised when the source status carries the fault bit. Offnormal is reduced to
      // the base algorithm, which the other branches swap out when the mode changes.
      BStatusFaultAlgorithm al = new BStatusFaultAlgorithm();
      al.setFaultValues(BStatus.fault);
      setFaultAlgorithm(al);
      setOffnormalAlgorithm(new BOffnormalAlgorithm());
    }
    else if (getSecurityAlgorithm() == BSecurityAlgorithmEnum.doorForced)
    {
      setFlags(alarmEnable, getFlags(alarmEnable) | 0x1);
      setFlags(toOffnormalText, getFlags(toOffnormalText) | 0x1);
      setFlags(toNormalText, getFlags(toNormalText) | 0x1);
      setFlags(toFaultText, getFlags(toFaultText) | 0x1 | 0x4);
      setFlags(offnormalAlgorithm, getFlags(offnormalAlgorithm) | 0x1);
      setFlags(faultAlgorithm, getFlags(faultAlgorithm) | 0x1);
      if (isExternallyControlled()) {
        setFlags(alarmInhibit, getFlags(alarmInhibit) | 0x1);
      } else {
        setFlags(alarmInhibit, getFlags(alarmInhibit) & 0xFFFFFFFE & 0xFFFFFFFB);
      }
      // Door and timeout modes keep the fault text at its default and read their offnormal and
      // normal texts from lexicon keys named after the mode.
      setToFaultText(BFormat.DEFAULT);
      setToOffnormalText(BFormat.make(BAccessNetwork.lex.getText("doorForcedAlarm.offNormalText")));
      setToNormalText(BFormat.make(BAccessNetwork.lex.getText("doorForcedAlarm.toNormalText")));
      if (getOffnormalAlgorithm().getType().equals(BOffnormalAlgorithm.TYPE)) {
        setOffnormalAlgorithm(new BBooleanChangeOfStateAlgorithm());
      }
      setFaultAlgorithm(new BFaultAlgorithm());
    }
    else if (getSecurityAlgorithm() == BSecurityAlgorithmEnum.doorHeldOpen)
    {
      setFlags(alarmEnable, getFlags(alarmEnable) | 0x1);
      setFlags(toOffnormalText, getFlags(toOffnormalText) | 0x1);
      setFlags(toNormalText, getFlags(toNormalText) | 0x1);
      setFlags(toFaultText, getFlags(toFaultText) | 0x1 | 0x4);
      setFlags(offnormalAlgorithm, getFlags(offnormalAlgorithm) | 0x1);
      setFlags(faultAlgorithm, getFlags(faultAlgorithm) | 0x1);
      if (isExternallyControlled()) {
        setFlags(alarmInhibit, getFlags(alarmInhibit) | 0x1);
      } else {
        setFlags(alarmInhibit, getFlags(alarmInhibit) & 0xFFFFFFFE & 0xFFFFFFFB);
      }
      setToFaultText(BFormat.DEFAULT);
      setToOffnormalText(BFormat.make(BAccessNetwork.lex.getText("doorHeldOpenAlarm.offNormalText")));
      setToNormalText(BFormat.make(BAccessNetwork.lex.getText("doorHeldOpenAlarm.toNormalText")));
      if (getOffnormalAlgorithm().getType().equals(BOffnormalAlgorithm.TYPE)) {
        setOffnormalAlgorithm(new BBooleanChangeOfStateAlgorithm());
      }
      setFaultAlgorithm(new BFaultAlgorithm());
    }
    else if (getSecurityAlgorithm() == BSecurityAlgorithmEnum.intrusionTimeout)
    {
      setFlags(alarmEnable, getFlags(alarmEnable) | 0x1);
      setFlags(toOffnormalText, getFlags(toOffnormalText) | 0x1);
      setFlags(toNormalText, getFlags(toNormalText) | 0x1);
      // Unlike the door and exit request modes, the fault text here gets only bit 0x4, not bit
      // 0x1.
      setFlags(toFaultText, getFlags(toFaultText) | 0x4);
      setFlags(offnormalAlgorithm, getFlags(offnormalAlgorithm) | 0x1);
      setFlags(faultAlgorithm, getFlags(faultAlgorithm) | 0x1);
      if (isExternallyControlled()) {
        setFlags(alarmInhibit, getFlags(alarmInhibit) | 0x1);
      } else {
        setFlags(alarmInhibit, getFlags(alarmInhibit) & 0xFFFFFFFE & 0xFFFFFFFB);
      }
      setToFaultText(BFormat.DEFAULT);
      setToOffnormalText(BFormat.make(BAccessNetwork.lex.getText("intrusionTimeoutAlarm.offNormalText")));
      setToNormalText(BFormat.make(BAccessNetwork.lex.getText("intrusionTimeoutAlarm.toNormalText")));
      if (getOffnormalAlgorithm().getType().equals(BOffnormalAlgorithm.TYPE)) {
        setOffnormalAlgorithm(new BBooleanChangeOfStateAlgorithm());
      }
      setFaultAlgorithm(new BFaultAlgorithm());
    }
    else if (getSecurityAlgorithm() == BSecurityAlgorithmEnum.exitRequestTimeout)
    {
      setFlags(alarmEnable, getFlags(alarmEnable) | 0x1);
      setFlags(toOffnormalText, getFlags(toOffnormalText) | 0x1);
      setFlags(toNormalText, getFlags(toNormalText) | 0x1);
      setFlags(toFaultText, getFlags(toFaultText) | 0x1 | 0x4);
      setFlags(offnormalAlgorithm, getFlags(offnormalAlgorithm) | 0x1);
      setFlags(faultAlgorithm, getFlags(faultAlgorithm) | 0x1);
      if (isExternallyControlled()) {
        setFlags(alarmInhibit, getFlags(alarmInhibit) | 0x1);
      } else {
        setFlags(alarmInhibit, getFlags(alarmInhibit) & 0xFFFFFFFE & 0xFFFFFFFB);
      }
      setToFaultText(BFormat.DEFAULT);
      setToOffnormalText(BFormat.make(BAccessNetwork.lex.getText("exitRequestTimeout.offNormalText")));
      setToNormalText(BFormat.make(BAccessNetwork.lex.getText("exitRequestTimeout.toNormalText")));
      if (getOffnormalAlgorithm().getType().equals(BOffnormalAlgorithm.TYPE)) {
        setOffnormalAlgorithm(new BBooleanChangeOfStateAlgorithm());
      }
      setFaultAlgorithm(new BFaultAlgorithm());
    }
  }
  
  /**
   * Only the alarm class slot is relabelled, using lexicon key
   * AccessAlarmSourceExt.alarmClass.<tag>. In supervision fault mode the parent's type name goes
   * before the tag, giving AccessAlarmSourceExt.alarmClass.<parent type>.<tag>, so the label can
   * differ per parent type. All other slots fall through to the superclass.
   */
  public String getDisplayName(Slot slot, Context cx)
  {
    if (slot == alarmClass)
    {
      if (getSecurityAlgorithm() == BSecurityAlgorithmEnum.supervisionFault) {
        return BAccessNetwork.lex.getText("AccessAlarmSourceExt.alarmClass." + getParent().getType().getTypeName() + "." + getSecurityAlgorithm().getTag());
      }
      return BAccessNetwork.lex.getText("AccessAlarmSourceExt.alarmClass." + getSecurityAlgorithm().getTag());
    }
    return super.getDisplayName(slot, cx);
  }
  
  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    // Changes arriving before the component runs, such as while it loads, are ignored; started
    // applies the mode at that point instead.
    if (!isRunning()) {
      return;
    }
    if (p.equals(securityAlgorithm)) {
      handleSecurityAlgorithm();
    }
  }
}
