package com.tridium.workbench.web.browser;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIWebBrowserImpl marks a web browser widget backed by a browser engine.
 */
@NiagaraType
public interface BIWebBrowserImpl
  extends BInterface
{
  /**
   * This is the marker's Niagara type, loaded through Sys like the types of classes.
   */
  Type TYPE = Sys.loadType(BIWebBrowserImpl.class);
}
