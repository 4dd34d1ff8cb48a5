/*
 * Edits LonLong and LonBigInteger values, and LonInteger values when one is loaded, as formatted
 * integer text, with the unit symbol and the allowed range shown in labels on either side of the
 * text field. doLoadValue picks a Values strategy by the runtime type of the value, and that
 * strategy reads the display and range rules from the context facets. doSaveValue parses the text
 * back through the same strategy and rewrites the field in canonical form. The values field is
 * only set in doLoadValue, so a load must come before any save.
 */
package com.tridium.lonworks.ui;

import com.tridium.workbench.fieldeditors.BFloatFE;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.ParsePosition;

import javax.baja.lonworks.londata.BLonBigInteger;
import javax.baja.lonworks.londata.BLonInteger;
import javax.baja.lonworks.londata.BLonLong;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.pane.BGridPane;
import javax.baja.units.BUnit;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BLonInteger FieldEditor.  Uses meta to determine range, unit.<br>
 * <p>
 * Property facets:<br>
 *   <br>
 * fieldWidth (integer)<br>
 * units (BUnit) "units"<br>
 * showSeparators (boolean)<br>
 * forceSign allows editing of prefix sign (+/-) (boolean)<br>
 * <br>
 * Context facets:<br>
 *   <br>
 * invld any numeric Bvalue
 */
