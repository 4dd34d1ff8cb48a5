// Stand-in for the workbench BQL query builder's extent chooser (query builder absent): the "from" part of a query and its base type.
package com.tridium.workbench.bql.builder;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.pane.BPane;

@NiagaraType
public abstract class BExtentChooser
  extends BPane
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BExtentChooser.class);

  /** Told when the chosen extent changes. */
  public static class Support
  {
    public void changed() {}
  }

  public void setSupport(Support support) { this.support = support; }
  public Support getSupport() { return support; }

  /** The query's root (a nav node) changed. */
  public void rootChanged(Object root) {}

  /** Drops what the chooser holds for the current root. */
  public void cleanup() {}

  /** The type of the objects the extent selects. */
  public abstract Type getBaseType();

  /** The "from" clause, null for none. */
  public abstract String toBql();

  /** Sets the extent from the text of a "from" clause. */
  public abstract void setExtent(String extent);

  protected Support support = new Support();
}
