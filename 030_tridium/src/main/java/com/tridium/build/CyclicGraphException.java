package com.tridium.build;

/**
 * Thrown when a cyclic relationship is found
 */
public class CyclicGraphException
  extends RuntimeException
{

  public Object getParent(){ return parent; }
  public Object getChild(){ return child; }

  private CyclicGraphException(){}
  /**
   * parent and child are the vertex objects on the edge that closed the cycle.
   */
  CyclicGraphException(String message, Object parent, Object child)
  {
    super(message);
    this.parent = parent;
    this.child  = child;
  }

  private Object parent;  // parent of the cyclic dependency
  private Object child;   // child causing cyclic condition
}
