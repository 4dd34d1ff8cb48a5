/*
 * Gives queries static functions for testing and reading an object's tags. hasTag builds a NEQL
 * predicate from the given string and applies it to the object. tagValue walks the object's tags
 * and returns the value of the first one whose id text matches, or an empty string.
 */
package com.norderio.analytics.util;

import java.util.Collection;
import java.util.Iterator;

import javax.baja.data.BIDataValue;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Entity;
import javax.baja.tag.Tag;
import javax.baja.tag.Taggable;
import javax.baja.tag.Tags;

@NiagaraType
/*
Static tag functions for use in queries
 */
public class BBqlLib
        extends BObject
{

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBqlLib.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

   /**
    *  True if the object matches the given NEQL tag expression
    */
   public static BBoolean hasTag(BObject obj, BString id)
   {
      // The object is cast to Entity before the test, so an object that is not an Entity makes the
      // cast throw.
      return BBoolean.make( new NeqlPredicate(id.getString()).test((Entity)obj));
   }

   public static BIDataValue tagValue(BObject obj, BString id)
   {
      if (obj instanceof Taggable)
      {
         Tags tags = ((Taggable)obj).tags();
         Collection<Tag> collection = tags.getAll();
         Iterator<Tag> it = collection.iterator();
         while(it.hasNext()) {
            Tag tag = it.next();
            // Ids are matched by their string forms, and the loop stops at the first match.
            if( tag.getId().toString().equals(id.toString()))
               return tag.getValue();
         }
      }
      // A non-taggable object and a missing tag both give this empty string, so a caller cannot
      // tell them apart from a tag whose value is empty.
      return BString.make("");
   }
}
