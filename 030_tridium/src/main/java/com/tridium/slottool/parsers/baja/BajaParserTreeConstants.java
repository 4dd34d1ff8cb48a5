/*
 * Numbers each kind of tree node and gives each a display name; a node's id is used as an index
 * into jjtNodeName by SimpleNode.toString.
 */
package com.tridium.slottool.parsers.baja;

public interface BajaParserTreeConstants
{
  /**
   * The ids run from 0 to 47 without gaps, and each equals the position of the matching name in
   * jjtNodeName, so adding or reordering a constant needs the same change in the array.
   */
  public int JJTUNIT = 0;
  public int JJTCLASS = 1;
  public int JJTSINGLETON = 2;
  public int JJTPROPERTYBLOCK = 3;
  public int JJTPROPERTY = 4;
  public int JJTACTIONBLOCK = 5;
  public int JJTACTION = 6;
  public int JJTFORMALPARAMETER = 7;
  public int JJTTOPICBLOCK = 8;
  public int JJTTOPIC = 9;
  public int JJTENUM = 10;
  public int JJTRANGEBLOCK = 11;
  public int JJTRANGE = 12;
  public int JJTENUMDEFAULT = 13;
  public int JJTFLAGS = 14;
  public int JJTDEFAULT = 15;
  public int JJTSLOTFACETS = 16;
  public int JJTFACETS = 17;
  public int JJTIDENTIFIER = 18;
  public int JJTBAJATYPE = 19;
  public int JJTBAJAPRIMITIVE = 20;
  public int JJTBAJANAME = 21;
  /**
   * Unlike every other entry, the name at this position in jjtNodeName is the lower-case "void".
   */
  public int JJTVOID = 22;
  public int JJTARRAYINITIALIZER = 23;
  public int JJTJAVAEXPRESSION = 24;
  public int JJTCONDITIONAL = 25;
  public int JJTBINOP = 26;
  public int JJTINSTANCEOF = 27;
  public int JJTUNARY_PREFIX = 28;
  public int JJTCASTEXPRESSION = 29;
  public int JJTDOT = 30;
  public int JJTPARENS = 31;
  public int JJTTHISEXP = 32;
  public int JJTSUPEREXP = 33;
  public int JJTCLASSEXP = 34;
  public int JJTNAMEEXP = 35;
  public int JJTSUBSCRIPT = 36;
  public int JJTCALL = 37;
  public int JJTIDENTIFIERNODE = 38;
  public int JJTLITERAL = 39;
  public int JJTARGUMENTS = 40;
  public int JJTALLOCATIONEXPRESSION = 41;
  public int JJTARRAYDIMSANDINITS = 42;
  public int JJTANNOTATION = 43;
  public int JJTSINGLEANNOTATION = 44;
  public int JJTNORMALANNOTATION = 45;
  public int JJTKEYVALUE = 46;
  public int JJTJAVAEXPRESSIONLIST = 47;


  /**
   * Interface fields are implicitly public static final; the comma after the last entry is legal
   * Java and adds no element, so the array has 48 names.
   */
  public String[] jjtNodeName = {
    "Unit",
    "Class",
    "Singleton",
    "PropertyBlock",
    "Property",
    "ActionBlock",
    "Action",
    "FormalParameter",
    "TopicBlock",
    "Topic",
    "Enum",
    "RangeBlock",
    "Range",
    "EnumDefault",
    "Flags",
    "Default",
    "SlotFacets",
    "Facets",
    "Identifier",
    "BajaType",
    "BajaPrimitive",
    "BajaName",
    "void",
    "ArrayInitializer",
    "JavaExpression",
    "Conditional",
    "BinOp",
    "InstanceOf",
    "Unary_prefix",
    "CastExpression",
    "Dot",
    "Parens",
    "ThisExp",
    "SuperExp",
    "ClassExp",
    "NameExp",
    "Subscript",
    "Call",
    "IdentifierNode",
    "Literal",
    "Arguments",
    "AllocationExpression",
    "ArrayDimsAndInits",
    "Annotation",
    "SingleAnnotation",
    "NormalAnnotation",
    "KeyValue",
    "JavaExpressionList",
  };
}
