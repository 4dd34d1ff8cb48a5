/*
 * Declares the ACE "TextBlock" component of the "control.util" kit, which has eight configurable
 * properties. Each property carries facets giving a numeric slot id (pId), a type tag, usually a
 * length and a config flag, and colour and font properties also name their editors. The SLOT_
 * constants repeat those pId values for code that works by number. getAgents decides which views
 * come first. changed copies the wixel size of the workspace annotation into wsHeight and wsWidth
 * whenever that annotation is replaced.
 */
package com.tridium.ace.component;

import com.tridium.util.PxUtil;

import javax.baja.agent.AgentList;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BWsAnnotation;

/**
 * The annotation block declares the same names, defaults, flags and facets that the hand-written
 * Property fields below build, so an edit to one side has to be repeated on the other or the two
 * will disagree.
 */
@NiagaraType
@NiagaraProperties({
  // The flags value 8 here, and 4 on wsHeight and wsWidth, reappears unchanged as the first
  // argument of newProperty; the other properties pass 0.
  @NiagaraProperty(
    name = "text",
    type = "String",
    defaultValue = "",
    flags = 8,
    facets = {
      @Facet(name = "AceSystemFacets.PID", value = "SLOT_TEXT"),
      @Facet(name = "AceSystemFacets.TYPE", value="\"string\""),
      @Facet(name = "AceSystemFacets.LENGTH", value="128"),
      @Facet(name = "BFacets.MAX", value = "128"),
      @Facet(name = "BFacets.MULTI_LINE", value = "BBoolean.TRUE"),
      @Facet(name = "AceSystemFacets.CONFIG", value="true")
    }
  ),
  @NiagaraProperty(
    name = "foreground",
    type = "String",
    defaultValue = "#ff000000",
    facets = {
      @Facet(name = "AceSystemFacets.PID", value = "SLOT_FORE_GROUND"),
      @Facet(name = "AceSystemFacets.TYPE", value="\"string\""),
      @Facet(name = "AceSystemFacets.LENGTH", value="32"),
      @Facet(name = "BFacets.FIELD_EDITOR", value="\"wbutil:ColorFE\""),
      @Facet(name = "BFacets.UX_FIELD_EDITOR", value="\"gx:ColorEditor\""),
      @Facet(name = "AceSystemFacets.CONFIG", value="true")
    }
  ),
  @NiagaraProperty(
    name = "background",
    type = "String",
    defaultValue = "#00000000",
    facets = {
      @Facet(name = "AceSystemFacets.PID", value = "SLOT_BACK_GROUND"),
      @Facet(name = "AceSystemFacets.TYPE", value="\"string\""),
      @Facet(name = "AceSystemFacets.LENGTH", value="32"),
      @Facet(name = "BFacets.FIELD_EDITOR", value="\"wbutil:ColorFE\""),
      @Facet(name = "BFacets.UX_FIELD_EDITOR", value="\"gx:ColorEditor\""),
      @Facet(name = "AceSystemFacets.CONFIG", value="true")
    }
  ),
  @NiagaraProperty(
    name = "font",
    type = "String",
    defaultValue = "12pt Arial",
    facets = {
      @Facet(name = "AceSystemFacets.PID", value = "SLOT_FONT"),
      @Facet(name = "AceSystemFacets.TYPE", value="\"string\""),
      @Facet(name = "AceSystemFacets.LENGTH", value="64"),
      @Facet(name = "BFacets.FIELD_EDITOR", value="\"workbench:FontFE\""),
      @Facet(name = "BFacets.UX_FIELD_EDITOR", value="\"gx:FontEditor\""),
      @Facet(name = "AceSystemFacets.CONFIG", value="true")
    }
  ),
  @NiagaraProperty(
    name = "border",
    type = "boolean",
    defaultValue = "false",
    facets = {
      @Facet(name = "AceSystemFacets.PID", value = "SLOT_BORDER"),
      @Facet(name = "AceSystemFacets.TYPE", value="\"bool\""),
      @Facet(name = "AceSystemFacets.CONFIG", value="true")
    }
  ),
  @NiagaraProperty(
    name = "selectable",
    type = "boolean",
    defaultValue = "true",
    facets = {
      @Facet(name = "AceSystemFacets.PID", value = "SLOT_SELECTABLE"),
      @Facet(name = "AceSystemFacets.TYPE", value="\"bool\""),
      @Facet(name = "AceSystemFacets.CONFIG", value="true")
    }
  ),
  @NiagaraProperty(
    name = "wsHeight",
    type = "int",
    defaultValue = "2",
    flags = 4,
    facets = {
      @Facet(name = "AceSystemFacets.PID", value = "SLOT_WS_HEIGHT"),
      @Facet(name = "AceSystemFacets.TYPE", value="\"s32\""),
      @Facet(name = "AceSystemFacets.CONFIG", value="true")
    }
  ),
  @NiagaraProperty(
    name = "wsWidth",
    type = "int",
    defaultValue = "8",
    flags = 4,
    facets = {
      @Facet(name = "AceSystemFacets.PID", value = "SLOT_WS_WIDTH"),
      @Facet(name = "AceSystemFacets.TYPE", value="\"s32\""),
      @Facet(name = "AceSystemFacets.CONFIG", value="true")
    }
  )
})
/*
 TextBlock
 ===========================================================================
 Properties
 ===========================================================================
 wsHeight             int          2
 wsWidth              int          8
 text                 string
 foreground           string       #ff000000
 background           string       #00000000
 font                 string       12pt Arial
 border               bool         false
 selectable           bool         true
 */
