/*
 * Edits one Win32 NTP server entry as a single row of four widgets: an address text field,
 * booleans for special poll interval and fallback only, and a peer mode choice. makeHeader builds
 * a matching four-column label row that the list editor shows above all rows. Loading copies the
 * server's values into the widgets, saving writes them back onto the passed server, and
 * getServerPropertyName derives the property name from the unsaved widget values. The widgets'
 * focus and mouse events, plus the address field's key events, are re-fired through this editor's
 * propagate actions.
 */
package com.tridium.platform.ui.ntp;

import com.tridium.platform.ntp.BNtpMode;
import com.tridium.platform.ui.util.BCoordinatedGridPane;
import com.tridium.platform.ui.util.BLimitedFrozenEnumFE;
import com.tridium.platform.win32.BNtpServerWin32;
import com.tridium.ui.util.LabelUtil;
import com.tridium.workbench.fieldeditors.BBooleanFE;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.util.LexiconText;

@NiagaraType(
  agent = @AgentOn(
    types = "platform:NtpServerWin32",
    requiredPermissions = "W"
  )
)

public class BNtpServerWin32FE
  extends BNtpServerFE
{

  /**
   * Labels appear in the same column order in which the constructor adds the row widgets; both use
   * a four-column BCoordinatedGridPane.
   */
  public BWidget makeHeader()
  {
    BCoordinatedGridPane header = new BCoordinatedGridPane(4);
    header.setHalign(BHalign.left);
    header.setColumnAlign(BHalign.center);

    header.add(null, LabelUtil.makeLabel(LexiconText.make("platform", "NtpPlatformService.address.label"), true));
    header.add(null, LabelUtil.makeLabel(LexiconText.make("platform", "NtpPlatformServiceWin32.useSpecialPollInterval.label"), true));
    header.add(null, LabelUtil.makeLabel(LexiconText.make("platform", "NtpPlatformServiceWin32.fallback.label"), true));
    header.add(null, LabelUtil.makeLabel(LexiconText.make("platform", "NtpPlatformServiceWin32.peerMode.label"), true));

    return header;
  }


  /**
   * Widgets are created once, and peer mode starts at unspecified with the limited facets so it
   * holds a value before any load.
   */
  public BNtpServerWin32FE()
  {
    grid = new BCoordinatedGridPane(4);
    grid.setHalign(BHalign.left);
    grid.setColumnAlign(BHalign.center);

    grid.add(null, addressFe = new BTextField("", 32));
    linkTo(addressFe, BTextField.textModified, setModified);
    linkTo(addressFe, BTextField.actionPerformed, actionPerformed);
    linkTo(addressFe, BTextField.focusEvent, propagateFocusEvent);
    linkTo(addressFe, BTextField.keyEvent, propagateKeyEvent);
    linkTo(addressFe, BTextField.mouseEvent, propagateMouseEvent);

    grid.add(null, specialPollFe = new BBooleanFE());
    linkTo(specialPollFe, BBooleanFE.pluginModified, setModified);
    linkTo(specialPollFe, BBooleanFE.focusEvent, propagateFocusEvent);
    linkTo(specialPollFe, BBooleanFE.mouseEvent, propagateMouseEvent);

    grid.add(null, fallbackFe = new BBooleanFE());
    linkTo(fallbackFe, BBooleanFE.pluginModified, setModified);
    linkTo(fallbackFe, BBooleanFE.focusEvent, propagateFocusEvent);
    linkTo(fallbackFe, BBooleanFE.mouseEvent, propagateMouseEvent);

    grid.add(null,peerModeFe = new BLimitedFrozenEnumFE());
    peerModeFe.loadValue(BNtpMode.unspecified,PEER_MODE_FACETS);
    linkTo(peerModeFe, BLimitedFrozenEnumFE.pluginModified, setModified);
    linkTo(peerModeFe, BLimitedFrozenEnumFE.focusEvent, propagateFocusEvent);
    linkTo(peerModeFe, BLimitedFrozenEnumFE.mouseEvent, propagateMouseEvent);

    setContent(grid);
  }

  /**
   * Builds the server string from the current widget values rather than the loaded server, then
   * asks the current value to map it to a property name. The vector editor uses this to catch
   * duplicate rows before saving.
   */
  public String getServerPropertyName(Context cx)
    throws Exception
  {
    BNtpServerWin32 factory = (BNtpServerWin32)getCurrentValue();
    return factory.getPropertyName(factory.getServerString(addressFe.getText(), ((BBoolean)specialPollFe.saveValue(cx)).getBoolean(),
        ((BBoolean)fallbackFe.saveValue(cx)).getBoolean(), (BNtpMode)peerModeFe.saveValue(cx)));
  }

  protected void doLoadValue(BObject value, Context cx)
    throws Exception
  {
    BNtpServerWin32 server = (BNtpServerWin32)value;
    // Read-only state comes from the server's slot flags in its parent, and only while
    // readonlyInitialized is still false.
    if (!readonlyInitialized && server.getParent() != null)
    {
      BComplex parent = server.getParent();
      int flags = parent.loadSlots().getFlags(server.getPropertyInParent());
      setReadonly((flags & Flags.READONLY) > 0);
    }

    addressFe.setText(server.getAddress());
    specialPollFe.loadValue(BBoolean.make(server.getUseSpecialPollInterval()));
    fallbackFe.loadValue(BBoolean.make(server.getFallbackOnly()));
    // Reloads with PEER_MODE_FACETS so the choice stays limited to the same range as in the
    // constructor.
    peerModeFe.loadValue(server.getPeerMode(),PEER_MODE_FACETS);
  }

  protected BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    // Mutates and returns the passed server itself.
    BNtpServerWin32 server = (BNtpServerWin32)value;
    server.setAddress(addressFe.getText());
    server.setUseSpecialPollInterval(((BBoolean)specialPollFe.saveValue(cx)).getBoolean());
    server.setFallbackOnly(((BBoolean)fallbackFe.saveValue(cx)).getBoolean());
    server.setPeerMode((BNtpMode)peerModeFe.saveValue(cx));

    return server;
  }

  /**
   * The boolean and peer mode editors are enabled or disabled together with this editor.
   */
  public void setEnabled(boolean isEnabled)
  {
    super.setEnabled(isEnabled);
    specialPollFe.setEnabled(isEnabled);
    fallbackFe.setEnabled(isEnabled);
    peerModeFe.setEnabled(isEnabled);
  }

  /**
   * Read-only is pushed down to the boolean and peer mode editors after the superclass handles its
   * own part.
   */
  protected void doSetReadonly(boolean readonly)
  {
    super.doSetReadonly(readonly);
    specialPollFe.setReadonly(readonly);
    fallbackFe.setReadonly(readonly);
    peerModeFe.setReadonly(readonly);
  }


  /**
   * Protected, so subclasses can reach each column's editor.
   */
  protected BBooleanFE specialPollFe;
  protected BBooleanFE fallbackFe;
  protected BLimitedFrozenEnumFE peerModeFe;

  // peer mode choices limited to unspecified, symmetricActive and client
  protected static final BFacets PEER_MODE_FACETS = BFacets.make(BFacets.RANGE,BEnumRange.make(null,new int[] {0,1,3},new String[] {BNtpMode.unspecified.getTag(),BNtpMode.symmetricActive.getTag(),BNtpMode.client.getTag()}));

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNtpServerWin32FE.class);
}
