package com.tridium.platcrypto.signing;

import com.tridium.util.CompUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import org.jetbrains.annotations.NotNull;

/**
 * This class models a parameter for certificate generation as part of the
 * Signing Service.
 * <p>
 * This is a base component meant to encapsulate DN parameters involved with
 * standard certificate generation. Able to handle CSRs being signed, or
 * built-in certificate generation.
 */
@NiagaraType
@NiagaraProperty(name = "parameterType", type = "String", defaultValue = "DN")
public class BCertificateParameter extends BComponent
    implements Comparable<BCertificateParameter>
{
  ////////////////////////////////////////////////////////////////
  // Property parameterType
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code parameterType} property.
   * The type of parameter being modeled.
   * @see #getParameterType
   * @see #setParameterType
   */
  public static final Property parameterType = newProperty(0, "DN", null);
  
  /**
   * Get the {@code parameterType} property.
   * The type of parameter being modeled.
   * @see #parameterType
   */
  public String getParameterType() { return getString(parameterType); }
  
  /**
   * Set the {@code parameterType} property.
   * The type of parameter being modeled.
   * @see #parameterType
   */
  public void setParameterType(String v) { setString(parameterType, v, null); }
  
  //endregion Property parameterType
  
  //region Type
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCertificateParameter.class);
  
  //endregion Type

  /**
   * Parent of this certificate parameter should be a signing profile or requester.
   */
  @Override
  public boolean isParentLegal(BComponent component)
  {
    // The && binds tighter than ||: any IRequesterComponent is accepted, and signing profiles are
    // accepted only when the type registry lookup succeeded.
    return component instanceof IRequesterComponent || SigningProfileTypeInfoHolder.ABSTRACT_SIGNING_PROFILE_TYPE != null
        && component.getType().is(SigningProfileTypeInfoHolder.ABSTRACT_SIGNING_PROFILE_TYPE);
  }

  /**
   * Convenience static factory method.
   * 
   * @param parameterType The parameter type.
   * @param value The value.
   * @return The new instance.
   */
  public static BCertificateParameter make(CertificateParameterType parameterType, BValue value)
  {
    BCertificateParameter parameter = new BCertificateParameter();
    parameter.setParameterType(parameterType.name());
    parameter.setValue(value);
    return parameter;
  }

  /**
   * Set the certificate parameter value
   */
  public final void setValue(BValue value)
  {
    // Adds the value slot if it is missing and sets it otherwise, which triggers added() or
    // changed() in subclasses.
    CompUtil.setOrAdd(this, VALUE, value, null);
  }

  /**
   * Get the Value of this certificate parameter
   */
  public final BValue getValue()
  {
    return get(VALUE);
  }

  /**
   * If the certificate parameter is dynamic and holds some information which can be resolved
   * for an object then resolve this.
   * Sub-classes should override {@link BCertificateParameter#isResolvable} {@link BCertificateParameter#doResolve}
   * to provide custom logic,
   */
  public final void resolve(Object object, Context context)
  {
    // Resolution runs before the CN lookup, so a resolved value is what supplyCommonName() reads.
    if (isResolvable())
    {
      BValue resolvedValue = doResolve(object, context);
      // A null result keeps the current value, which lets subclasses signal "leave unchanged".
      if (resolvedValue != null)
      {
        setValue(resolvedValue);
      }
    }
    if (maySupplyCommonName())
    {
      String commonName = supplyCommonName();
      // The CN is published only when the context can collect facets; with any other context it is
      // dropped.
      if (commonName != null && context instanceof BaseSigningRequesterTask.AppendableFacetsContext)
      {
        ((BaseSigningRequesterTask.AppendableFacetsContext) context).addFacet(COMMON_NAME, BString.make(commonName));
      }
    }
  }

  /**
   * Do the actual resolution of this parameter using the provided object.
   * Returns null by default.
   */
  protected BValue doResolve(Object object, Context context)
  {
    return null;
  }

  /**
   * If this certificate parameter holds dynamic information which can be resolved for an object.
   * @return Always false by default
   */
  public boolean isResolvable()
  {
    return false;
  }

  /**
   * If the certificate parameter provides information to be used to supply common name value i.e. having a DN value with "CN=myMachine"
   * then supply the common name.
   * It's preferable if this explicit CN value is used instead of the CN template.
   * @return True if this certificate parameter has CN information to supply
   */
  public boolean maySupplyCommonName()
  {
    // This is a loose test: any DN value containing the letters "CN" anywhere, such as "OU=CNC",
    // passes, so supplyCommonName() may still return null.
    return getParameterType().equals(CertificateParameterType.DN.toString()) && getValue() != null
      && getValue().toString().toUpperCase().contains("CN");
  }

  /**
   * If the parameter may supply some common name
   * @return The supplied common name or null if none
   */
  public String supplyCommonName()
  {
    if (getParameterType().equals(CertificateParameterType.DN.toString()) && getValue() != null)
    {
      // find() takes the first CN in the string; group 2 runs up to the next comma and keeps
      // trailing spaces, so "CN = host ,O=x" gives "host ".
      Matcher m = CN_PATTERN.matcher(getValue().toString());
      if (m.find())
      {
        String commonName = m.group(2);
        if (commonName != null)
        {
          return commonName;
        }
      }
    }
    return null;
  }

  /**
   * Meant to provide a fresh component to be used as part of a CSR certificate which is sent to the portal.
   * In the base implementation since all certificate parameters are static this will return a copy or the original.
   * @param context The context associated with the CSR generation
   */
  public BCertificateParameter getNewInstanceForCsrGeneration(Context context)
  {
    return (BCertificateParameter) newCopy();
  }

  ////////////
  //region Equivalent
  ////////////

  @Override
  public boolean equivalent(Object o)
  {
    if (!(o instanceof BCertificateParameter))
    {
      return false;
    }

    // Only the parameter type is compared, so two DN parameters with different values count as
    // equivalent.
    return ( (BCertificateParameter) o).getParameterType().equals(this.getParameterType());
  }

  //endregion Equivalent

  @Override
  public int compareTo(@NotNull BCertificateParameter o)
  {
    boolean thisSupplies = this.maySupplyCommonName();
    boolean thatSupplies = o.maySupplyCommonName();
    // Sorts parameters that can supply a CN ahead of the rest; the order inside each group is left
    // unchanged.
    return thisSupplies && !thatSupplies
        ? -1
        : thisSupplies == thatSupplies
        ? 0
        : 1;
  }

  /**
   * If AbstractSigningProfile can't be found inside the type registry we store null instead to prevent
   * the signingService from failing to start.
   */
  private static final class SigningProfileTypeInfoHolder
  {
    /**
     * Lazily initialized in a holder class; a null value means profile parents are never legal.
     */
    static final TypeInfo ABSTRACT_SIGNING_PROFILE_TYPE;
    static
    {
      TypeInfo abstractSigningProfileType;
      try
      {
        abstractSigningProfileType = Sys.getType("signingService:AbstractSigningProfile").getTypeInfo();
      }
      catch (Exception e)
      {
        abstractSigningProfileType = null;
      }
      ABSTRACT_SIGNING_PROFILE_TYPE = abstractSigningProfileType;
    }
  }

  //region Constants
  static final String VALUE = "value";
  static final String COMMON_NAME = "commonName";
  /**
   * Case-insensitive on the attribute name only; whitespace around '=' is allowed.
   */
  static final Pattern CN_PATTERN = Pattern.compile("([Cc][Nn])\\s*=\\s*([^,]+)");
  //endregion Constants

}
