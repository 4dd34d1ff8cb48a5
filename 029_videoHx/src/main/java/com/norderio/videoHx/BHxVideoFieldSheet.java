package com.norderio.videoHx;

import com.tridium.smartTableHx.BHxFieldSheet;
import com.tridium.smartTableHx.fieldeditors.BHxSmartDefaultFE;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.entsecHx.securityUtilHx.fieldeditors.BHxExpandableFieldSheetFE;

import javax.baja.driver.ping.BPingHealth;
import javax.baja.hx.HxOp;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHxVideoFieldSheet specifies the implicit behavior for
 * default behaviors of large objects and containers.
 */

@NiagaraType
@NiagaraSingleton
public class BHxVideoFieldSheet
  extends BHxFieldSheet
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
  public static final Type TYPE = Sys.loadType(BHxVideoFieldSheet.class);
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

protected BHxVideoFieldSheet()
{
}

public static final BHxVideoFieldSheet INSTANCE = new BHxVideoFieldSheet();

/**
 * Replaces the editors of expandable and complex fields, except ping
 * health, with the video expandable field sheet editor.
 *
 * @param op the current Hx operation
 */
public Tab[] getTabs(HxOp op)
{
  //retrieve the default tabs for this op
  Tab[] tabs = super.getTabs(op);
  // Replaces the editor in each tab in place and returns the same array.
  for(int i = 0; i < tabs.length; i++)
  {
    // Ping health tabs keep their default editor.
    if( tabs[i].op.get() instanceof BPingHealth)
      continue;
    // Expandable editors, and default editors on complex values, both become the video expandable
    // editor.
    if(tabs[i].view instanceof  BHxExpandableFieldSheetFE)
      tabs[i].view = BHxVideoExpandableFieldSheetFE.INSTANCE;
    else if((tabs[i].view instanceof BHxSmartDefaultFE) && (tabs[i].op.get() instanceof BComplex))
      tabs[i].view = BHxVideoExpandableFieldSheetFE.INSTANCE;
  }

  return tabs;
}


}
