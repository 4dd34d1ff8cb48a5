package com.tridium.lonworks.ux;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BCssResource;

/**
 * BLonworksCssResource is the  css resource for the Lonworks module.  Add more ord targets
 * here as css files are added to the module.
 */
@NiagaraType
@NiagaraSingleton
public final class BLonworksCssResource
  extends BCssResource
{
  /**
   * Constructor.
   */
  private BLonworksCssResource()
  {
    // Each ord in this array is a stylesheet served with the module; a css file added to the
    // module is only picked up once it is listed here.
    super(new BOrd[]{
      BOrd.make("module://lonworks/rc/lonworks.css")
    });
  }

  /**
   * getType must return this class's own TYPE so the registry sees the resource as itself and not
   * as the base css resource.
   */
  @Override
  public Type getType() {
    return TYPE;
  }

  /** Instance of the css resource. */
  public final static BLonworksCssResource INSTANCE = new BLonworksCssResource();

  /** Type for this BLonworksCssResource.*/
  public final static Type TYPE = Sys.loadType(BLonworksCssResource.class);
}
