/*
 * Turns the Baja declaration embedded in a Java source file into Java source text. generate strips
 * the first and last three characters of the embedded code, parses the rest into an AST, and walks
 * it, appending lines to a buffer with the current indent prefix. An enum definition yields
 * ordinal constants, instances, factories and a DEFAULT. A class definition yields one section per
 * property, action and topic, followed by a type declaration. A SlotMode, chosen by a Mode
 * annotation or the default instance, is called after each slot and block and can add output
 * through the public print methods. Each generate call starts a fresh buffer, but the indent level
 * and slot mode persist on the instance.
 */
package com.tridium.slottool;

import com.tridium.slottool.mode.SlotMode;
import com.tridium.slottool.parsers.baja.AstAction;
import com.tridium.slottool.parsers.baja.AstActionBlock;
import com.tridium.slottool.parsers.baja.AstAnnotation;
import com.tridium.slottool.parsers.baja.AstBajaType;
import com.tridium.slottool.parsers.baja.AstClass;
import com.tridium.slottool.parsers.baja.AstEnum;
import com.tridium.slottool.parsers.baja.AstEnumDefault;
import com.tridium.slottool.parsers.baja.AstFormalParameter;
import com.tridium.slottool.parsers.baja.AstIdentifier;
import com.tridium.slottool.parsers.baja.AstJavaExpression;
import com.tridium.slottool.parsers.baja.AstProperty;
import com.tridium.slottool.parsers.baja.AstPropertyBlock;
import com.tridium.slottool.parsers.baja.AstRange;
import com.tridium.slottool.parsers.baja.AstRangeBlock;
import com.tridium.slottool.parsers.baja.AstTopic;
import com.tridium.slottool.parsers.baja.AstTopicBlock;
import com.tridium.slottool.parsers.baja.AstUnit;
import com.tridium.slottool.parsers.baja.BajaParser;
import com.tridium.slottool.parsers.baja.SimpleNode;

import java.io.File;
import java.io.StringReader;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

/**
 * CodeGenerator converts a parsed *.baja file into a parsed *.java
 * file with generated slot definitions and type declarations.
 */
