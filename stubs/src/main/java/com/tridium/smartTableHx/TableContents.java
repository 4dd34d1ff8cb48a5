// Stand-in for the Hx smart-table module (absent): TableContents, only the members the web UI parts call.
package com.tridium.smartTableHx;

public class TableContents
{
  /** A row of cells. */
  public static class Tr
  {
    public String id;
    public final javax.baja.nre.util.Array<Td> td = new javax.baja.nre.util.Array<>(Td.class);
  }

  /** A cell and its text. */
  public static class Td
  {
    public Td(String text) { this.text = text; }
    public String getText() { return text; }
    /** A further style class of the cell, or null. */
    public String additionalClassName;
    private final String text;
  }
  public TableContents(String id) { this.id = id; }
  public String getId() { return id; }

  /** The rows of the table. */
  public final javax.baja.nre.util.Array<Tr> tr = new javax.baja.nre.util.Array<>(Tr.class);
  public final String id;

}
