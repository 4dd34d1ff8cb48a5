package com.tridium.workbench.util;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BLabelPane;
import javax.baja.ui.pane.BTabbedPane;

/**
 * BMiniTabbedPane is a compact tabbed pane with its tabs on the given edge.
 */
@NiagaraType
public class BMiniTabbedPane
  extends BTabbedPane
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMiniTabbedPane.class);

  /**
   * With no edge given, the tabs sit on top.
   */
  public BMiniTabbedPane() { this(BValign.top); }

  public BMiniTabbedPane(BValign tabAlign)
  {
    this.tabAlign = tabAlign;
  }

  /** The edge the tabs sit on. */
  public BValign getTabAlign() { return tabAlign; }

  /**
   * Selects the tab whose content is the widget and fires selectionModified;
   * nothing happens when no tab holds it.
   */
  public void selectPane(BWidget content)
  {
    BLabelPane[] tabs = getChildren(BLabelPane.class);
    for (int i = 0; i < tabs.length; ++i)
    {
      // Tabs match by identity, so only this very widget instance counts. The index is the tab's
      // place among the BLabelPane children, and the first match wins.
      if (tabs[i].get("content") != content) continue;
      setInt(selectedIndex, i);
      // The event fires only when a tab matched.
      fire(selectionModified, null);
      return;
    }
  }

  private final BValign tabAlign;
}
