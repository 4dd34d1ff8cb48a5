package com.tridium.obix.util;

/**
 * ObixConstants holds the oBIX names shared by the server and its agents.
 */
public interface ObixConstants
{
  String OBIX_NS = "http://obix.org/ns/schema/1.0";
  /**
   * The contract of no value. ObixUtils.contract answers it for a null type.
   */
  String URN_NIL = "obix:Nil";
}
