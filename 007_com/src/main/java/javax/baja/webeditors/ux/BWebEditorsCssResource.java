/*
 * Gathers the webEditors stylesheets into one singleton CSS resource. BWebEditorsJsBuild lists its
 * Type among its dependencies, so these sheets are tied to that build.
 */
package javax.baja.webeditors.ux;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BCssResource;

/**
 * WEB Editors CSS stylesheet resources.
 *
 */
@NiagaraType
@NiagaraSingleton
public class BWebEditorsCssResource
  extends BCssResource
{
  public static final BWebEditorsCssResource INSTANCE = new BWebEditorsCssResource();

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BWebEditorsCssResource.class);
  
  /**
   * Private, so INSTANCE is the only object of this class.
   */
  private BWebEditorsCssResource()
  {
    // Each ord names a stylesheet under the webEditors module's rc folder. To add a sheet, append
    // its ord here.
    super(new BOrd[] {
      BOrd.make("module://webEditors/rc/fe/webEditors-structure.css"),
      BOrd.make("module://webEditors/rc/wb/composite/style/CompositeEditor.css"),
      BOrd.make("module://webEditors/rc/wb/mixin/PropertySheetDragSupport.css"),
      BOrd.make("module://webEditors/rc/wb/mixin/PropertySheetRowDragSupport.css"),
      BOrd.make("module://webEditors/rc/wb/mixin/PropertySheetRowLinkSupport.css"),
      BOrd.make("module://webEditors/rc/wb/profile/profile.css"),
      BOrd.make("module://webEditors/rc/wb/tree/NavTreeStyle.css")
    });
  }
}
