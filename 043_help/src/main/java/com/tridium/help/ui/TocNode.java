/*
 * A help tree node for one table-of-contents entry, holding a fixed label and icon whose children
 * are supplied from outside through setChildren rather than built by the node itself.
 */
package com.tridium.help.ui;

import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;

public class TocNode
  extends HelpTreeNode
{
  public TocNode(HelpTreeNode parent, BOrd ord, String name)
  {
    this(parent, ord, name, defaultIcon);
  }

  public TocNode(HelpTreeNode parent, BOrd ord, String name, BImage icon)
  {
    super(parent, ord);

    this.name = name;
    // A null or null-valued image falls back to the shared file icon.
    this.icon = ((icon != null) && (!icon.isNull())) ? icon : defaultIcon;
    kids = new HelpTreeNode[0];
  }

  public String getText()
  {
    return name;
  }

  public BImage getIcon()
  {
    return icon;
  }

  @Override
  protected HelpTreeNode[] buildChildNodes()
  {
    return kids;
  }

  public void setChildren(HelpTreeNode[] kids)
  {
    this.kids = kids;
  }

  private static BImage defaultIcon = BImage.make("module://icons/x16/file.png");

  private final String name;
  private final BImage icon;
}
