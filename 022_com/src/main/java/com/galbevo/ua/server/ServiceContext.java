package com.galbevo.ua.server;

/**
 * Who a service call is made for. The internal context stands for the server itself.
 */
public class ServiceContext
{
  /**
   * One shared instance for operations the server makes for itself, such as adding a missing
   * property.
   */
  public static final ServiceContext INTERNAL_OPERATION_CONTEXT = new ServiceContext();

  /**
   * Protected, so other callers are described by subclasses.
   */
  protected ServiceContext()
  {
  }
}
