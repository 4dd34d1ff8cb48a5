// Stand-in for the OPC UA SDK's type dictionary (absent): one named bit of an option set.
package com.galbevo.ua.typedictionary;

import com.galbevo.ua.stack.builtintypes.LocalizedText;

public interface OptionSpecification
{
  int getBitPosition();
  String getName();
  LocalizedText getDescription();

  static Builder builder() { return new Builder(); }

  final class Builder
  {
    private String name;
    private int bitPosition;

    public Builder setName(String v) { name = v; return this; }
    public Builder setBitPosition(int v) { bitPosition = v; return this; }

    public OptionSpecification build()
    {
      final String n = name;
      final int p = bitPosition;
      return new OptionSpecification()
      {
        @Override public int getBitPosition() { return p; }
        @Override public String getName() { return n; }
        @Override public LocalizedText getDescription() { return null; }
        @Override public String toString() { return n + "(" + p + ")"; }
      };
    }
  }
}
