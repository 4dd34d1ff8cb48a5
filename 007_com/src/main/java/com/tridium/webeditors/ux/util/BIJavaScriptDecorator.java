/*
 * Marker type for JavaScript decorators, adding only a registered Type to BIJavaScript.
 */
package com.tridium.webeditors.ux.util;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BIJavaScript;

@NiagaraType   
public interface BIJavaScriptDecorator
  extends BIJavaScript
{
  Type TYPE = Sys.loadType(BIJavaScriptDecorator.class);
}
