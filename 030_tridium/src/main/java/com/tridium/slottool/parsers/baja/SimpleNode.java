/*
 * Base tree node: keeps an id, a parent and an ordered child list, and implements the Node
 * callbacks that the parser's node stack uses to attach children. Children are placed by index,
 * the id names the node through the constant table, dump prints the subtree indented, and
 * subclasses read their children through size, get, child and getFirstOfType.
 */
package com.tridium.slottool.parsers.baja;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleNode implements Node, BajaParserTreeConstants
{
  public SimpleNode(int i)
  {
    id = i;
  }

  public SimpleNode(BajaParser p, int i)
  {
    this(i);
    parser = p;
  }

  public void jjtOpen() { }

  public void jjtClose() { }

  public void jjtSetParent(Node n) { parent = n; }
  public Node jjtGetParent() { return parent; }

  public void jjtAddChild(Node n, int i)
  {
    // Pads the list with nulls so index i exists. The node stack adds children from the last index
    // down, so for three children the first call at index 2 sizes the list and later calls at 1
    // and 0 only overwrite.
    while (i >= list.size())
      list.add(null);
    list.set(i, n);
  }

  public Node jjtGetChild(int i)
  {
    return (Node)list.get(i);
  }

  public int jjtGetNumChildren()
  {
    return list.size();
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    // Uses id as an index into jjtNodeName, so the id must be one of the constants.
    sb.append(jjtNodeName[id]);
    return sb.toString();
  }

  public void dump()
  {
    System.out.println("====================================================");
    dump("");
  }

  private void dump(String ind)
  {
    System.out.println(ind + toString());
    for(int i = 0; i < list.size(); ++i)
    {
      SimpleNode tmp = (SimpleNode)list.get(i);
      // Null slots, which padding can leave behind, are skipped.
      if (tmp != null)
        tmp.dump(ind + "    ");
    }
  }

  public int getId()
  {
    return id;
  }

  public void setParent(Node n)
  {
    parent = n;
  }

  public Node getParent()
  {
    return parent;
  }

  public int size()
  {
    return list.size();
  }

  public SimpleNode get(int i)
  {
    return (SimpleNode)list.get(i);
  }

  public SimpleNode child()
  {
    // Only a node with exactly one child passes; zero or several children throw.
    if (size() != 1) throw new IllegalStateException();
    return get(0);
  }

  public Object[] toArray(Object[] os)
  {
    return list.toArray(os);
  }

  /**
   * Find the first direct child which is exactly of
   * the given <code>Class</code>.
   */
  public SimpleNode getFirstOfType(Class clazz)
  {
    for(int i = 0; i < size(); ++i)
    {
      SimpleNode node = get(i);
      if (node.getClass().equals(clazz))
        return node;
    }
    return null;
  }

  public AstAnnotation[] getAnnotations(String name)
  {
    List found = new ArrayList();
    for(int i = 0; i < size(); ++i)
    {
      if (get(i) instanceof AstAnnotation)
      {
        AstAnnotation annotation = (AstAnnotation) get(i);
        // Matches by annotation name, keeping every match in child order.
        if (annotation.getName().equals(name))
          found.add(annotation);
      }
    }
    return (AstAnnotation[]) found.toArray(new AstAnnotation[found.size()]);
  }

  /** This is our parent. */
  private Node parent;

  /** This is our list of children. */
  private List list = new ArrayList();

  /** Our Id! */
  private int id;

  /** This is the parser we belong to. */
  private BajaParser parser;
}
