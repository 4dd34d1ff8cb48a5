package com.tridium.ace.app;

/**
 * A link of an ACE application, from one component slot to another.
 */
public interface Link
{
  /**
   * The part after the last dot is the slot name, and the part before it is the component path.
   */
  String getFrom();

  String getTo();
}
