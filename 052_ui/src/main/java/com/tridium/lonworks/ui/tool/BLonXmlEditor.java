/*
 * A text-file editor view for Lnml files, used as the Workbench agent for lonworks:LnmlFile.
 * Opening one needs read permission, and all the editing comes from BTextFileEditor.
 */
package com.tridium.lonworks.ui.tool;

import com.tridium.workbench.file.BTextFileEditor;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BLonXmlEditor is a TextFileEditor for Lnml Files.
 *
 */
@NiagaraType(agent = @AgentOn(types = { "lonworks:LnmlFile" }, requiredPermissions = "r"))
public class BLonXmlEditor extends BTextFileEditor
{
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonXmlEditor.class);
}