@NiagaraType(agent=@AgentOn(types={"lonworks:LonLong", "lonworks:LonBigInteger"}))
public class BLonBigIntegerFE
  extends BWbFieldEditor
{

//////////////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BLonBigIntegerFE.class);

  /**
   * No-arg constructor.
   */
  public BLonBigIntegerFE()
  {
    field.setController(new BFloatFE.Controller());
    // Three columns: the prefix unit symbol, the editable text, then the suffix unit symbol
    // followed by the range text.
    BGridPane pane = new BGridPane(3);
    pane.add("prelabel", prelabel);
    pane.add("field", field);
    pane.add("postlabel", postlabel);
    setContent(pane);
    // Typing marks the editor modified, and pressing Enter in the field fires the editor's own
    // actionPerformed.
    linkTo("lk0", field, BTextField.textModified, setModified);
    linkTo("lk1", field, BTextField.actionPerformed, actionPerformed);
  }

  protected void doSetReadonly(boolean readonly)
  {
    // Only the text field's editability changes; the labels are display-only in any case.
    field.setEditable(!readonly);
  }

  protected void doLoadValue(BObject value, Context cx)
  {
    // A fresh strategy is built on every load, so facets from the new context take effect each
    // time. Default widths are 14 columns for int and 20 for long and big-integer values.
    if (value instanceof BLonInteger)
      values = new IntValues(cx);
    else if (value instanceof BLonLong)
      values = new LongValues(cx);
    else if (value instanceof BLonBigInteger)
      values = new BigIntegerValues(cx);
    field.setVisibleColumns(values.width);
    String s = values.toString(value);
    field.setText(s);

    // For example, a suffix unit with symbol "kW" and facets min=0, max=10 gives an empty prefix
    // label and a suffix label of "kW [0 - 10]".
    prelabel.setText(values.premeta);
    postlabel.setText(values.postmeta);
  }

  protected BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    String s = field.getText();
    // A CannotSaveException from parsing or the range check propagates before the field is
    // touched, so the user's text stays in place.
    BObject saved = values.fromString(s);
    // The field is rewritten in canonical form; with showSeparators set, "1234" is saved and then
    // shown as "1,234".
    field.setText(values.toString(saved));
    return saved;
  }

  ////////////////////////////////////////////////////////////////
  // Inner classes
  ////////////////////////////////////////////////////////////////

  abstract static class Values
  {
    /**
     * Reads display and range rules from the context facets. A null context reads as the
     * default facets.
     */
    public Values(Context cx)
    {
      BFacets facets = (cx == null)
        ? BFacets.DEFAULT : cx.getFacets();

      // Only one label gets the symbol: prefix units go before the number and all others after it.
      BUnit u = (BUnit)facets.get("units");
      if (u != null && !u.isNull())
      {
        if (u.getIsPrefix())
          premeta = u.getSymbol();
        else
          postmeta = u.getSymbol();
      }
      // A width of 0 means no fieldWidth facet was given, and each subclass then replaces it with
      // its own default.
      BInteger widthFacet = (BInteger)facets.get("fieldWidth");
      if (widthFacet != null)
        width = widthFacet.getInt();
      showSeparators = facets.getb("showSeparators", false);
      forceSign = facets.getb("forceSign", false);

      String pattern = null;
      // Parsing always uses the unsigned pattern with integer-only parsing. With forceSign set,
      // the display pattern becomes "+#0;-#0", so 5 is shown as "+5". The subclasses strip that
      // leading "+" before parsing, because the parse pattern has no plus prefix.
      pattern = showSeparators ? "#,##0" : "#0";

      fromStringFormat = new DecimalFormat(pattern);
      fromStringFormat.setParseIntegerOnly(true);
      pattern = forceSign ? "+" + pattern + ";-" + pattern : pattern;
      toStringFormat = new DecimalFormat(pattern);
      // Any of these facets that is absent stays null, which leaves that bound, or the invalid
      // sentinel, switched off.
      min    = (BNumber)facets.get("min");
      max    = (BNumber)facets.get("max");
      invalid = (BNumber)facets.get("invld");

      // A missing bound is shown by name, so a lone max of 100 gives "[min - 100]".
      String
        minStr = (min == null)? "min" : min.toString(),
        maxStr = (max == null)? "max" : max.toString();

      range = "[" + minStr + " - " +  maxStr + "]";
      // The space is added only after a unit symbol, so the text reads "kW [0 - 10]" with a unit
      // and "[0 - 10]" without one.
      if (postmeta.length() > 0)
        postmeta = postmeta + ' ';
      postmeta = postmeta + range;
    }

    /**
     * Subclasses turn a value into display text, and turn text back into a value after checking
     * the format, the invalid sentinel and the min/max range.
     */
    abstract String toString(BObject x);
    abstract BValue fromString(String s)
      throws CannotSaveException;

    final boolean showSeparators;
    final boolean forceSign;
    final DecimalFormat toStringFormat;
    final DecimalFormat fromStringFormat;
    BNumber min = null;
    BNumber max = null;
    BNumber invalid = null;
    String range = "";
    String postmeta = "";
    String premeta = "";
    int width = 0;
  }

  // Holds values in the int range. A bigger number is caught by parsing to long first and
  // comparing after narrowing.
  class IntValues extends Values
  {
    public IntValues(Context cx)
    {
      super(cx);
      if (width == 0)
        width = 14;
    }

    String toString(BObject x)
    {
      int intVal = ((BLonInteger)x).getInt();
      // A value equal to the invld facet is shown as the text "nan" instead of a number.
      if ((invalid != null) && (intVal == invalid.getInt()))
        return NAN;

      return toStringFormat.format(intVal);
    }

    BValue fromString(String s)
      throws CannotSaveException
    {
      int x;
      try
      {
        // "nan", in any case, maps back to the invld facet value. Without that facet the text is
        // refused.
        if (NAN.equalsIgnoreCase(s))
        {
          if (invalid == null)
            throw new CannotSaveException(s + " is not valid.");
          else
            return BLonInteger.make(invalid.getInt());
        }
        // For example, "+42" is parsed as "42".
        String stripped = s.startsWith("+") ? s.substring(1) : s;
        ParsePosition pos = new ParsePosition(0);
        // On failure, DecimalFormat.parse returns null, and the null dereference falls into the
        // generic catch below. The position check rejects trailing text: "12abc" stops at index 2
        // of 5.
        long lx = fromStringFormat.parse(stripped, pos).longValue();
        x = (int)lx;
        // x != lx rejects overflow: "3000000000" parses to the long 3000000000, casts to
        // -1294967296 and fails the comparison.
        if (pos.getIndex() != stripped.length() || x != lx)
          throw new CannotSaveException("Invalid format: " + s);
      }
      catch (CannotSaveException e)
      {
        // Rethrown as is, so the specific messages are not replaced by the generic one below.
        throw e;
      }
      catch (Exception e)
      {
        throw new CannotSaveException("Invalid format: " + s);
      }

      // Bounds are compared only after parsing; a missing min or max facet leaves that side
      // unbounded.
      if (min != null && x < min.getInt())
        throw new CannotSaveException(s + " < " + min.toString() + " " + range);
      else if (max != null && x > max.getInt())
        throw new CannotSaveException(s + " > " + max.toString() + " " + range);
      return BLonInteger.make(x);
    }
  }

  // Parses to BigDecimal so that the exact conversion below can detect values outside the long
  // range.
  class LongValues extends Values
  {
    public LongValues(Context cx)
    {
      super(cx);
      if (width == 0)
        width = 20;
      // Required by the BigDecimal cast in fromString; without it parse would return a Long or
      // Double.
      fromStringFormat.setParseBigDecimal(true);
    }

    String toString(BObject x)
    {
      long lngVal = ((BLonLong)x).getLong();
      if ((invalid != null) && (lngVal == invalid.getLong()))
        return NAN;

      return toStringFormat.format(lngVal);
    }

    BValue fromString(String s)
      throws CannotSaveException
    {
      long x;
      try
      {
        if (NAN.equalsIgnoreCase(s))
        {
          if (invalid == null)
            throw new CannotSaveException(s + " is not valid.");
          else
            return BLonLong.make(invalid.getLong(), true);
        }
        String stripped = s.startsWith("+") ? s.substring(1) : s;
        ParsePosition pos = new ParsePosition(0);
        // The text is parsed exactly; integral input beyond the long range is refused instead of
        // being clamped to the nearest long.
        x = ((BigDecimal)fromStringFormat.parse(stripped, pos)).longValueExact();
        // Because of integer-only parsing, "1.5" stops at the dot and is refused here instead of
        // being truncated.
        if (pos.getIndex() != stripped.length())
          throw new CannotSaveException("Invalid format: " + s);
      }
      catch (CannotSaveException e)
      {
        throw e;
      }
      catch (Exception e)
      {
        throw new CannotSaveException("Invalid format: " + s);
      }

      if (min != null && x < min.getLong())
        throw new CannotSaveException(s + " < " + min.toString() + " " + range);
      else if (max != null && x > max.getLong())
        throw new CannotSaveException(s + " > " + max.toString() + " " + range);
      return BLonLong.make(x, false);
    }
  }

  // The bounds and the sentinel come from the facets as long values and are widened to BigInteger
  // once here, so every comparison uses compareTo.
  class BigIntegerValues extends Values
  {
    public BigIntegerValues(Context cx)
    {
      super(cx);
      if (width == 0)
        width = 20;
      fromStringFormat.setParseBigDecimal(true);
      biMin = (min != null)? BigInteger.valueOf(min.getLong()) : null;
      biMax = (max != null)? BigInteger.valueOf(max.getLong()) : null;
      // The sentinel is also kept as a BigInteger so toString can compare it with compareTo.
      biInvalid = (invalid != null)? 
        BigInteger.valueOf(invalid.getLong()) : null;
    }

    String toString(BObject x)
    {
      BigInteger biVal = ((BLonBigInteger)x).getBigInteger();
      if ((biInvalid != null) && (biVal.compareTo(biInvalid) == 0))
        return NAN;

      return toStringFormat.format(biVal);
    }

    BValue fromString(String s)
      throws CannotSaveException
    {
      BigInteger x;
      try
      {
        if (NAN.equalsIgnoreCase(s))
        {
          if (biInvalid == null)
            throw new CannotSaveException(s + " is not valid.");
          else
            return BLonBigInteger.make(BigInteger.valueOf(invalid.getLong()), true);
        }
        String stripped = s.startsWith("+") ? s.substring(1) : s;
        ParsePosition pos = new ParsePosition(0);
        // The text is parsed exactly, so a value beyond the long range keeps all its digits.
        x = ((BigDecimal)fromStringFormat.parse(stripped, pos)).toBigIntegerExact();
        if (pos.getIndex() != stripped.length())
          throw new CannotSaveException("Invalid format: " + s);
      }
      catch (CannotSaveException e)
      {
        throw e;
      }
      catch (Exception e)
      {
        throw new CannotSaveException("Invalid format: " + s);
      }

      if (biMin != null && x.compareTo(biMin) < 0)
        throw new CannotSaveException(s + " < " + biMin.toString() + " " + range);
      else if (biMax != null && x.compareTo(biMax) > 0)
        throw new CannotSaveException(s + " > " + biMax.toString() + " " + range);
      return BLonBigInteger.make(x, false);
    }

    /**
     * Each is null when the matching facet is absent, which disables that check.
     */
    BigInteger biMin, biMax, biInvalid;
  }


  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  private BTextField field = new BTextField("");
  private BLabel postlabel = new BLabel("");
  private BLabel prelabel = new BLabel("");
  private Values values;
  // Display text for the invld sentinel, matched case-insensitively when parsing.
  private static final String NAN = "nan";

}