public class BAceTextBlock extends BAceComponent {

  // The slot numbers run from 2 to 9 and must equal the pId facet of the matching Property, for
  // example SLOT_TEXT 2 and text's pId 2.
  public static final int SLOT_TEXT = 2;
  public static final int SLOT_FORE_GROUND = 3;
  public static final int SLOT_BACK_GROUND = 4;
  public static final int SLOT_FONT = 5;
  public static final int SLOT_BORDER = 6;
  public static final int SLOT_SELECTABLE = 7;
  public static final int SLOT_WS_HEIGHT = 8;
  public static final int SLOT_WS_WIDTH = 9;

  public String getText() { return getString(text); }
  // Setters pass a null Context, so the change goes through the component's normal changed() path
  // with no caller context.
  public void setText(String v) { setString(text, v, null); }
  // Each nested BFacets.make(a, b) joins two facet sets, so the outermost call yields all six
  // keys: pId 2, type "string", length 128, max 128, multiLine true and config true.
  public static final Property text = newProperty(8, "", BFacets.make(BFacets.make(BFacets.make(BFacets.make(BFacets.make(BFacets.make("pId", 2), BFacets.make("type","string")), BFacets.make("length",128)), BFacets.make("max",128)), BFacets.make("multiLine", BBoolean.TRUE)), BFacets.make("config", true)));

  public String getForeground() { return getString(foreground); }
  public void setForeground(String v) { setString(foreground, v, null); }
  // The colour is held as a plain string of up to 32 characters, and the ColorFE or ColorEditor
  // field editor is what edits it.
  public static final Property foreground = newProperty(0, "#ff000000", BFacets.make(BFacets.make(BFacets.make(BFacets.make(BFacets.make(BFacets.make("pId", 3), BFacets.make("type","string")), BFacets.make("length",32)), BFacets.make("fieldEditor","wbutil:ColorFE")), BFacets.make("uxFieldEditor","gx:ColorEditor")), BFacets.make("config", true)));

  public String getBackground() { return getString(background); }
  public void setBackground(String v) { setString(background, v, null); }
  // Background uses the same facet layout as foreground; only pId 4 and the default string differ.
  public static final Property background = newProperty(0, "#00000000", BFacets.make(BFacets.make(BFacets.make(BFacets.make(BFacets.make(BFacets.make("pId", 4), BFacets.make("type","string")), BFacets.make("length",32)), BFacets.make("fieldEditor","wbutil:ColorFE")), BFacets.make("uxFieldEditor","gx:ColorEditor")), BFacets.make("config", true)));

