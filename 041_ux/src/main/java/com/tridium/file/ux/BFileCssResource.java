/*
 * Defines a singleton stylesheet resource that points only at the file module's file.css.
 * BFileJsBuild lists this resource's Type alongside its own script.
 */
package com.tridium.file.ux;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BCssResource;

/**
 * BFileCssResource represents the StyleSheets CSS resource.
 *
 */
@NiagaraType
@NiagaraSingleton
public class BFileCssResource extends BCssResource
{

  public static final BFileCssResource INSTANCE = new BFileCssResource();
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileCssResource.class);

  /**
   * The constructor is private, so INSTANCE is the only object. It passes the superclass a
   * one-element ord array.
   */
  private BFileCssResource() { super(new BOrd[] { BOrd.make("module://file/rc/file.css") }); }
}
