package com.tridium.program.batch;

import java.io.PrintWriter;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * BRenameSlotBatchRoutine is a batch routine for renaming properties.
 * The settings determine what strings are to be matched, what
 * string they will be replaced with and whether or not they match
 * case and whether they must match as entire words.
 *
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty( name = "find", type = "String", defaultValue = "" ),
  @NiagaraProperty( name = "replace", type = "String", defaultValue = "" ),
  @NiagaraProperty( name = "matchCase", type = "boolean", defaultValue = "false" ),
  @NiagaraProperty( name = "matchWord", type = "boolean", defaultValue = "false" )
})
public class BRenameSlotBatchRoutine extends BBatchRoutine
{

////////////////////////////////////////////////////////////////
// Property "find"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the property "find".
   * The string to be matched.
   */
  public static final Property find = newProperty( 0, "", null );

  /**  The string to be matched. */
  public String getFind() { return getString( find ); }

  /**  The string to be matched. */
  public void setFind( String v ) { setString( find, v, null ); }

////////////////////////////////////////////////////////////////
// Property "replace"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the property "replace".
   * The string the match with be replaced with.
   */
  public static final Property replace = newProperty( 0, "", null );

  /**  The string the match with be replaced with. */
  public String getReplace() { return getString( replace ); }

  /**  The string the match with be replaced with. */
  public void setReplace( String v ) { setString( replace, v, null ); }

////////////////////////////////////////////////////////////////
// Property "matchCase"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the property "matchCase".
   * Whether matches are case sensitive.
   */
  public static final Property matchCase = newProperty( 0, false, null );

  /**  Whether matches are case sensitive. */
  public boolean getMatchCase() { return getBoolean( matchCase ); }

  /**  Whether matches are case sensitive. */
  public void setMatchCase( boolean v ) { setBoolean( matchCase, v, null ); }

////////////////////////////////////////////////////////////////
// Property "matchWord"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the property "matchWord".
   * Whether only whole word matches.
   */
  public static final Property matchWord = newProperty( 0, false, null );

  /**  Whether only whole word matches. */
  public boolean getMatchWord() { return getBoolean( matchWord ); }

  /**  Whether only whole word matches. */
  public void setMatchWord( boolean v ) { setBoolean( matchWord, v, null ); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRenameSlotBatchRoutine.class);

  /**
   * Factory method to create routine
   */
  public static BRenameSlotBatchRoutine make( String find,
                                             String replace,
                                             boolean matchCase,
                                             boolean matchWord )
  {
    BRenameSlotBatchRoutine routine = new BRenameSlotBatchRoutine();
    routine.setFind( find );
    routine.setReplace( replace );
    routine.setMatchCase( matchCase );
    routine.setMatchWord( matchWord );
    return routine;
  }

  /**
   * Runs an iteration of this routine on a component.
   */
  @Override
  public void run(BComponent component, PrintWriter log, Lexicon lex, Context cx)
  {
    // find and replace are used as given, with no slot path unescaping or escaping. They are
    // compared against raw slot names and replace becomes one.
    String find = this.getFind();
    String replace = this.getReplace();
    boolean matchCase = this.getMatchCase();
    boolean matchWord = this.getMatchWord();
    // Every property returned here must contain find under the same matchCase and matchWord rules,
    // because the index arithmetic below assumes a match.
    Property[] props = findProperties(component,find,matchCase,matchWord);
    // for each match, rename property
    for (int i=0; i<props.length; i++) {
      // The array is collected before any rename, so renaming inside the loop does not change what
      // is visited.
      Property prop = props[i];
      // Kept so the log line can show the name as it was before the rename.
      String oldName = prop.getName();
      // check if property is frozen
      if(prop.isFrozen())
      {
        log.println(lex.getText("batchEditor.log.rename")+ ' ' +lex.getText("batchEditor.log.skippingFrozen")+' '+component.getSlotPathOrd()+'.'+oldName);
      }
      // check if property is read only
      else if(Flags.isReadonly(component,prop))
      {
        log.println(lex.getText("batchEditor.log.rename")+ ' ' +lex.getText("batchEditor.log.skippingReadonly")+' '+component.getSlotPathOrd()+'.'+oldName);
      }
      else
      {
        String newName;
        if (matchWord)
        {
          // A whole-word match replaces the full property name with replace.
          newName = replace;
        }
        else
        {
          // The index is found again on the current name using the same case rule, so it points at
          // the first occurrence only.
          int index = matchCase? oldName.indexOf(find):oldName.toUpperCase().indexOf(find.toUpperCase());
          // index must not be -1. For example, "in10Value" with find "10" and replace "11" gives
          // index 2 and the new name "in11Value".
          newName = oldName.substring(0,index)+replace+oldName.substring(index+find.length());
        }
        // OK to rename
        component.rename(prop,newName,cx);
        // Logged only after the rename, so skipped frozen or read-only properties never produce
        // this line.
        log.println(lex.getText("batchEditor.log.rename")+ ' ' +component.getSlotPathOrd()+'.'+oldName+" -> "+newName);
      }
    }
  }

}
