/*
 * Marker type implemented by BPropertySheet, adding only a registered Type to BIJavaScript.
 */
package com.tridium.webeditors.ux.views;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BIJavaScript;

@NiagaraType
public interface BIPropertySheet
  extends BIJavaScript
{
  Type TYPE = Sys.loadType(BIPropertySheet.class);
}
