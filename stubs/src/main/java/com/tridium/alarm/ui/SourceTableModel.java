// Stand-in for the host framework's desktop alarm console (alarm UI absent): SourceTableModel, only the members the web UI parts call.
package com.tridium.alarm.ui;

public class SourceTableModel
{
  public Object getRecordCount(int row) { return null; }
}
