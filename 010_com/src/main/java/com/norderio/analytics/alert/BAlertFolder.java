/*
 * Defines a plain component container for alerts, shown with a folder icon badged with a warning.
 */
package com.norderio.analytics.alert;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
/**
 * Basic component containers for alerts.
 */
public class BAlertFolder extends BComponent
{
  @Override
  public Type getType()
  {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BAlertFolder.class);

  @Override
  public BIcon getIcon()
  {
    return icon;
  }

  /**
   * The icon is built once and shared by every instance.
   */
  private static BIcon icon = BIcon.make(BIcon.std("folder.png"), BIcon.std("badges/warning.png"));
}
