/*
 * Edits XProtect camera info using the generic video camera info editor, with one change: after
 * the parent sets which capability checkboxes are enabled, store-preset, iris and focus are always
 * forced off and disabled. The value being loaded is kept in a field before the parent loads it.
 */
package com.tridium.xprotect.ui;

import com.tridium.nvideo.datatypes.BVideoCameraInfo;
import com.tridium.nvideo.ui.BVideoCameraInfoFE;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(agent = @AgentOn(types = { "xprotect:XProtectCameraInfo" }))
public class BXProtectCameraInfoFE
   extends BVideoCameraInfoFE

{
   @Override
   public Type getType()
   {
      return TYPE;
   }
   
   public static final Type TYPE = Sys.loadType(BXProtectCameraInfoFE.class);
   
   // Assigned on each load, before the parent class processes the value.
   BVideoCameraInfo loadedValue;
   
   @Override
   protected void doLoadValue(BObject value, Context cx)
      throws Exception
   {
      loadedValue = (BVideoCameraInfo)value;
      super.doLoadValue(value, cx);
   }
   
   @Override
   protected void updateEnabledFlagOnCheckboxes()
   {
      // The parent runs first so that these three boxes end up cleared and disabled whatever it
      // decided; calling it afterwards would let it re-enable them.
      super.updateEnabledFlagOnCheckboxes();
      
      // Presets
      supportsStorePreset.setEnabled(false);
      supportsStorePreset.setSelected(false);
      
      // Iris
      supportsIris.setEnabled(false);
      supportsIris.setSelected(false);
      
      // Focus
      supportsFocus.setEnabled(false);
      supportsFocus.setSelected(false);
   }
}