public class CodeGenerator
  implements Constants
{

//////////////////////////////////////////////////////////////////////////
// Construction
//////////////////////////////////////////////////////////////////////////

  public CodeGenerator(Compiler compiler, JavaFile jfile)
  {
    this.compiler  = compiler;
    this.jfile = jfile;
  }

//////////////////////////////////////////////////////////////////////////
// Generate
//////////////////////////////////////////////////////////////////////////

  /**
   * Generate the code.
   */
  public String generate()
  {
    // parse baja code to AST
    sb = new StringBuffer();
    String baja = jfile.getBajaCode();
    // The three characters at each end are delimiters that the parser does not accept, so they are
    // cut off first; embedded code shorter than six characters makes substring throw.
    StringReader in = new StringReader(baja.substring(3, baja.length()-3));
    AstUnit unit = new BajaParser(in).Unit();
    baja(unit);

    // return resulting Java code
    return sb.toString();
  }

//////////////////////////////////////////////////////////////////////////
// Baja
//////////////////////////////////////////////////////////////////////////

  private void baja(AstUnit unit)
  {
    // initialize slot mode
    initMode(unit);

    // The fixed opening token and its closing counterpart at the end wrap everything, and the
    // definition between them is indented one level deeper than the header.
    println(TOKENS[44]);
    header();

    // generate definition
    indent();
    // A unit with a single child holds only the definition; otherwise the definition is taken from
    // the second child.
    bajaDefinition((unit.size()==1) ? unit.get(0) : unit.get(1));
    outdent();

    // closing
    println();
    print(TOKENS[45]);
  }

  /**
   * Initialize the slot mode based on @Mode annotation.
   */
  private void initMode(AstUnit unit)
  {
    // if not annotation, then use default mode
    AstAnnotation[] annotations = unit.getAnnotations("Mode");
    // With no Mode annotation, the field keeps the default SlotMode created with the instance.
    if (annotations.length == 0) return;

    // Only the first Mode annotation is read. A name without a dot, such as Foo, is resolved as
    // com.tridium.slottool.mode.Foo.
    String modeName = annotations[0].getValue("value").toString();

    // if simple name, try "com.tridium.slottool.mode"
    if (modeName.indexOf(".") == -1)
      modeName = "com.tridium.slottool.mode." + modeName;

    // load class, instantiate, and set field
    try
    {
      // Reflection needs a public no-argument constructor. Any failure, including a class that is
      // not a SlotMode, is rethrown unchecked and stops generation.
      slotMode = (SlotMode)Class.forName(modeName).newInstance();
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  /**
   * Generate the code for class or enum definition.
   */
  private void bajaDefinition(SimpleNode def)
  {
    // Any node other than an enum or a class aborts generation.
    if (def instanceof AstEnum)
      enumBlock((AstEnum)def);
    else if (def instanceof AstClass)
      slots((AstClass)def);
    else
      throw new IllegalStateException();
  }

//////////////////////////////////////////////////////////////////////////
// Enum
//////////////////////////////////////////////////////////////////////////

  private void enumBlock(AstEnum astEnum)
  {
    // make sure name matches
    String name = jfile.getName();
    AstIdentifier id = (AstIdentifier)astEnum.get(0);
    // A mismatch only prints a warning; generation continues with the Java file's name.
    checkName(name, id.getName());

    // if range block is empty, then no declarations
    AstRangeBlock ranges = (AstRangeBlock)astEnum.getFirstOfType(AstRangeBlock.class);
    // An enum with no ranges produces no output at all: no constants, no type declaration and no
    // DEFAULT.
    if (ranges.size() == 0) return;

    // assign ranges ordinal numbers
    ranges.initOrdinals();

    // ordinal constant fields
    println();
    // Constant names come from toFlagName, so a range named fanSpeed yields the int field
    // FAN_SPEED holding its assigned ordinal.
    for (int i=0; i<ranges.size(); ++i)
    {
      AstRange range = (AstRange)ranges.get(i);
      String flagName = toFlagName(range.getName());
      println("/** Ordinal value for " + range.getName() + ". */");
      println("public static final int " + flagName + " = " + range.getOrdinal() + ";");
    }

    // instance constant fields
    println();
    // Each instance constant is built by passing the matching ordinal constant to the private
    // constructor generated below.
    for (int i=0; i<ranges.size(); ++i)
    {
      AstRange range = (AstRange)ranges.get(i);
      String flagName = toFlagName(range.getName());
      println("/** " + name + " constant for " + range.getName() + ". */");
      println("public static final " + name + " " + range.getName() + " = " +
                  "new " + name + "(" + flagName + ");");
    }

    // write type declaration
    typeDeclaration(name);

    // create make factories and private constructor
    AstRange range = (AstRange)ranges.get(0);
    println(); println("/** Factory method with ordinal. */");
    println("public static " + name + " make(int ordinal)");
    println("{");
    // Both factories reach the range table through the first range's constant; the ordinal lookup
    // passes false as its second argument.
    println("  return (" + name + ")" + range.getName() + ".getRange().get(ordinal, false);");
    println("}");
    println(); println("/** Factory method with tag. */");
    println("public static " + name + " make(String tag)");
    println("{");
    println("  return (" + name + ")" + range.getName() + ".getRange().get(tag);");
    println("}");
    println(); println("/** Private constructor. */");
    println("private " + name + "(int ordinal)");
    println("{");
    println("  super(ordinal);");
    println("}");

    // write the default field
    String def = "null";
    AstEnumDefault enumDef = (AstEnumDefault)astEnum.getFirstOfType(AstEnumDefault.class);
    // An explicit default expression takes precedence; otherwise DEFAULT is the first range's
    // constant, e.g. Speed.slow.
    if (enumDef != null)
      def = ((AstJavaExpression)enumDef.get(0)).toString();
    else if (ranges.size() > 0)
      def = name + "." + ((AstRange)ranges.get(0)).getName();
    println();
    println("public static final " + name + " DEFAULT = " + def + ";");
  }

//////////////////////////////////////////////////////////////////////////
// Slots
//////////////////////////////////////////////////////////////////////////

  /**
   * Generate the code for property, actions, and topics.
   */
  private void slots(AstClass def)
  {
    // make sure name matches
    String name = jfile.getName();
    AstIdentifier id = (AstIdentifier)def.get(0);
    checkName(name, id.getName());

    // properties
    AstPropertyBlock properties = def.getPropertyBlock();
    // Each block is optional. Inside a block, only child nodes of the matching slot type are
    // expanded and the rest are skipped. The slot mode's block hook runs after all members of that
    // block.
    if (properties != null)
    {
      for (int i=0; i<properties.size(); ++i)
      {
        if (properties.get(i) instanceof AstProperty)
          property((AstProperty)properties.get(i));
      }
      slotMode.propertyBlock(this, properties);
    }

    // actions
    AstActionBlock actions = def.getActionBlock();
    if (actions != null)
    {
      for (int i=0; i<actions.size(); ++i)
      {
        if (actions.get(i) instanceof AstAction)
          action((AstAction)actions.get(i));
      }
      slotMode.actionBlock(this, actions);
    }

    // topics
    AstTopicBlock topics = def.getTopicBlock();
    if (topics != null)
    {
      for (int i=0; i<topics.size(); ++i)
      {
        if (topics.get(i) instanceof AstTopic)
          topic((AstTopic)topics.get(i));
      }
      slotMode.topicBlock(this, topics);
    }

    // singleton instance
    if (def.isSingleton())
    {
      // A singleton must declare no slot blocks at all, even empty ones, because only null blocks
      // pass this check.
      if (properties != null || actions != null || topics != null)
        throw new IllegalStateException("A singleton cannot have any properties, actions, or topics");
      println();
      println("public static final " + name + " INSTANCE = " +
                  "new " + name + "();");
    }

    // type declaration
    typeDeclaration(name);
  }

//////////////////////////////////////////////////////////////////////////
// Properties
//////////////////////////////////////////////////////////////////////////

  /**
   * Generate the slot declaration and type specific get/set.
   */
  private void property(AstProperty prop)
  {
    // extract slot info
    String name = jfile.getName();
    // The qualified class name is used only in the generated @see links.
    String qname = jfile.getPackageName() + "." + name;
    String propName = prop.getName();
    String comment = prop.getComment();
    String getMethod = "get" + prop.getMethodizedName();
    String setMethod = "set" + prop.getMethodizedName();
    AstBajaType type = prop.getType();
    String flags = prop.getFlags();
    String dflt = prop.getDefault();
    String facets = prop.getFacets();

    // javaTypeName and the strongly typed get/set methods
    String javaTypeName = type.getName();
    printDivider("Property \"" + propName + "\"");
    String getBody = null, setBody = null;
    // Kinds 0 to 5 keep the declared type name and use the typed accessors. Kinds 7 to 12 first
    // unwrap the boxed default, e.g. ((BInteger)(dflt)).getInt(), switch the Java type to the
    // primitive, and then fall through to the same accessors. Any other kind gets a generic get
    // cast to the declared type, plus a generic set.
    switch (type.getKind())
    {
      case 7: dflt = "((BBoolean)("+dflt+")).getBoolean()"; javaTypeName = "boolean";
      case 0:
        getBody = "{ return getBoolean("+propName+"); }";
        setBody = "{ setBoolean("+propName+",v,null); }";
        break;
      case 8: dflt = "((BInteger)("+dflt+")).getInt()"; javaTypeName = "int";
      case 1:
        getBody = "{ return getInt("+propName+"); }";
        setBody = "{ setInt("+propName+",v,null); }";
        break;
      case 9: dflt = "((BLong)("+dflt+")).getLong()"; javaTypeName = "long";
      case 2:
        getBody = "{ return getLong("+propName+"); }";
        setBody = "{ setLong("+propName+",v,null); }";
        break;
      case 10: dflt = "((BFloat)("+dflt+")).getFloat()"; javaTypeName = "float";
      case 3:
        getBody = "{ return getFloat("+propName+"); }";
        setBody = "{ setFloat("+propName+",v,null); }";
        break;
      case 11: dflt = "((BDouble)("+dflt+")).getDouble()"; javaTypeName = "double";
      case 4:
        getBody = "{ return getDouble("+propName+"); }";
        setBody = "{ setDouble("+propName+",v,null); }";
        break;
      case 12: dflt = "((BString)("+dflt+")).getString()"; javaTypeName = "String";
      case 5:
        // A literal null default is written as (String)null, which gives the newProperty argument
        // a static String type.
        if (dflt.equals("null")) dflt = "(String)null";
        getBody = "{ return getString("+propName+"); }";
        setBody = "{ setString("+propName+",v,null); }";
        break;
      default:
        getBody = "{ return ("+javaTypeName+")get("+propName+"); }";
        setBody = "{ set("+propName+",v,null); }";
    }

    // slot declaration
    println();
    println("/**");
    println(" * Slot for the <code>" + propName + "</code> property.");
    printComment(comment);
    println(" * @see " + qname + "#" + getMethod);
    println(" * @see " + qname + "#" + setMethod);
    println(" */");
    // Flags, default and facets are pasted in verbatim as Java expressions from the Baja source.
    println("public static final Property "+propName+" = newProperty("+flags+", "+dflt+","+facets+");");

    // get method
    println();
    println("/**");
    println(" * Get the <code>" + propName + "</code> property.");
    printComment(comment);
    println(" * @see " + qname + "#" + propName);
    println(" */");
    println("public "+javaTypeName+" " + getMethod + "() " + getBody);

    // set method
    println();
    println("/**");
    println(" * Set the <code>" + propName + "</code> property.");
    printComment(comment);
    println(" * @see " + qname + "#" + propName);
    println(" */");
    println("public void " + setMethod + "("+javaTypeName+" v) " + setBody);

    // slot mode hook
    slotMode.property(this, prop);
  }

//////////////////////////////////////////////////////////////////////////
// Actions
//////////////////////////////////////////////////////////////////////////

  /**
   * Generate the action declaration and invoke method.
   */
  private void action(AstAction action)
  {
    // extract action info
    String name = jfile.getName();
    String qname = jfile.getPackageName() + "." + name;
    String actionName = action.getName();
    String comment = action.getComment();
    // Both the declaration and the invoke method are built as complete one-line strings before
    // anything is printed.
    String newAction = generateNewAction(action);
    String invokeMethod = generateActionInvoke(action);

    // declaration
    printDivider("Action \"" + actionName + "\"");
    println();
    println("/**");
    println(" * Slot for the <code>" + actionName + "</code> action.");
    printComment(comment);
    println(" * @see " + qname + "#" + actionName + "()");
    println(" */");
    println(newAction);

    // invoke method
    println();
    println("/**");
    println(" * Invoke the <code>" + actionName + "</code> action.");
    printComment(comment);
    println(" * @see " + qname + "#" + actionName);
    println(" */");
    println(invokeMethod);

    // slot mode hook
    slotMode.action(this, action);
  }

  /**
   * Builds newAction(flags[,default],facets). The default argument is omitted entirely when the
   * action has none, so an action ping with flags 0 and facets null becomes public static final
   * Action ping = newAction(0,null);
   */
  private String generateNewAction(AstAction action)
  {
    // extract action info
    String name = action.getName();
    String flags = action.getFlags();
    String dflt = action.getDefault();
    String facets = action.getFacets();

    // generate declaration
    StringBuffer buf = new StringBuffer();
    buf.append("public static final Action ");
    buf.append(name).append(" = newAction(").append(flags);
    if (dflt != null)
      buf.append(',').append(dflt);
    buf.append(","+facets+");");
    return buf.toString();
  }

  /**
   * Builds a one-line method that calls invoke with the action slot, an argument, and null as the
   * last argument. For example, action reset with no formal and no return type gives public void
   * reset() { invoke(reset,null,null); }
   */
  private String generateActionInvoke(AstAction action)
  {
    // extract action info
    String name = action.getName();
    String flags = action.getFlags();
    String dflt = action.getDefault();
    String facets = action.getFacets();
    String retType = action.getType()==null?"void":action.getType().getName();

    // start declaration
    StringBuffer buf = new StringBuffer();
    buf.append("public ");
    buf.append(retType);
    buf.append(' ').append(name);

    // formal parameter
    buf.append('(');
    AstFormalParameter formal = action.getFormalParameter();
    // A formal named the same as the action is renamed to parameter, so it does not shadow the
    // Action field passed to invoke.
    String paramName = formal==null||formal.getName().equals(name) ? "parameter" : formal.getName();
    if (formal != null)
    {
      buf.append(formal.getType()==null ? "void" : formal.getType().getName());
      buf.append(' ');
      buf.append(paramName);
    }
    buf.append(") { ");

    // return
    if (!retType.equals("void"))
    {
      // For a non-void action, invoke's result is cast to the declared return type.
      buf.append("return ");
      buf.append('(');
      buf.append(retType);
      buf.append(')');
    }

    // invoke
    buf.append("invoke(").append(name);
    // With no formal parameter, null is passed as the argument.
    if (formal == null)
    {
      buf.append(",null");
    }
    else
    {
      buf.append(',');
      if (formal.getType() == null)
      {
        buf.append(paramName);
      }
      else switch (formal.getType().getKind())
      {
        // Kinds 0 to 5 box the argument with the matching make factory, e.g.
        // invoke(set,BInteger.make(v),null). Kinds 6 to 12 pass the argument as it is, and any
        // other kind aborts.
        case 0: buf.append("BBoolean.make(").append(paramName).append(')'); break;
        case 1: buf.append("BInteger.make(").append(paramName).append(')'); break;
        case 2: buf.append("BLong.make(").append(paramName).append(')');    break;
        case 3: buf.append("BFloat.make(").append(paramName).append(')');   break;
        case 4: buf.append("BDouble.make(").append(paramName).append(')');  break;
        case 5: buf.append("BString.make(").append(paramName).append(')');  break;
        case 6: case 7: case 8: case 9: case 10: case 11: case 12:
          buf.append(paramName);                                             break;
        default: throw new IllegalStateException();
      }
    }
    buf.append(",null); }");

    // return
    return buf.toString();
  }

//////////////////////////////////////////////////////////////////////////
// Topics
//////////////////////////////////////////////////////////////////////////

  /**
   * Generate the topic declaration and fire method.
   */
  private void topic(AstTopic topic)
  {
    // extract topic info
    String name = jfile.getName();
    String qname = jfile.getPackageName() + "." + name;
    String topicName = topic.getName();
    // The fire method name uses the same methodized form that properties use for get and set.
    String fireMethod = "fire" + topic.getMethodizedName();
    String comment = topic.getComment();
    String flags = topic.getFlags();
    String facets = topic.getFacets();
    // A topic with no declared type takes BValue events.
    String eventType = topic.getType()==null?"BValue":topic.getType().getName();

    // topic declaration
    printDivider("Topic \"" + topicName + "\"");
    println();
    println("/**");
    println(" * Slot for the <code>" + topicName + "</code> topic.");
    printComment(comment);
    println(" * @see " + qname + "#" + fireMethod);
    println(" */");
    println("public static final Topic "+topicName+" = newTopic("+flags+","+facets+");");

    // fire method
    println();
    println("/**");
    println(" * Fire an event for the <code>" + topicName + "</code> topic.");
    printComment(comment);
    println(" * @see " + qname + "#" + topicName);
    println(" */");
    // A topic named event would be shadowed by a parameter of the same name inside the fire call,
    // so the parameter is called parameter instead.
    String eventParam = topicName.equals("event") ? "parameter" : "event";
    println("public void " + fireMethod + "(" + eventType + " " + eventParam + ")" +
                " { fire("+topicName+", " + eventParam + ", null); }");

    // slot mode hook
    slotMode.topic(this, topic);
  }

//////////////////////////////////////////////////////////////////////////
// Generation Support
//////////////////////////////////////////////////////////////////////////
  /**
   * Print the value as a Javadoc comment.
   */
  public void printComment(String value)
  {
    // Wraps text into Javadoc lines. Each line takes at least 49 characters and then extends to
    // the next space, and it is cut earlier at an embedded newline. For a 100-character text with
    // its next space at index 55, the first line is 0 to 54; the second skips that space and runs
    // from 56 to the end.
    if (value == null) return;
    int i = 0;
    int len = value.length();
    while (i < len)
    {
      // Only a single leading space is skipped at each line start.
      if (value.charAt(i) == ' ') i++;
      int e = i + 49;
      e = e < len ? e : len;
      int space = value.substring(e).indexOf(' ');
      e = space > 0 ? e + space : len;
      e = e > len ? len : e;
      e = value.substring(i, e).indexOf('\n') > 0 ? i + value.substring(i, e).indexOf('\n'): e;

      println(" * " + value.substring(i, e));
      i = e;
    }
  }

  /**
   * Generate the type declaration.
   */
  public void typeDeclaration(String name)
  {
    printDivider("Type");
    println();
    // The expression returned by getType is supplied by the slot mode, while TYPE is always loaded
    // from the class itself.
    println("public Type getType() { return " + slotMode.getType() + "; }");
    println("public static final Type TYPE = Sys.loadType("+name+".class);");
    slotMode.typeDeclaration(this);
  }

  /**
   * Write a println divider line.
   */
  public void printDivider(String title)
  {
    // Dividers are appended directly to the buffer, bypassing the indent prefix, so they always
    // start at column zero.
    sb.append("\n");
    sb.append("////////////////////////////////////////////////////////////////\n");
    sb.append("// " + title + "\n");
    sb.append("////////////////////////////////////////////////////////////////\n");
  }

  /**
   * Write the slot-o-matic header.
   */
  public void header()
  {
    // The marker records the qualified class name, the checksum of the Baja code and the
    // compiler's major and minor versions.
    println("/*@ $" + jfile.getPackageName() + "." + jfile.getName() + "("+jfile.getBajaChecksum()+")" +
              compiler.getMajorVersion() + "." + compiler.getMinorVersion() + "$ @*/");
    // The current time is stamped in, so the output differs between runs even when the input is
    // unchanged.
    println("/* Generated "+new Date()+" by Slot-o-Matic 2000 (c) Example Systems 2000 */");
  }

  /**
   * Print line Java code.
   */
  public void println() { println(""); }
  public void println(String s) { print(s + '\n'); }
  /**
   * The indent prefix is added once per call, so a string with embedded newlines is indented only
   * on its first line.
   */
  public void print(String s)
  {
    sb.append(indentLevel);
    sb.append(s);
  }

  public void indent() { indentLevel = indentLevel + "  "; }
  /**
   * Removes two spaces and therefore must follow an indent; at indent level zero, substring
   * throws.
   */
  public void outdent() { indentLevel = indentLevel.substring(0, indentLevel.length()-2); }

  /**
   * Check if token is a facet key.
   */
  public static boolean isFacetKey(String token)
  {
    // The keys are loaded lazily on the first call into a static set shared by all instances, and
    // stored after conversion by toFlagName. Callers must therefore pass tokens in flag form, such
    // as MIN_VALUE.
    if (facetKeys == null)
    {
      Properties props = Main.loadProperties(
        new File(Main.bajaHome(), "workbench" + File.separator + "facetKeys.properties"));
      facetKeys = new HashSet();
      Iterator it = props.keySet().iterator();
      while (it.hasNext())
        facetKeys.add(toFlagName((String)it.next()));
    }

    return facetKeys.contains(token);
  }

  /**
   * Convert the baja name to a flag name.
   */
  private static String toFlagName(String name)
  {
    // Uppercases letters and inserts an underscore where a lowercase letter is followed by an
    // uppercase letter or a digit. For example, fanSpeed2 becomes FAN_SPEED_2. Any text before the
    // first dot is kept as written, so cat.fooBar becomes cat.FOO_BAR.
    StringBuffer s = new StringBuffer();

    // parse out category prefix
    int dot = name.indexOf(".");
    if (dot>-1)
    {
      s.append(name.substring(0, dot));
      name = name.substring(dot);
    }

    int n = name.length();
    // The starting value is not a lowercase letter, so no underscore is ever added before the
    // first character.
    char lastCh = 0xffff;
    for (int i=0; i<n; ++i)
    {
      char ch = name.charAt(i);
      if (Character.isLetter(ch))
      {
        if (Character.isLowerCase(ch))
          s.append(Character.toUpperCase(ch));
        else
        {
          if (lastCh != '_' && Character.isLowerCase(lastCh))
            s.append('_');
          s.append(ch);
        }
      }
      else if (Character.isDigit(ch))
      {
        if (lastCh != '_' && !Character.isDigit(lastCh) && Character.isLowerCase(lastCh))
          s.append('_');
        s.append(ch);
      }
      else s.append(ch);
      lastCh = ch;
    }
    return s.toString();
  }

  /**
   * Print warning message if class name does not
   * equal baja type name.
   */
  private void checkName(String className, String bajaName)
  {
    // A mismatch is reported on standard output and is otherwise ignored.
    if (bajaName.equals(className)) return;
    System.out.println(
      "WARNING: Name mismatch in " + jfile.getFile().getAbsolutePath() + ": " +
      "class name '" + className + "'" +
      " does not equals baja name '" + bajaName + "'.");
  }

  /**
   * Gives slot modes access to the Java file being generated.
   */
  public JavaFile getJavaFile() { return jfile; }

//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////

  private static Set facetKeys = null;

  private Compiler compiler;
  private JavaFile jfile;
  /**
   * Replaced on every generate call; all print methods append to it.
   */
  private StringBuffer sb;
  /**
   * Grows and shrinks by two spaces through indent and outdent.
   */
  private String indentLevel = "";
  /**
   * Replaced by initMode when the unit carries a Mode annotation.
   */
  private SlotMode slotMode = new SlotMode(); // default slot mode

}
