package com.tridium.help.bajadoc;

import javax.baja.sys.BIcon;

/**
 * ActionDoc is used to represent an "@action" slot in a BajaDoc.
 */
public class ActionDoc extends SlotDoc
{

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public ActionDoc(String name, int flags, Parameter parameter, Returns returns, DescriptionPart[] description, Tag[] tags)
  {
    // Flags go to SlotDoc as plain slot flags. The parameter and returns values are stored as
    // given, and either may be null.
    super(name, flags, description, tags);
    this.parameter = parameter;
    this.returns   = returns;
  }


////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  /**
   * Icon to display in the Nre.
   */
  @Override
  public BIcon icon() { return ICON; }
  
  /**
   * Return the "parameter" for the doc.
   */
  public Parameter parameter() { return parameter; }
  
  /**
   * Return the "returns" value for the doc.
   */
  public Returns returns() { return returns; }
  
  
////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  static final BIcon ICON = BIcon.std("shapes/squareGreen.png");
  
  /**
   * Kept protected so subclasses can read them directly. No accessor changes them after
   * construction.
   */
  protected Parameter parameter;
  protected Returns returns;
}
