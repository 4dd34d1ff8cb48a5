package com.galbevo.ua;

/**
 * The standard reference type ids that the code names.
 */
public interface UaReferenceTypeIds
{
  /**
   * The same objects as in UaIds; interface fields are public, static and final.
   */
  UaNodeId HasSubtype = UaIds.HasSubtype;
  UaNodeId HasEncoding = UaIds.HasEncoding;
}
