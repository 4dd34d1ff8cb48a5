// Stand-in for the OPC UA SDK's node model (absent): a node could not be made.
package com.galbevo.ua.nodes;

public class UaNodeFactoryException extends RuntimeException
{
  private static final long serialVersionUID = 1L;

  public UaNodeFactoryException(String message)
  {
    super(message);
  }
}
