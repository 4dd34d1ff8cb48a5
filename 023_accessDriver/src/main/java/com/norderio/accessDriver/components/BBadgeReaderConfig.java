package com.norderio.accessDriver.components;

import com.norderio.accessDriver.enums.BReaderTypeEnum;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBadgeReaderConfig holds the configuration of a badge reader.  It 
 * allows for a single type of reader to be selected that matches the installed reader.
 * <p>
 * This component also offers the key pad data mask and shift bit settings, used to separate
 * the key data from the card bits and to shift the values stored in the key data section.
 *
 **/
@NiagaraType
@NiagaraProperties({
	// The defaults pair a shift of 4 with a mask of 15 (binary 1111), which is four bits wide, so
	// the shift equals the mask width. If one of them is changed, the other likely needs to match,
	// or key data will overlap the card bits. The reader type defaults to readerOnly.
	@NiagaraProperty(
		name = "readerType",
		type = "BReaderTypeEnum",
		defaultValue = "BReaderTypeEnum.readerOnly"
	),
	@NiagaraProperty(
		name = "keyPadDataShift",
		type = "int",
		defaultValue = "4"
	),
	@NiagaraProperty(
		name = "keyPadDataMask",
		type = "int",
		defaultValue = "15"
	)
})
public class BBadgeReaderConfig extends BStruct
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.norderio.accessDriver.components.BBadgeReaderConfig(2979906276)1.0$ @*/

////////////////////////////////////////////////////////////////
// Property "readerType"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code readerType} property.
       * @see #getReaderType
   * @see #setReaderType
   */
  public static final Property readerType = newProperty(0, BReaderTypeEnum.readerOnly,null); 
  
  /**
   * Get the {@code readerType} property.
       * @see #readerType
   */
  public BReaderTypeEnum getReaderType() { return (BReaderTypeEnum)get(readerType); }
  
  /**
   * Set the {@code readerType} property.
       * @see #readerType
   */
  public void setReaderType(BReaderTypeEnum v) { set(readerType,v,null); }

////////////////////////////////////////////////////////////////
// Property "keyPadDataShift"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code keyPadDataShift} property.
       * @see #getKeyPadDataShift
   * @see #setKeyPadDataShift
   */
  public static final Property keyPadDataShift = newProperty(0, 4,null); 
  
  /**
   * Get the {@code keyPadDataShift} property.
       * @see #keyPadDataShift
   */
  public int getKeyPadDataShift() { return getInt(keyPadDataShift); }
  
  /**
   * Set the {@code keyPadDataShift} property.
       * @see #keyPadDataShift
   */
  public void setKeyPadDataShift(int v) { setInt(keyPadDataShift,v,null); }

////////////////////////////////////////////////////////////////
// Property "keyPadDataMask"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code keyPadDataMask} property.
       * @see #getKeyPadDataMask
   * @see #setKeyPadDataMask
   */
  public static final Property keyPadDataMask = newProperty(0, 0xF,null); 
  
  /**
   * Get the {@code keyPadDataMask} property.
       * @see #keyPadDataMask
   */
  public int getKeyPadDataMask() { return getInt(keyPadDataMask); }
  
  /**
   * Set the {@code keyPadDataMask} property.
       * @see #keyPadDataMask
   */
  public void setKeyPadDataMask(int v) { setInt(keyPadDataMask,v,null); }

//@ $com.norderio.accessDriver.components.BBadgeReaderConfig(2979906276)1.0$ @*/
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  // TYPE must stay tied to this class, because getType and the slot machinery resolve the
  // properties declared above through it.
  public static final Type TYPE = Sys.loadType(BBadgeReaderConfig.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

	/**
	 * the toString value shown in the guis is the display tag of the reader type.
	 */
	public String toString(Context context) {
		// The label shown in GUIs is only the reader type's display tag in the given context, so
		// keypad shift and mask settings never appear in it.
		return (getReaderType().getDisplayTag(context));
	}
}
