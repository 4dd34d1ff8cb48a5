/*
 * Defines a singleton for the file module's minified JavaScript build. The build is registered
 * with two types: the web editors build and the file stylesheet resource.
 */
package com.tridium.file.ux;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

/**
 * BFileJsBuild represents the file module JavaScript build file for the
 * optimized minified module file.
 *
 */
@NiagaraType
@NiagaraSingleton
public final class BFileJsBuild extends BJsBuild
{
  public static final BFileJsBuild INSTANCE = new BFileJsBuild();
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileJsBuild.class);

  private BFileJsBuild() 
  { 
    // The build name "file" and the minified script ord go to the superclass. The other builds and
    // resources are named by Type, not by instance. BFileJsMenuAgent refers to this build the same
    // way, through TYPE.
    super("file",BOrd.make("module://file/rc/file.built.min.js"), 
        new Type[] { BWebEditorsJsBuild.TYPE, BFileCssResource.TYPE }); 
  }
}
