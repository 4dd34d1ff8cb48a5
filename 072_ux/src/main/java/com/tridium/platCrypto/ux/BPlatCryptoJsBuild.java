/*
 * Declares the singleton JavaScript build for the platCrypto module, naming its minified bundle
 * and the types it depends on. The module's editors and views pass its TYPE to JsInfo.make as
 * their dependency.
 */
package com.tridium.platCrypto.ux;

import javax.baja.bajaui.ux.BBajauiJsBuild;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

/**
 * BPlatCryptoJsBuild provides all JavaScript resources for platCrypto.
 */
@NiagaraType
@NiagaraSingleton
public final class BPlatCryptoJsBuild
  extends BJsBuild
{

  private BPlatCryptoJsBuild()
  {
    // The dependencies are the bajaui build and this module's CSS resource, so both are tied to
    // the bundle.
    super(
      "platCrypto",
      BOrd.make("module://platCrypto/rc/platCrypto.built.min.js"),
      new Type[]{ BBajauiJsBuild.TYPE, BPlatCryptoCssResource.TYPE }
    );
  }

//region Singleton

  public static final BPlatCryptoJsBuild INSTANCE = new BPlatCryptoJsBuild();

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BPlatCryptoJsBuild.class);

//endregion

}
