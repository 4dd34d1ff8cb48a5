package javax.baja.ui.text;

/**
 * Position is a line and column in a text model.
 */
public final class Position
  implements Comparable<Position>
{
  public Position(int line, int column)
  {
    this.line = line;
    this.column = column;
  }

  public int getLine() { return line; }
  public int getColumn() { return column; }

  public int compareTo(Position p)
  {
    // Line first, then column: 2:0 comes after 1:99.
    return line != p.line ? Integer.compare(line, p.line) : Integer.compare(column, p.column);
  }

  public boolean equals(Object o)
  {
    return o instanceof Position && compareTo((Position)o) == 0;
  }

  /**
   * Agrees with equals, which compares both line and column.
   */
  public int hashCode() { return line * 31 + column; }

  public String toString() { return line + ":" + column; }

  private final int line;
  private final int column;
}
