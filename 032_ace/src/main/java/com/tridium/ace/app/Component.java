package com.tridium.ace.app;

import java.util.List;
import java.util.Map;

/**
 * A component of an ACE application.
 */
public interface Component
{
  int getId();

  String getName();

  String getType();

  String getKitName();

  Map<String, AceConfigValue> getConfigs();

  /**
   * Children are always AceComponent, so a walk through any Component gets concrete children.
   */
  List<AceComponent> getChildren();
}