  public String getFont() { return getString(font); }
  public void setFont(String v) { setString(font, v, null); }
  // Font text such as the default "12pt Arial" is stored as a string limited to 64 characters and
  // edited by FontFE or FontEditor.
  public static final Property font = newProperty(0, "12pt Arial", BFacets.make(BFacets.make(BFacets.make(BFacets.make(BFacets.make(BFacets.make("pId", 5), BFacets.make("type","string")), BFacets.make("length", 64)), BFacets.make("fieldEditor","workbench:FontFE")), BFacets.make("uxFieldEditor","gx:FontEditor")), BFacets.make("config", true)));

  public boolean getBorder() { return getBoolean(border); }
  public void setBorder(boolean v) { setBoolean(border, v, null); }
  // The boolean properties carry no length facet; their type tag is "bool".
  public static final Property border = newProperty(0, false, BFacets.make(BFacets.make(BFacets.make("pId", 6), BFacets.make("type","bool")), BFacets.make("config", true)));

  public boolean getSelectable() { return getBoolean(selectable); }
  public void setSelectable(boolean v) { setBoolean(selectable, v, null); }
  public static final Property selectable = newProperty(0, true, BFacets.make(BFacets.make(BFacets.make("pId", 7), BFacets.make("type","bool")), BFacets.make("config", true)));

  public int getWsHeight() { return getInt(wsHeight); }
  public void setWsHeight(int v) { setInt(wsHeight, v, null); }
  // wsHeight starts at 2, and wsWidth below starts at 8; changed() overwrites both from the
  // workspace annotation, so these defaults matter only until an annotation is set.
  public static final Property wsHeight = newProperty(4, 2, BFacets.make(BFacets.make(BFacets.make("pId", 8), BFacets.make("type","s32")), BFacets.make("config", true)));

  public int getWsWidth() { return getInt(wsWidth); }
  public void setWsWidth(int v) { setInt(wsWidth, v, null); }
  public static final Property wsWidth = newProperty(4, 8, BFacets.make(BFacets.make(BFacets.make("pId", 9), BFacets.make("type","s32")), BFacets.make("config", true)));

  public Type getType() { return TYPE; }
  // TYPE is loaded once for the class, and getType hands back that shared instance.
  public static final Type TYPE = Sys.loadType(BAceTextBlock.class);

  // These two overrides name the component and its kit to the ACE layer as fixed strings,
  // independent of any property value.
  @Override public String getAceTypeName() {return "TextBlock";}

  @Override public String getAceKitName() { return "control.util"; }

  public BIcon getIcon() { return icon; }
  // One static icon is shared by every instance.
  private final static BIcon icon = BIcon.std("text.png");

  @Override
  public AgentList getAgents(Context cx) {
    // The property sheet is raised first and the list then goes through PxUtil.movePxViewsToTop,
    // whose result is returned, so any reordering that call makes is applied last.
    AgentList agents = super.getAgents(cx);
    agents.toTop("workbench:PropertySheet");
    return PxUtil.movePxViewsToTop(agents);
  }

  @Override
  public void changed(Property p, Context cx) {
    // The base class handles the change before the local sync runs.
    super.changed(p, cx);
    // keep the wixel size in step with the workspace annotation
    if (p.getName().equals("wsAnnotation")) {
      // The slot is read back by name after the event, and the cast assumes the value held under
      // "wsAnnotation" is a BWsAnnotation.
      BWsAnnotation an = (BWsAnnotation) get("wsAnnotation");
      // The setters below raise changed() again for wsHeight and wsWidth, which fail the name
      // test, so the sync does not loop. For example, an annotation of 10 by 3 wixels sets wsWidth
      // to 10 and wsHeight to 3.
      setWsHeight(an.wixelHeight);
      setWsWidth(an.wixelWidth);
    }
  }

}
