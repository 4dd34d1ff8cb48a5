package com.tridium.ace.app;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A component read from an app stream.
 */
public class AceComponent
  implements Component
{
  public int getId() { return id; }
  public void setId(int id) { this.id = id; }

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }

  public String getType() { return type; }
  public void setType(String type) { this.type = type; }

  public String getKitName() { return kitName; }
  public void setKitName(String kitName) { this.kitName = kitName; }

  public Map<String, AceConfigValue> getConfigs() { return configs; }

  public List<AceComponent> getChildren() { return children; }

  private int id;
  /**
   * Fields start as empty strings and id 0, so a component read with fields missing still has
   * non-null names.
   */
  private String name = "";
  private String type = "";
  private String kitName = "";
  /**
   * Insertion order is kept, so configure applies the configs in stream order.
   */
  private final Map<String, AceConfigValue> configs = new LinkedHashMap<>();
  private final List<AceComponent> children = new ArrayList<>();
}
