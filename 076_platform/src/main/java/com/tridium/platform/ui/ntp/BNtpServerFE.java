package com.tridium.platform.ui.ntp;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.naming.SlotPath;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

import com.tridium.platform.ntp.BNtpServer;
import com.tridium.platform.ui.util.BCoordinatedGridPane;

/**
 * BNtpServerFE edits one time server of an NTP server vector: its address
 * (and, in subclasses, its options), as one row of the vector's editor.
 */
@NiagaraType(agent = @AgentOn(types = "platform:NtpServer"))
public class BNtpServerFE
  extends BWbFieldEditor
{
  /**
   * Hidden actions through which the row's widget events are fired as the editor's own.
   */
  public static final Action propagateFocusEvent = newAction(Flags.HIDDEN, new BWidgetEvent(), null);
  public static final Action propagateKeyEvent = newAction(Flags.HIDDEN, new BWidgetEvent(), null);
  public static final Action propagateMouseEvent = newAction(Flags.HIDDEN, new BWidgetEvent(), null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNtpServerFE.class);

  public BNtpServerFE()
  {
    grid = new BCoordinatedGridPane(1);
    grid.add(null, addressFe = new BTextField("", 32));
    // Typing marks the editor modified; Enter fires its actionPerformed.
    linkTo(addressFe, BTextField.textModified, setModified);
    linkTo(addressFe, BTextField.actionPerformed, actionPerformed);
    setContent(grid);
  }

  /** The header row naming the columns; the base has one, the address. */
  public BWidget makeHeader() { return null; }

  /** Lines the row's columns up with the vector's header. */
  public void useHeader(BWidget header) { this.header = header; }

  /** The events of the row's widgets are fired as the editor's own. */
  public void doPropagateFocusEvent(BWidgetEvent e) { fire(focusEvent, e, null); }
  public void doPropagateKeyEvent(BWidgetEvent e) { fire(keyEvent, e, null); }
  public void doPropagateMouseEvent(BWidgetEvent e) { fire(mouseEvent, e, null); }

  /** An address is required. */
  public void doValidate(Context cx)
    throws Exception
  {
    // Whitespace alone counts as missing.
    if (addressFe.getText().trim().isEmpty()) throw new Exception("Missing NTP server address");
  }

  /** The slot name of the server the row holds: its address, escaped. */
  public String getServerPropertyName(Context cx)
    throws Exception
  {
    // Escaped so any address text is a legal slot name; two rows with the same address give the
    // same name.
    return SlotPath.escape(addressFe.getText().trim());
  }

  protected void doLoadValue(BObject value, Context cx)
    throws Exception
  {
    // The value must be a BNtpServer.
    addressFe.setText(((BNtpServer)value).getAddress());
  }

  protected BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    // the mode and options of the server loaded stay; a new row is a server polled at start
    boolean loaded = value instanceof BNtpServer;
    // A loaded server keeps its mode and options; a new row with address X becomes "server X
    // iburst".
    return new BNtpServer((loaded ? ((BNtpServer)value).getMode() : "server") + " " + addressFe.getText().trim() + " "
      + (loaded ? ((BNtpServer)value).getOptions() : "iburst"));
  }

  protected void doSetReadonly(boolean readonly) { addressFe.setEditable(!readonly); }

  protected BCoordinatedGridPane grid;
  protected BTextField addressFe;
  protected BWidget header;
  boolean readonlyInitialized;
}
