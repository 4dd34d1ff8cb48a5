// Stand-in for the host framework's template module (absent): removes the links and relations that tie a deployed template to the station.
package com.tridium.template;

import java.util.List;

import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;

public final class UpgradeUtil
{
  private UpgradeUtil() {}

  /** Removes the links into the template's input slots named in defs. */
  public static void deleteTemplateInputLinks(BComponent template, List<String> defs)
  {
    for (BLink l : template.getLinks())
      if (defs.contains(l.getTargetSlotName())) template.remove(l);
  }

  /** Removes the links out of the template's output slots named in defs, from the components they feed. */
  public static void deleteTemplateOutputLinks(BComponent template, List<String> defs)
  {
    for (BComponent c : template.getParentComponent() == null ? new BComponent[0] : template.getParentComponent().getChildComponents())
      for (BLink l : c.getLinks())
        if (defs.contains(l.getSourceSlotName()) && template.getHandleOrd().equals(l.getSourceOrd())) c.remove(l);
  }

  /** Relations are links here: the ones into the slots named in defs. */
  public static void deleteTemplateInputRelations(BComponent template, List<String> defs) { deleteTemplateInputLinks(template, defs); }

  public static void deleteTemplateOutputRelations(BComponent template, List<String> defs) { deleteTemplateOutputLinks(template, defs); }
}
