package javax.baja.ui;

/**
 * MouseCursor is a cursor made by the UI environment.
 */
public interface MouseCursor
{
  /**
   * Each cursor is a distinct anonymous instance; toString gives just its name.
   */
  MouseCursor normal = new MouseCursor() { public String toString() { return "normal"; } };
  MouseCursor hand = new MouseCursor() { public String toString() { return "hand"; } };
  MouseCursor move = new MouseCursor() { public String toString() { return "move"; } };
}
