/*
 * Tree node for one documented class that builds its member children lazily from the class's
 * Bajadoc XML. On the first request for children, the content ord is resolved to a file and parsed
 * into a ClassDoc. Member leaf nodes are then appended in this order: properties, actions, topics,
 * constructors, methods, fields. Each leaf's ord is the class ord plus a # fragment naming the
 * member, and each group shares the icon of its first entry.
 */
package com.tridium.help.ui;

import com.tridium.help.bajadoc.ActionDoc;
import com.tridium.help.bajadoc.ClassDoc;
import com.tridium.help.bajadoc.ConstructorDoc;
import com.tridium.help.bajadoc.FieldDoc;
import com.tridium.help.bajadoc.MethodDoc;
import com.tridium.help.bajadoc.Parameter;
import com.tridium.help.bajadoc.PropertyDoc;
import com.tridium.help.bajadoc.TopicDoc;
import com.tridium.help.bajadoc.parser.BajadocParser;

import java.util.ArrayList;

import javax.baja.file.BIFile;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;

/**
 * A class is a node with children. It contains links to its members.
 */
public class DocClassNode
  extends HelpTreeNode
{
  public DocClassNode(HelpTreeNode parent, BOrd contentOrd, String name, BImage icon)
  {
    super(parent, contentOrd);
    this.name = name;
    this.icon = icon;
  }

  public String getText()
  {
    return name;
  }

  public BImage getIcon()
  {
    return icon;
  }

  @Override
  protected HelpTreeNode[] buildChildNodes()
  {
    // kids stays null until the first call, and after that the cached array is returned, even when
    // parsing failed and the array is empty.
    if (kids == null)
    {
      populate();
    }
    return kids;
  }

  private void populate()
  {
    // Set to an empty array before parsing, so that a thrown exception leaves the node with no
    // children and the file is not parsed again on the next call.
    kids = new HelpTreeNode[0];

    try
    {
      ArrayList<HelpTreeNode> kidList = new ArrayList<>();
      // The content ord must resolve to a file holding a class's XML; any failure in resolving,
      // casting or parsing falls into the catch below.
      BIFile file = (BIFile)getContentOrd().resolve().get();              // XML source is the content
      BajadocParser parser = new BajadocParser();
      ClassDoc classDoc = (ClassDoc)parser.parse(file);

      loadProperties(classDoc, kidList);
      loadActions(classDoc, kidList);
      loadTopics(classDoc, kidList);
      loadConstructors(classDoc, kidList);
      loadMethods(classDoc, kidList);
      loadFields(classDoc, kidList);

      kids = new HelpTreeNode[kidList.size()];

      for (int i = 0; i < kidList.size(); i++)
        kids[i] = kidList.get(i);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void loadProperties(ClassDoc classDoc, ArrayList<HelpTreeNode> kidList)
  {
    PropertyDoc[] props = classDoc.propertiesSorted();
    if (props.length > 0)
    {
      // One icon is made from the first property and reused for every property in the group.
      BImage icon = BImage.make(props[0].icon());
      for (int i = 0; i < props.length; i++)
      {
        PropertyDoc d = props[i];
        kidList.add(new DocClassMemberNode(this, BOrd.make(getContentOrd().toString() + "#" + d.anchor()), d.name(), icon));
      }
    }
  }

  private void loadActions(ClassDoc classDoc, ArrayList<HelpTreeNode> kidList)
  {
    ActionDoc[] actions = classDoc.actionsSorted();
    if (actions.length > 0)
    {
      BImage icon = BImage.make(actions[0].icon());
      for (int i = 0; i < actions.length; i++)
      {
        ActionDoc d = actions[i];
        StringBuilder name = new StringBuilder();
        name.append(d.name());
        // An action has at most one parameter, so its label reads like name(Type arg), or name()
        // when it has none.
        name.append(resolveParameter(d.parameter()));
        kidList.add(new DocClassMemberNode(this, BOrd.make(getContentOrd().toString() + "#" + d.anchor()), name.toString(), icon));
      }
    }
  }

  private void loadTopics(ClassDoc classDoc, ArrayList<HelpTreeNode> kidList)
  {
    TopicDoc[] topics = classDoc.topicsSorted();
    if (topics.length > 0)
    {
      BImage icon = BImage.make(topics[0].icon());
      for (int i = 0; i < topics.length; i++)
      {
        TopicDoc d = topics[i];
        // Topics link by name rather than by anchor.
        kidList.add(new DocClassMemberNode(this, BOrd.make(getContentOrd().toString() + "#" + d.name()), d.name(), icon));
      }
    }
  }

  private void loadConstructors(ClassDoc classDoc, ArrayList<HelpTreeNode> kidList)
  {
    // Constructors are taken in the order ClassDoc gives them, while the other groups use sorted
    // lists.
    ConstructorDoc[] constructors = classDoc.constructors();
    if (constructors.length > 0)
    {
      BImage icon = BImage.make(constructors[0].icon());
      for (int i = 0; i < constructors.length; i++)
      {
        ConstructorDoc d = constructors[i];
        StringBuilder name = new StringBuilder();
        name.append(d.name());
        name.append(resolveParameters(d.parameters()));
        kidList.add(new DocClassMemberNode(this, BOrd.make(getContentOrd().toString() + "#" + d.anchor()), name.toString(), icon));
      }
    }
  }

  private void loadMethods(ClassDoc classDoc, ArrayList<HelpTreeNode> kidList)
  {
    MethodDoc[] methods = classDoc.methodsSorted();
    if (methods.length > 0)
    {
      BImage icon = BImage.make(methods[0].icon());
      for (int i = 0; i < methods.length; i++)
      {
        MethodDoc d = methods[i];
        StringBuilder name = new StringBuilder();
        name.append(d.name());
        name.append(resolveParameters(d.parameters()));
        kidList.add(new DocClassMemberNode(this, BOrd.make(getContentOrd().toString() + "#" + d.anchor()), name.toString(), icon));
      }
    }
  }

  private void loadFields(ClassDoc classDoc, ArrayList<HelpTreeNode> kidList)
  {
    FieldDoc[] fields = classDoc.fieldsSorted();
    if (fields.length > 0)
    {
      BImage icon = BImage.make(fields[0].icon());
      for (int i = 0; i < fields.length; i++)
      {
        FieldDoc d = fields[i];
        kidList.add(new DocClassMemberNode(this, BOrd.make(getContentOrd().toString() + "#" + d.anchor()), d.name(), icon));
      }
    }
  }

  private String resolveParameter(Parameter param)
  {
    if (param == null)
      return resolveParameters(new Parameter[0]);
    return resolveParameters(new Parameter[] {param});
  }

  /**
   * Builds a parenthesised, comma-separated list of type and name pairs, and null or empty input
   * yields (). For parameters x and s with type display names int and String, the result is (int
   * x, String s).
   */
  public static String resolveParameters(Parameter[] params)
  {
    StringBuilder buf = new StringBuilder();

    buf.append("(");
    if (params != null && params.length > 0)
    {
      buf.append(params[0].type().displayName());
      buf.append(" ");
      buf.append(params[0].name());
      for (int i = 1; i < params.length; i++)
      {
        buf.append(", ");
        buf.append(params[i].type().displayName());
        buf.append(" ");
        buf.append(params[i].name());
      }
    }
    buf.append(")");
    return buf.toString();
  }

  /**
   * Replaces each parenthesis, square bracket, comma and space with an underscore. For example,
   * foo(int, String[]) becomes foo_int__String___.
   */
  public static String makeFragment(String str)
  {
    StringBuilder sb = new StringBuilder(str);
    for (int i = sb.length() - 1; i >= 0; i--)
    {
      char c = sb.charAt(i);
      if (c == '(' || c == ')' || c == '[' || c == ']' || c == ',' || c == ' ')
      {
        sb.setCharAt(i, '_');
      }
    }
    return sb.toString();
  }

  private BImage icon;
  private String name;
}
