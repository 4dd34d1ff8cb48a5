/*
 * Leaf tree node that shows one class member with a fixed label and icon. Its child array is
 * created empty in the constructor, so the node never expands.
 */
package com.tridium.help.ui;

import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;

/**
 *  Leaf node for a member within a class.
 */
public class DocClassMemberNode
  extends HelpTreeNode
{
  public DocClassMemberNode(HelpTreeNode parent, BOrd contentOrd, String name, BImage icon)
  {
    super(parent, contentOrd);
    this.name = name;
    this.icon = icon;
    this.kids = new HelpTreeNode[0];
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

  private BImage icon;
  private String name;
}
