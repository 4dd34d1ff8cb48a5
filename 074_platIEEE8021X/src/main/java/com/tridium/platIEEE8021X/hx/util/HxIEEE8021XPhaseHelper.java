/*
 * Renders a choice among phase strings as an HTML select and reads the chosen string back from the
 * submitted form. write names the select by scoping the field name and appending ".value", adds
 * any custom attributes, and emits one option per phase, marking the one equal to the current
 * value as selected. save and isFormValueAvailable look the submission up under that same scoped
 * field and "value" key, so the naming in write and the lookups must stay in step. A null phase
 * list yields an empty select and a null save result.
 */
package com.tridium.platIEEE8021X.hx.util;

import com.tridium.platform.hx.util.HxViewHelper;

import java.util.HashMap;
import java.util.Map;

import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;

/**
 * HTML select helper for choosing one of a list of phase options.
 */
public class HxIEEE8021XPhaseHelper extends HxViewHelper
{

  ///////////////////////////////////////////////////////////////////////////
  // Construction
  ///////////////////////////////////////////////////////////////////////////

  /*
   * Constructor directly assigns fields.
   */
  protected HxIEEE8021XPhaseHelper(String fieldName,
                                   Map<String, String> attrs,
                                   String[] phaseOptions,
                                   BFacets facets)
  {
    // The superclass receives null as its second argument; it keeps the field name that scopes the
    // select's name in write and the form lookups in save.
    super(fieldName, null, facets);

    this.phaseOptions = phaseOptions;
    // The map is stored as given and iterated on every write, so it must not be null.
    this.attrs = attrs;
  }

  /**
   * Factory with no custom HTML element attributes.
   */
  public static HxViewHelper makeFE(String fieldName, String[] phases, Context cx)
  {
    // An empty map means no extra attributes are written after the name and disabled attributes.
    return makeFE(fieldName, new HashMap<>(), phases, cx);
  }

  /**
   * Factory with custom HTML element attributes.
   */
  public static HxViewHelper makeFE(String fieldName, Map<String, String> attrs, String[] phases, Context cx)
  {
    // A null context falls back to BFacets.NULL, so the superclass always gets facets.
    return new HxIEEE8021XPhaseHelper(fieldName, attrs, phases, cx == null ? BFacets.NULL : cx.getFacets());
  }

  ///////////////////////////////////////////////////////////////////////////
  // HxViewHelper
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Write an HTML select element.  If isReadonly()
   * then the select is disabled.
   */
  @Override
  public void write(BObject value, HxOp op)
    throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    out.w("<select name='").safe(op.scope(fieldName)).w(".value'");
    
    // Browsers do not submit disabled controls, which matches isFormValueAvailable reporting false
    // while readonly.
    if (isReadonly())
    {
      out.w(" disabled='disabled'");
    }
    
    for (Map.Entry<String, String> entry : attrs.entrySet())
    {
      String entryKey = entry.getKey();
      String entryValue = entry.getValue();
      out.w(" ").attr(entryKey, entryValue);
    }
    out.w(">");

    if (phaseOptions != null)
    {
      for (String phaseOption : phaseOptions)
      {
        out.w("<option value='").safe(phaseOption).w("'");
        // The current value must equal a BString of the option text to be selected; a value of
        // another type selects no option.
        if (value.equals(BString.make(phaseOption)))
        {
          out.w(" selected='selected'");
        }
        // Options are also disabled one by one when the op lacks write permission, even if the
        // helper itself is not readonly.
        if (isReadonly() || !op.canWrite())
        {
          out.w(" disabled='disabled'");
        }
        out.w(">");
        out.safe(phaseOption);
        out.w("</option>");
      }
    }
    out.w("</select>");
  }

  /**
   * Returns the selected phase option, or null if the submitted
   * value is not one of the options.
   */
  @Override
  public BObject save(BObject value, HxOp op)
  {
    String selectedPhaseOption = op.make(fieldName, op).getUnsafeFormValue("value");
    if (phaseOptions != null)
    {
      for (String phaseOption : phaseOptions)
      {
        // Only an exact, case-sensitive match is accepted; a missing or unknown submission falls
        // through to null.
        if (phaseOption.equals(selectedPhaseOption))
        {
          return BString.make(phaseOption);
        }
      }
    }
    return null;
  }

  @Override
  public boolean isFormValueAvailable(HxOp op)
  {
    // True only when the helper is writable and a value arrived under the field's "value" key.
    return (!isReadonly() && op.make(fieldName, op).getFormValue("value") != null);
  }

  ///////////////////////////////////////////////////////////////////////////
  // Fields
  ///////////////////////////////////////////////////////////////////////////

  private final String[] phaseOptions;

  private final Map<String, String> attrs;

}
