/*
 * Marker type for JavaScript ord choosers, adding only a registered Type.
 */
package com.tridium.webeditors.ux.util;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BIJavaScript;

@NiagaraType
public interface BIJavaScriptOrdChooser
  extends BIJavaScript
{
  Type TYPE = Sys.loadType(BIJavaScriptOrdChooser.class);
}
