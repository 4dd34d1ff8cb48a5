package com.norderio.analytics.algorithm;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAlgorithmFolder is the algorithm container component.
 */
@NiagaraType
public class BAlgorithmFolder extends BComponent
{
  //region Type
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlgorithmFolder.class);

  //endregion Type
  

  //region Entry Points

  @Override
  public BIcon getIcon()
  {
    return icon;
  }

  @Override
  public void renamed(Property property, String oldName, Context cx)
  {
    // Algorithm ids come from names, so a renamed algorithm must re-register under its new id.
    BObject obj = get(property);
    if (obj instanceof BAlgorithm)
      ((BAlgorithm)obj).updateConfig();
    super.renamed(property, oldName, cx);
  }

  //endregion Entry Points

  //region Icon

  private static BIcon icon = BIcon.make(BIcon.std("folder.png"), BIcon.std("badges/gear.png"));

  //endregion Icon
}
