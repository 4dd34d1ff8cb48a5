package com.tridium.obix.server;

import com.tridium.obix.util.ObixConstants;
import com.tridium.obix.util.Obj;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.obix.io.BIObixEncodable;
import javax.baja.obix.io.BIObixInvocable;
import javax.baja.obix.io.ObixDecoder;
import javax.baja.obix.io.ObixEncoder;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Component that encodes itself as an oBIX op built from its three string properties; invoking it
 * always hands the call to its parent component.
 */
@NiagaraType
@NiagaraProperties({
  // Defaults are stored as literal strings and passed as they stand to the encoded op, so
  // "URN_NIL" is text here, not a resolved constant.
  @NiagaraProperty(name="opName", type="String", defaultValue="invokeMe"),
  @NiagaraProperty(name="opIn", type="String", defaultValue="URN_NIL"),
  @NiagaraProperty(name="opOut", type="String", defaultValue="URN_NIL")
})
public class BObixOp
  extends BComponent
  implements BIObixEncodable, BIObixInvocable, ObixConstants
{
/*+ ------------------------------------------------------------ BEGIN BAJA AUTO GENERATED CODE ------------------------------------------------------------ +*/

  ////////////////////////////////////////////////////////////////
// Property "opName"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code opName} property.
   * @see #getOpName
   * @see #setOpName
   */
  public static final Property opName = newProperty(0, "invokeMe", null);
  
  /**
   * Get the {@code opName} property.
   * @see #opName
   */
  public String getOpName() { return getString(opName); }
  
  /**
   * Set the {@code opName} property.
   * @see #opName
   */
  public void setOpName(String v) { setString(opName, v, null); }
  
////////////////////////////////////////////////////////////////
// Property "opIn"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code opIn} property.
   * @see #getOpIn
   * @see #setOpIn
   */
  public static final Property opIn = newProperty(0, "URN_NIL", null);
  
  /**
   * Get the {@code opIn} property.
   * @see #opIn
   */
  public String getOpIn() { return getString(opIn); }
  
  /**
   * Set the {@code opIn} property.
   * @see #opIn
   */
  public void setOpIn(String v) { setString(opIn, v, null); }
  
////////////////////////////////////////////////////////////////
// Property "opOut"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code opOut} property.
   * @see #getOpOut
   * @see #setOpOut
   */
  public static final Property opOut = newProperty(0, "URN_NIL", null);
  
  /**
   * Get the {@code opOut} property.
   * @see #opOut
   */
  public String getOpOut() { return getString(opOut); }
  
  /**
   * Set the {@code opOut} property.
   * @see #opOut
   */
  public void setOpOut(String v) { setString(opOut, v, null); }
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObixOp.class);

/*+ ------------------------------------------------------------ END BAJA AUTO GENERATED CODE -------------------------------------------------------------- +*/

////////////////////////////////////////////////////////////////
// Defaults
////////////////////////////////////////////////////////////////

  public BObixOp() {}
  
  // Only the name is set; the in and out contracts keep their "URN_NIL" defaults.
  public BObixOp(String name) { setOpName(name); }
  
  public BObixOp(String name, String in, String out)
  {
    setOpName(name);
    setOpIn(in);
    setOpOut(out);
  }
  
////////////////////////////////////////////////////////////////
// BIObixEncodable
////////////////////////////////////////////////////////////////
  
  public void encode(ObixEncoder out, Context cx)
  {
    Obj o = new Obj().initOp(getOpName(), getOpIn(), getOpOut());
    // Name and href come from the encoder, not from this component, so the op is written under
    // whatever name and URI the encoder currently holds.
    o.setName(out.getName());
    o.setHref(out.getHref());
    o.write(out, false);
  }

////////////////////////////////////////////////////////////////
// BIObixInvocable
////////////////////////////////////////////////////////////////

  /** Delegates the invocation to the parent. */
  public void invoke(ObixDecoder in, ObixEncoder out)
  {
    // A parent implementing Parent takes precedence over BIObixInvocable, because only Parent is
    // told which op was called. With no parent, neither check matches and IllegalStateException is
    // thrown.
    BComplex parent = getParent();
    if (parent instanceof Parent)
      ((Parent)getParent()).invoke(this, in, out);
    else if (parent instanceof BIObixInvocable)
      ((BIObixInvocable)getParent()).invoke(in, out);
    else
      throw new IllegalStateException();
  }
  
////////////////////////////////////////////////////////////////
// Parent interface for full control
////////////////////////////////////////////////////////////////
  
  public interface Parent
  {
    /**
     * Receives the op itself so one parent can serve several BObixOp children and tell them apart,
     * for example by getOpName().
     */
    public void invoke(BObixOp op, ObixDecoder in, ObixEncoder out);
  }
}
