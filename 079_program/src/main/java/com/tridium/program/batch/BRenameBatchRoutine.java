/*
 * Renames one component per run call by replacing the first match of the find text in its
 * unescaped name, or the whole name when whole-word matching is on. The four properties hold the
 * settings, which make fills in one go. Each rename or frozen skip writes one log line, and
 * components whose names do not match produce no output.
 */
package com.tridium.program.batch;

import java.io.PrintWriter;

import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * BRenameBatchRoutine is a batch routine for renaming components.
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
public class BRenameBatchRoutine extends BBatchRoutine
{

  public static final Property find = newProperty( 0, "", null );

  public String getFind() { return getString( find ); }
  public void setFind( String v ) { setString( find, v, null ); }


  public static final Property replace = newProperty( 0, "", null );

  public String getReplace() { return getString( replace ); }
  public void setReplace( String v ) { setString( replace, v, null ); }


  public static final Property matchCase = newProperty( 0, false, null );

  public boolean getMatchCase() { return getBoolean( matchCase ); }
  public void setMatchCase( boolean v ) { setBoolean( matchCase, v, null ); }


  public static final Property matchWord = newProperty( 0, false, null );

  public boolean getMatchWord() { return getBoolean( matchWord ); }
  public void setMatchWord( boolean v ) { setBoolean( matchWord, v, null ); }


  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRenameBatchRoutine.class);

  /**
   * Factory method to create routine
   */
  public static BRenameBatchRoutine make( String find,
                                             String replace,
                                             boolean matchCase,
                                             boolean matchWord )
  {
    BRenameBatchRoutine routine = new BRenameBatchRoutine();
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
    // Names are unescaped so matching and splicing work on readable text. The result is escaped
    // again only after the new name is built.
    String find = SlotPath.unescape(this.getFind());
    String replace = SlotPath.unescape(this.getReplace());
    boolean matchCase = this.getMatchCase();
    boolean matchWord = this.getMatchWord();
    BComponent parent = (BComponent) component.getParent();
    String childName = SlotPath.unescape(component.getName());
    // if doesn't match case uppercase the simple name
    String matchName = childName;
    // A value of -1 means no match. It stays -1 when whole-word mode is on and the name differs
    // from find.
    int matchIndex = -1;
    if(!matchCase)
    {
      // Both sides are uppercased only for the comparison. The new name is cut from the unchanged
      // childName, so text outside the match keeps its original case.
      matchName = matchName.toUpperCase();
      find = find.toUpperCase();
    }
    if (matchWord && matchName.equals(find)) matchIndex = 0;
    else if (!matchWord) matchIndex = matchName.indexOf(find);
    if (matchIndex > -1) {
      // if parent slot frozen skip it
      Property p = component.getPropertyInParent();
      // A frozen property is not renamed. It only gets a skip entry in the log.
      if(!p.isFrozen())
      {
        // The path is read before the rename because it changes afterwards.
        BOrd oldOrd = component.getSlotPathOrd();
        // For example, childName "AhuFan" with find "fan", replace "Pump" and matchCase off
        // matches at index 3, giving "Ahu" + "Pump" + "" = "AhuPump". In whole-word mode the index
        // is 0 and find covers the entire name, so the result is just replace.
        String newName = childName.substring(0,matchIndex)+replace+childName.substring(matchIndex+find.length());
        newName = SlotPath.escape(newName);       // convert renamed name to be slot path safe
        parent.rename(component.getPropertyInParent(),newName,cx);
        log.println(lex.getText("batchEditor.log.rename")+ ' '+oldOrd+" -> "+newName);
      }
      else
      {
        log.println(lex.getText("batchEditor.log.rename")+ ' '+lex.getText("batchEditor.log.skippingFrozen")+' '+component.getSlotPathOrd());
      }
    }
  }

}
