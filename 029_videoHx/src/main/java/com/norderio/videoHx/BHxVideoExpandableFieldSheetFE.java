/*
 * Provides an expandable field-sheet editor for driver addresses and several video configuration
 * types. getExpandedTab builds the usual expanded tab from the base editor, then has VideoHxUtil
 * register optional field editors on that same tab. BHxVideoFieldSheet puts this singleton in
 * place of expandable and complex-field editors, so those tabs are expanded through this method.
 */
package com.norderio.videoHx;

import com.tridium.smartTableHx.tab.Tab;
import com.norderio.entsecHx.securityUtilHx.fieldeditors.BHxExpandableFieldSheetFE;

import javax.baja.hx.HxOp;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHxVideoExpandableFieldSheetFE specifies the implicit behavior for
 * higher order components.
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "ndriver:Address","nvideo:VideoDeviceId","nvideo:VideoCameraInfo","nvideo:CameraControlTimings","nvideo:VideoSourcePreferences" },
    requiredPermissions = "r",
    app = "entsec"
  )
)
@NiagaraSingleton
public class BHxVideoExpandableFieldSheetFE
  extends BHxExpandableFieldSheetFE
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  /**
   * Return the Type registered for this class.
   */

  @Override
  public Type getType()
  {
  	return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BHxVideoExpandableFieldSheetFE.class);
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public static final BHxVideoExpandableFieldSheetFE INSTANCE = new BHxVideoExpandableFieldSheetFE();

  protected BHxVideoExpandableFieldSheetFE()
  {
  }

  public Tab getExpandedTab(HxOp op)
  {
    Tab tab =  super.getExpandedTab(op);
    // The base tab must be built first, since the optional editors are registered on it. The same
    // tab object is returned.
    VideoHxUtil.registerOptionalFieldEditors(tab, op);
   return tab;
  }
}
