package com.norderio.jsonToolkit.util.format;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This type determines the substitute value to render when a format string fails to resolve a substitution value.
 *
 * ignore: Leave the string the way it is so that it displays the failed % to the user
 * keyOnly: Display the key for the failed substitution
 * blank: Display just a blank value when the substitution fails
 */
@NiagaraType
@NiagaraEnum(range = { @Range("ignore"),
                       @Range("keyOnly"),
                       @Range("blank")},
  defaultValue = "blank")
public final class BBFormatErrorSubstituteValue extends BFrozenEnum
{

  // Any constant exposes the shared range, so ignore is used only to look up the value by ordinal
  // or tag.
  public static BBFormatErrorSubstituteValue make(int ordinal) { return (BBFormatErrorSubstituteValue)ignore.getRange().get(ordinal, false); }
  public static BBFormatErrorSubstituteValue make(String tag) { return (BBFormatErrorSubstituteValue) ignore.getRange().get(tag);}

  // These ordinals must follow the order of the @Range entries: 0 ignore, 1 keyOnly, 2 blank.
  // replaceErrors switches on them.
  public static final int IGNORE = 0;
  public static final int KEY_ONLY = 1;
  public static final int BLANK = 2;

  public static final BBFormatErrorSubstituteValue ignore = new BBFormatErrorSubstituteValue(IGNORE);
  public static final BBFormatErrorSubstituteValue keyOnly = new BBFormatErrorSubstituteValue(KEY_ONLY);
  public static final BBFormatErrorSubstituteValue blank = new BBFormatErrorSubstituteValue(BLANK);

  private BBFormatErrorSubstituteValue(int ordinal) { super(ordinal); }
  // Must stay the same as defaultValue in the @NiagaraEnum annotation.
  public static final BBFormatErrorSubstituteValue DEFAULT = blank;


/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public Type getType() { return TYPE;}
  public static final Type TYPE = Sys.loadType(BBFormatErrorSubstituteValue.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
