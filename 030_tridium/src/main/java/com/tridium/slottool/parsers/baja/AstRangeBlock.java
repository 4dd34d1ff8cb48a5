package com.tridium.slottool.parsers.baja;

/**
 * Tree node grouping the ranges of an enum.
 */
public class AstRangeBlock extends SimpleNode
{
  public AstRangeBlock(int id)
  {
    super(id);
  }

  public AstRangeBlock(BajaParser p, int id)
  {
    super(p, id);
  }

  public void initOrdinals()
  {
    // Implicit ordinals count from 0 and only advance on ranges without an explicit one; for a,
    // b=5, c the ordinals are 0, 5, 1.
    int defOrdinal = 0;
    for (int i = 0; i < size(); ++i)
    {
      // each range is either an identifier alone or an identifier with ordinal expression
      AstRange range = ((AstRange)get(i));
      // Explicit ordinals are kept as expression text, not evaluated, so duplicates are not
      // detected here.
      if (range.size() == 2)
        range.setOrdinal(((AstJavaExpression)range.get(1)).getExpression());
      else
      {
        range.setOrdinal(Integer.toString(defOrdinal));
        defOrdinal++;
      }
    }
  }
}
