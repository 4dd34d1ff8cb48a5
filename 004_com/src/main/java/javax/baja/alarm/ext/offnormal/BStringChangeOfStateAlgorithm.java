package javax.baja.alarm.ext.offnormal;

import java.util.Map;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.baja.control.BStringPoint;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BStringChangeOfStateAlgorithm implements a state that may be evaluated as non-alarm
 * or alarm, depending on the result of a Java regular expression and a boolean property setting.
 *
 * @see BTwoStateAlgorithm
 */
@NiagaraType
@NiagaraProperties
({
  @NiagaraProperty(
    name = "expression",
    type = "String",
    defaultValue = ".*"
  ),
  @NiagaraProperty(
    name = "normalOnMatch",
    type = "boolean",
    defaultValue = "true"
  ),
  @NiagaraProperty(
    name = "caseSensitive",
    type = "boolean",
    defaultValue = "true"
  )
})
public class BStringChangeOfStateAlgorithm extends BTwoStateAlgorithm
{

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  
  ////////////////////////////////////////////////////////////////
// Property "expression"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code expression} property.
   * This regular expression is applied to the point {@code out} value
   * to determine normality.
   * @see javax.baja.alarm.ext.offnormal.BStringChangeOfStateAlgorithm#getExpression
   * @see javax.baja.alarm.ext.offnormal.BStringChangeOfStateAlgorithm#setExpression
   */
  public static final Property expression = newProperty(0, ".*", null);
  
  /**
   * Get the {@code expression} property.
   * This regular expression is applied to the point {@code out} value
   * to determine normality.
   * @see javax.baja.alarm.ext.offnormal.BStringChangeOfStateAlgorithm#expression
   */
  public String getExpression() { return getString(expression); }
  
  /**
   * Set the {@code expression} property.
   * This regular expression is applied to the point {@code out} value
   * to determine normality.
   * @see javax.baja.alarm.ext.offnormal.BStringChangeOfStateAlgorithm#expression
   */
  public void setExpression(String v) { setString(expression, v, null); }
  
////////////////////////////////////////////////////////////////
// Property "normalOnMatch"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code normalOnMatch} property.
   * If <code>true</code>, the regular expression determines normality,
   * otherwise it determines 'alarm'.
   * @see javax.baja.alarm.ext.offnormal.BStringChangeOfStateAlgorithm#getNormalOnMatch
   * @see javax.baja.alarm.ext.offnormal.BStringChangeOfStateAlgorithm#setNormalOnMatch
   */
  public static final Property normalOnMatch = newProperty(0, true, null);
  
  /**
   * Get the {@code normalOnMatch} property.
   * If <code>true</code>, the regular expression determines normality,
   * otherwise it determines 'alarm'.
   * @see javax.baja.alarm.ext.offnormal.BStringChangeOfStateAlgorithm#normalOnMatch
   */
  public boolean getNormalOnMatch() { return getBoolean(normalOnMatch); }
  
  /**
   * Set the {@code normalOnMatch} property.
   * If <code>true</code>, the regular expression determines normality,
   * otherwise it determines 'alarm'.
   * @see javax.baja.alarm.ext.offnormal.BStringChangeOfStateAlgorithm#normalOnMatch
   */
  public void setNormalOnMatch(boolean v) { setBoolean(normalOnMatch, v, null); }
  
////////////////////////////////////////////////////////////////
// Property "caseSensitive"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code caseSensitive} property.
   * If <code>true</code>, then the regular expression is case sensitive.
   * @see javax.baja.alarm.ext.offnormal.BStringChangeOfStateAlgorithm#getCaseSensitive
   * @see javax.baja.alarm.ext.offnormal.BStringChangeOfStateAlgorithm#setCaseSensitive
   */
  public static final Property caseSensitive = newProperty(0, true, null);
  
  /**
   * Get the {@code caseSensitive} property.
   * If <code>true</code>, then the regular expression is case sensitive.
   * @see javax.baja.alarm.ext.offnormal.BStringChangeOfStateAlgorithm#caseSensitive
   */
  public boolean getCaseSensitive() { return getBoolean(caseSensitive); }
  
  /**
   * Set the {@code caseSensitive} property.
   * If <code>true</code>, then the regular expression is case sensitive.
   * @see javax.baja.alarm.ext.offnormal.BStringChangeOfStateAlgorithm#caseSensitive
   */
  public void setCaseSensitive(boolean v) { setBoolean(caseSensitive, v, null); }
  
//region Type

@Override
public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStringChangeOfStateAlgorithm.class);
//endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public boolean isGrandparentLegal(BComponent grandparent) 
  { 
    return grandparent instanceof BStringPoint;  
  }
  
  public void changed(Property p, Context context) 
  {
    super.changed(p, context);
    if (!isRunning())
    {
      return;
    }

    // The pattern is compiled only when the expression or case setting changes, not on every
    // value.
    if (p.equals(expression) || p.equals(caseSensitive))
      init();

    executePoint();
  }

  public void started() 
  {
    // Compiles the pattern before the base start logic, which may evaluate the point.
    init();
    super.started();
  }

  private void init()
  {
    try
    {
      // DOTALL lets '.' match line breaks, so a multi-line value is tested as one text.
      int flags = Pattern.DOTALL;
      if (!getCaseSensitive())
        flags |= Pattern.CASE_INSENSITIVE;
      pattern = Pattern.compile(getExpression(), flags);
    }
    catch(PatternSyntaxException e) // invalid expression makes every value normal
    {
      log.log(Level.SEVERE, "Invalid expression: "+getExpression(), (Throwable)e);
      // A null pattern makes isNormal treat every value as normal until a valid expression is set.
      pattern = null;
    }
  }


  protected boolean isNormal(BStatusValue out)
  {
    BStatusString status = (BStatusString)out;
    if (status.getStatus().isNull() || pattern == null) return true;  // null status or no valid expression is normal
    Matcher matcher = pattern.matcher(status.getValue());
    // find() looks for a match anywhere in the value; an anchored expression is needed to test the
    // whole string. The default ".*" matches everything, including an empty value.
    boolean found = matcher.find();
    // With normalOnMatch false, a match means the value is in alarm.
    return getNormalOnMatch() ? found : !found;        
  }

  public void writeAlarmData(BStatusValue out, Map map)
  {
    map.put("status", BString.make(out.getStatus().toString(null)));
  }
  
  private Pattern pattern;
}
