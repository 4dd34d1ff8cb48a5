package com.tridium.nvideo.ui;

import com.tridium.nvideo.datatypes.BVideoCameraInfo;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * Field editor of a camera's PTZ capabilities: a toggle per capability.
 */
@NiagaraType(agent = @AgentOn(types = { "nvideo:VideoCameraInfo" }))
public class BVideoCameraInfoFE
  extends BWbFieldEditor
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoCameraInfoFE.class);

  /** The toggles in a column; a click marks the editor modified. */
  public BVideoCameraInfoFE()
  {
    // The toggles sit in a single column.
    BGridPane grid = new BGridPane(1);
    // This order sets the row order; updateEnabledFlagOnCheckboxes lists the same six.
    for (BToggleButton b : new BToggleButton[] { supportsPanTilt, supportsZoom, supportsFocus, supportsIris, supportsMoveToPreset, supportsStorePreset })
    {
      grid.add(null, b);
      // Any click marks the editor modified, so the change can be saved.
      linkTo(null, b, BToggleButton.actionPerformed, setModified);
    }
    setContent(grid);
  }

  /** Shows the capabilities of the camera info. */
  protected void doLoadValue(BObject value, Context cx)
    throws Exception
  {
    // A value that is not a BVideoCameraInfo fails the cast.
    BVideoCameraInfo info = (BVideoCameraInfo)value;
    supportsPanTilt.setSelected(info.getSupportsPanTilt());
    supportsZoom.setSelected(info.getSupportsZoom());
    supportsFocus.setSelected(info.getSupportsFocus());
    supportsIris.setSelected(info.getSupportsIris());
    supportsMoveToPreset.setSelected(info.getSupportsMoveToPreset());
    supportsStorePreset.setSelected(info.getSupportsStorePreset());
    // Enabling runs after the selections are set, so a subclass sees the loaded values.
    updateEnabledFlagOnCheckboxes();
  }

  /** The camera info with the checked capabilities. */
  protected BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    // The passed info is changed in place and returned, not copied.
    BVideoCameraInfo info = (BVideoCameraInfo)value;
    info.setSupportsPanTilt(supportsPanTilt.getSelected());
    info.setSupportsZoom(supportsZoom.getSelected());
    info.setSupportsFocus(supportsFocus.getSelected());
    info.setSupportsIris(supportsIris.getSelected());
    info.setSupportsMoveToPreset(supportsMoveToPreset.getSelected());
    info.setSupportsStorePreset(supportsStorePreset.getSelected());
    return info;
  }

  /** Every capability can be edited; drivers lock the ones their cameras never have. */
  protected void updateEnabledFlagOnCheckboxes()
  {
    BToggleButton[] all = { supportsPanTilt, supportsZoom, supportsFocus, supportsIris, supportsMoveToPreset, supportsStorePreset };
    // Subclasses disable the capabilities their cameras lack by overriding this.
    for (BToggleButton b : all) b.setEnabled(true);
  }

  // Each label text is the capability's property name.
  protected BToggleButton supportsPanTilt = new BToggleButton("supportsPanTilt");
  protected BToggleButton supportsZoom = new BToggleButton("supportsZoom");
  protected BToggleButton supportsFocus = new BToggleButton("supportsFocus");
  protected BToggleButton supportsIris = new BToggleButton("supportsIris");
  protected BToggleButton supportsMoveToPreset = new BToggleButton("supportsMoveToPreset");
  protected BToggleButton supportsStorePreset = new BToggleButton("supportsStorePreset");
}
