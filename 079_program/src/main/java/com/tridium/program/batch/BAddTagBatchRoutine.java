/*
 * Batch routine that copies every property of its newTags component onto each target, handling
 * each entry by kind. An n:tagGroup relation is resolved against the target and added as a
 * relation once per endpoint. A name the target already has is overwritten when the types match
 * and the slot is not readonly. Any other name becomes a new slot with the same flags it has in
 * newTags, and each outcome is logged with localized text.
 */
package com.tridium.program.batch;

import java.io.PrintWriter;
import java.util.Optional;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelation;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Entity;
import javax.baja.tag.Id;
import javax.baja.tag.Relation;
import javax.baja.tag.TagGroupInfo;
import javax.baja.util.Lexicon;

/**
 * BAddTagBatchRoutine provides the API for adding tags
 * with the Batch Editor. Tags can be added by themselves or as component
 * slots with similar names to the tags. Tag groups must be added directly
 * as a relation.
 */
@NiagaraType
@NiagaraProperty(
  name = "newTags",
  type = "BComponent",
  defaultValue = "new BComponent()"
)
public class BAddTagBatchRoutine
  extends BBatchRoutine
{
  /**
   * Container whose properties are the tags to apply; their names, values and flags are all used.
   */
  public static final Property newTags = newProperty(0, new BComponent(), null);
  public BComponent getNewTags() { return (BComponent)get(newTags); }
  public void setNewTags(BComponent v) { set(newTags, v, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAddTagBatchRoutine.class);

  public static BAddTagBatchRoutine make(BComponent tags)
  {
    BAddTagBatchRoutine routine = new BAddTagBatchRoutine();
    routine.setNewTags(tags);
    return routine;
  }

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

  @Override
  public void run(BComponent component, PrintWriter log, Lexicon lex, Context cx)
  {
    BComponent tags = getNewTags();
    for (Property property : tags.getProperties())
    {
      String name = property.getName();
      // Copied for each target so the added value is not shared with newTags or with other
      // targets.
      BValue value = tags.get(property).newCopy();
      int flags = tags.getFlags(property);

      // add tag group
      if (value instanceof BRelation && ((BRelation)value).getId().equals(TAG_GROUP_RELATION))
      {
        BRelation relation = (BRelation)value;
        // The endpoint ord is resolved relative to the target component, so a relative ord can
        // reach a different object for each target.
        BObject endpoint = relation.getEndpointOrd().get(component);

        // The endpoint must be both an Entity and a TagGroupInfo; anything else, including a null
        // result, is skipped with a log line.
        if (!(endpoint instanceof Entity && endpoint instanceof TagGroupInfo))
        {
          log.println(lex.getText("batchEditor.log.addTagGroup") + " " +
            lex.getText("batchEditor.log.skippingInvalid") + " " +
            component.getSlotPathOrd() + '.' + SlotPath.unescape(name));
          continue;
        }

        // Checks for a tag-group relation to the same endpoint so repeated runs do not add it
        // twice.
        Optional<Relation> existing = component.relations().get(TAG_GROUP_RELATION, (Entity)endpoint);
        if (!existing.isPresent())
        {
          component.relations().add(relation);
          log.println(lex.getText("batchEditor.log.addTagGroup") + " " + component.getSlotPathOrd() + '.' + SlotPath.unescape(name));
        }
        else
        {
          log.println(lex.getText("batchEditor.log.addTagGroup") + " " +
            lex.getText("batchEditor.log.skippingAlreadyPresent") + " " +
            component.getSlotPathOrd() + '.' + SlotPath.unescape(name));
        }
      }

      // set property if it exists
      else if (component.getProperty(name) != null)
      {
        // Readonly slots are logged as skipped and the loop moves on to the next tag.
        if (Flags.isReadonly(component, component.getProperty(name)))
        {
          log.println(lex.getText("batchEditor.log.setTag") + " " + lex.getText("batchEditor.log.skippingReadonly") + " " +
            component.getSlotPathOrd() + '.' + SlotPath.unescape(name));
          continue;
        }
        // A value of a different type leaves the slot unchanged with no log line.
        if (component.get(name).getType() == value.getType())
        {
          component.set(name, value);
          log.println(lex.getText("batchEditor.log.setTag") + " " +
            component.getSlotPathOrd() + '.' + SlotPath.unescape(name) + " -> " + value);
        }
      }

      // add new tag
      else
      {
        // Unlike the set path, add carries over the tag's flags from newTags and passes the
        // caller's context.
        component.add(name, value, flags, cx);
        log.println(lex.getText("batchEditor.log.addTag") + " " +
          component.getSlotPathOrd() + '.' + SlotPath.unescape(name) + " -> " + value);
      }
    }
  }

  /**
   * Relation id that marks a tag-group entry in newTags.
   */
  private static final Id TAG_GROUP_RELATION = Id.newId("n:tagGroup");
}
