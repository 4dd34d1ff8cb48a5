package com.norderio.analytics.ui;

import com.tridium.workbench.fieldeditors.facets.BFacetsEditor;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * Dialog editing the facets of an analytic value.
 */
@NiagaraType
public class BAnalyticFacetsEditor
  extends BFacetsEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAnalyticFacetsEditor.class);

  /**
   * The facets as edited in the dialog, or null when it is cancelled or read only.
   */
  public static BFacets open(BWidget owner, BFacets facets, boolean readonly)
    throws Exception
  {
    // Only supplies the title; the facets and the readonly flag are passed through unchanged.
    return BFacetsEditor.open(owner, Ui.lex("facets"), facets, readonly);
  }
}
