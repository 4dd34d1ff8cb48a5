/*
 * Registers a singleton CSS resource that points at the module's platCrypto.css stylesheet, so
 * other types can name it as a dependency.
 */
package com.tridium.platCrypto.ux;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BCssResource;

/**
 * BPlatCryptoCssResource provides the CSS resources for this module.
 */
@NiagaraType
@NiagaraSingleton
public class BPlatCryptoCssResource
  extends BCssResource
{

  private BPlatCryptoCssResource()
  {
    // The stylesheet ord is fixed when the object is built, and BPlatCryptoJsBuild lists this
    // type's TYPE among its dependencies.
    super(new BOrd[] { BOrd.make("module://platCrypto/rc/platCrypto.css") });
  }

//region Singleton

  public static final BPlatCryptoCssResource INSTANCE = new BPlatCryptoCssResource();

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BPlatCryptoCssResource.class);

//endregion

}
