/*
 * Folder component that holds data policies. When a child is renamed and that child is a
 * BAnalyticDataPolicy, the folder has it rerun updateConfig, then passes the rename to the
 * superclass.
 */
package com.norderio.analytics.data;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType 
public class BAnalyticDataFolder 
  extends BComponent
{
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAnalyticDataFolder.class);

////////////////////////////////////////////////////////////////
// BObject
////////////////////////////////////////////////////////////////

  @Override
  public BIcon getIcon() { return icon; }

  public void renamed(Property property, String newName, Context cx)
  {
    // get(property) returns the renamed child; children that are not policies are ignored.
    BObject obj = get(property);
    if( obj instanceof BAnalyticDataPolicy )
      ((BAnalyticDataPolicy)obj).updateConfig();

    super.renamed(property, newName, cx);
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static BIcon icon = BIcon.make(BIcon.std("folder.png"), BIcon.std("badges/library.png"));

}
