/*
 * Builds a copy of a class document whose properties, actions, topics, fields, enum constants and
 * methods merge the class's own members with those of every supertype and interface that can be
 * found in the bajadoc index. Each found type is resolved to its bajadoc file, parsed, and walked
 * the same way for its own ancestors. The maps that hold the result live in the instance and are
 * never cleared, so one Flattener serves one flatten call. Members are keyed by anchor: the first
 * one registered keeps its slot, and a later one can only fill in its description.
 */
package com.tridium.help.bajadoc.ui;

import com.tridium.help.BajadocIndex;
import com.tridium.help.bajadoc.ActionDoc;
import com.tridium.help.bajadoc.ClassDoc;
import com.tridium.help.bajadoc.FieldDoc;
import com.tridium.help.bajadoc.JavaType;
import com.tridium.help.bajadoc.MemberDoc;
import com.tridium.help.bajadoc.MethodDoc;
import com.tridium.help.bajadoc.PropertyDoc;
import com.tridium.help.bajadoc.TopicDoc;
import com.tridium.help.bajadoc.parser.BajadocParser;

import java.util.HashMap;
import java.util.Optional;

import javax.baja.file.BIFile;

////////////////////////////////////////////////////////////////
// Flattener
////////////////////////////////////////////////////////////////

/**
 * Flattener is used to flatten the properties, actions, topics,
 * fields, enum constants, and methods of a given Doc with all
 * of the elements from its inherited types.
 */
public class Flattener
{ 
  public ClassDoc flatten(ClassDoc doc) throws Exception
  {
    target = doc;
    // The class's own members are registered before any ancestor's, so they win every anchor they
    // share with inherited ones.
    register(doc);
    register(doc.superClass());
    for(JavaType i : doc.interfaces()) register(i);
    
    // Constructors, description, tags and class structure are copied unchanged; only the member
    // arrays are replaced by the merged maps.
    return new ClassDoc(doc.module(), doc.profile(), doc.name(), doc.packageName(), doc.docModule(),
      doc.modifiers(), doc.superClass(), doc.interfaces(),
      doc.typeParams(), doc.ancestors(), doc.extenders(), doc.implementors(),
      
      // override flattened elements
      properties.values().toArray(new PropertyDoc[0]),
      actions.values().toArray(new ActionDoc[0]),
      topics.values().toArray(new TopicDoc[0]),
      fields.values().toArray(new FieldDoc[0]),
      enums.values().toArray(new FieldDoc[0]),
      doc.constructors(),
      methods.values().toArray(new MethodDoc[0]),
      
      ClassDoc.none, doc.classCategory(), doc.isInnerClass(),
      
      doc.description(), doc.tags(), doc.annotations());
  }
  
  private boolean register(JavaType type) throws Exception
  {
    if (type == null) return false;
    String qName = type.qualifiedName();
    // A name is marked before it is resolved, so a type reached twice, or one that failed to
    // resolve, is never looked up again.
    if (types.get(qName) != null) return false;
    types.put(qName, "marker");

    BIFile file;
    try
    {
      BajadocIndex.Entry entry = BajadocIndex.instance().getFirstEntry(qName, Optional.empty());
      // A type missing from the index ends the walk on that branch; its own ancestors are not
      // reached through it.
      if (entry == null) return false;
      file = (BIFile)entry.toOrd().resolve().get();
    }
    catch(Exception e)
    {
      // A resolve failure only prints a warning and skips the type, so flatten still returns with
      // fewer inherited members.
      System.out.println("WARNING: Cannot resolve: " + type.qualifiedName());
      return false;
    }

    ClassDoc doc = (ClassDoc)new BajadocParser().parse(file);
    register(doc);
    register(doc.superClass());
    for(JavaType i : doc.interfaces()) register(i);
    return true;
  }
  
  private void register(ClassDoc doc)
  {
    for(PropertyDoc p : doc.properties()) register(p, properties);
    for(ActionDoc a   : doc.actions()) register(a, actions);
    for(TopicDoc t    : doc.topics()) register(t, topics);
    for(MethodDoc m   : doc.methods()) register(m, methods);
    for(FieldDoc f    : doc.fields()) register(f, fields);
    for(FieldDoc e    : doc.enumConstants()) register(e, enums);
  }

  /**
   * When the anchor is already taken, a description that is empty, or whose first block has text
   * of length 1, is replaced by this member's description. For example, an override whose text is
   * one character takes its ancestor's text. The stored member is changed in place, and this
   * member is not added.
   */
  private static void register(MemberDoc member, HashMap<String,MemberDoc> list)
  {
    String anchor = member.anchor();
    MemberDoc dup = list.get(anchor);
    if (dup != null)
    {
      // check for override with better doc
      if (dup.description().length == 0 || dup.description()[0].text().length() == 1)
        dup.setDescription(member.description());
    }
    else
    {
      list.put(anchor, member);
    }
  }
  
////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  ClassDoc target;
  HashMap<String,String>    types      = new HashMap<String,String>();
  HashMap<String,MemberDoc> properties = new HashMap<String,MemberDoc>();
  HashMap<String,MemberDoc> actions    = new HashMap<String,MemberDoc>();
  HashMap<String,MemberDoc> topics     = new HashMap<String,MemberDoc>();
  HashMap<String,MemberDoc> fields     = new HashMap<String,MemberDoc>();
  HashMap<String,MemberDoc> enums      = new HashMap<String,MemberDoc>();
  HashMap<String,MemberDoc> methods    = new HashMap<String,MemberDoc>();
}
