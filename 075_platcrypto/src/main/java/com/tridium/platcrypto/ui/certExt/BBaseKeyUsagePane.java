package com.tridium.platcrypto.ui.certExt;

import java.util.Arrays;
import java.util.Map;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.util.Lexicon;

/**
 * Base class for Key Usage and Extended KeyUsage EditParameters
 *
 */
@NiagaraType
public abstract class BBaseKeyUsagePane<K> extends BScrollPane
{
  // Type
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBaseKeyUsagePane.class);

//region  properties

  /*
   * No properties
   */

//endregion properties

//region  constants

  // Bit flags held in the checkbox state map
  protected static final int READ_ONLY = 1;
  protected static final int SELECTED = 2;

//endregion constants

//region  instance variables

  /*
   * No instance data is stored in this Pane
   * It is only used for the Editing of data in a Map that is held by the calling Editor.
   * The passed Map holds, per key, the state flags of its checkbox (read only and/or preselected).
   */

//endregion instance variables

//region  worker methods

  protected void applyDefaultsForProfile( Map<K, Integer> checkBoxStates, Map<String, Object> properties )
  {
    // Only the "keyPurpose" entry is read; when it is absent or not an enum, the map is left
    // unchanged.
    Object profileKeyPurposeVal = properties.get( "keyPurpose" );
    if( profileKeyPurposeVal instanceof BEnum )
    {
      // Tags not listed below fall to the default case and leave the checkbox states unchanged.
      switch( ( (BEnum) profileKeyPurposeVal ).getTag() )
      {
        case "client":
        {
          applyDefaultsForClientProfile( checkBoxStates );
          break;
        }
        case "server":
        {
          applyDefaultsForServerProfile( checkBoxStates );
          break;
        }
        case "ca":
        {
          applyDefaultsForCAProfile( checkBoxStates );
          break;
        }
        case "codeSigning":
        {
          applyDefaultsForCodeSigningProfile( checkBoxStates );
          break;
        }
        default:
        {
          break;
        }
      }
    }
  }

  protected abstract void applyDefaultsForClientProfile( Map<K, Integer> checkBoxStates );
  protected abstract void applyDefaultsForServerProfile( Map<K, Integer> checkBoxStates );
  protected abstract void applyDefaultsForCAProfile( Map<K, Integer> checkBoxStates );
  protected abstract void applyDefaultsForCodeSigningProfile( Map<K, Integer> checkBoxStates );

  /**
   * Each listed key must already be in the map; a missing key makes get return null, and unboxing
   * it throws a NullPointerException.
   */
  @SafeVarargs
  protected static <K> void disable( Map<K, Integer> checkBoxStates, K... toDisable )
  {
    // OR-ing keeps any SELECTED bit already set, so a key can be both read only and preselected
    // (value 3).
    Arrays.stream( toDisable ).forEach( flag -> checkBoxStates.put( flag, checkBoxStates.get( flag ) | READ_ONLY ) );
  }

  @SafeVarargs
  protected static <K> void preselect( Map<K, Integer> checkBoxStates, K... keysToDisable )
  {
    // Same rule as disable: the key must already be in the map. OR-ing adds SELECTED (2) without
    // clearing READ_ONLY (1).
    Arrays.stream( keysToDisable ).forEach( key -> checkBoxStates.put( key, checkBoxStates.get( key ) | SELECTED ) );
  }
//endregion worker methods

//region  property change and action callbacks

  /*
   * There are no action callbacks defined.
   */

//endregion  property change and action callbacks

//region  actions and topics

  /*
   * There are no actions defined
   */

//endregion actions and topics

//region  lexicon
  protected static final Lexicon LEX = Lexicon.make( BBaseKeyUsagePane.TYPE.getModule().getModuleName() );

//endregion lexicon

//region  lifecycle methods

  /*
   * LifeCycle methods are not used.
   */

//endregion lifecycle methods

}
