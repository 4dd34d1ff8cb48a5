/*
 * Holds link entries as seven-column rows: selector, status, hub device, hub variable, target
 * device, target variable and link type. addRow and setEntry store device and variable names
 * SlotPath-unescaped for display. getEntry builds a fresh BLinkEntry from a row and escapes those
 * names again. BLonLinkManager reads the selector and hub columns by these fixed positions.
 */
package com.tridium.lonworks.ui.lonlink;

import com.tridium.lonworks.datatypes.BLinkEntry;
import com.tridium.lonworks.enums.BLonLinkStatus;

import javax.baja.naming.SlotPath;
import javax.baja.ui.table.DefaultTableModel;

/**
 * Extension of DefaultTableModel for the links
 *
 */
public class LinkTableModel extends DefaultTableModel 
{
  public LinkTableModel()
  {
    this(new String[] {"selector", 
                       "linkStatus", 
                       "srcDevice", 
                       "srcNv", 
                       "targetDevice", 
                       "targetNv", 
                       "linkType"});
  }

  private LinkTableModel(String[] colNames)
  {
    super(colNames);
  }

  public void addRow(BLinkEntry entry)
  {
    Object[] obj = new Object[] 
      {entry.getSelector(),
       entry.getLinkStatus(),
       SlotPath.unescape(entry.getHubDevice()),
       SlotPath.unescape(entry.getHubNv()),
       SlotPath.unescape(entry.getTargetDevice()),
       SlotPath.unescape(entry.getTargetNv()),
       entry.getLinkType()};

    addRow(obj);
  }

  /**
   * Returns a new entry built from the cells, not the instance passed to addRow, so changing it
   * does not change the table.
   */
  public BLinkEntry getEntry(int row)
  {
    BLinkEntry entry = new BLinkEntry();

    entry.setSelector((Integer)getValueAt(row, 0));
    entry.setLinkStatus((BLonLinkStatus)getValueAt(row, 1));
    entry.setHubDevice(SlotPath.escape((String)getValueAt(row, 2)));
    entry.setHubNv(SlotPath.escape((String)getValueAt(row, 3)));
    entry.setTargetDevice(SlotPath.escape((String)getValueAt(row, 4)));
    entry.setTargetNv(SlotPath.escape((String)getValueAt(row, 5)));
    entry.setLinkType((String)getValueAt(row, 6));
    return entry;
  }

  public void setEntry(int row, BLinkEntry entry)
  {
    set(row, 0, entry.getSelector());
    set(row, 1, entry.getLinkStatus());
    set(row, 2, SlotPath.unescape(entry.getHubDevice()));
    set(row, 3, SlotPath.unescape(entry.getHubNv()));
    set(row, 4, SlotPath.unescape(entry.getTargetDevice()));
    set(row, 5, SlotPath.unescape(entry.getTargetNv()));
    set(row, 6, entry.getLinkType());
  }
}
