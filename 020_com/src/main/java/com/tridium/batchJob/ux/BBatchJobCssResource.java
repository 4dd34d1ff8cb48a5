/*
 * Registers the batchJob module's batchJob.css stylesheet as a web CSS resource. One shared
 * instance is built through the private constructor and exposed as INSTANCE.
 */
package com.tridium.batchJob.ux;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BCssResource;

/**
 * BBatchJobCssResource object.
 */
@NiagaraType
@NiagaraSingleton
public final class BBatchJobCssResource extends BCssResource {

  /**
    * Slot for the <code>singleton</code> static field.
    */
  public static final BBatchJobCssResource INSTANCE = new BBatchJobCssResource();
  
  /**
   * Private constructor.
   */
  private BBatchJobCssResource()
  {
    // The stylesheet is passed as a one-element ord array, so another stylesheet is added here as
    // another element.
    super(new BOrd[]{BOrd.make("module://batchJob/rc/batchJob.css")});
  }   

// Type  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBatchJobCssResource.class);
}
