package com.tridium.help.bajadoc.html;

import com.tridium.help.BajadocIndex;
import com.tridium.help.Hierarchy;
import com.tridium.help.bajadoc.ActionDoc;
import com.tridium.help.bajadoc.Annotation;
import com.tridium.help.bajadoc.AnnotationElement;
import com.tridium.help.bajadoc.AnnotationElementDoc;
import com.tridium.help.bajadoc.AnnotationTypeDoc;
import com.tridium.help.bajadoc.AnnotationValue;
import com.tridium.help.bajadoc.ClassDoc;
import com.tridium.help.bajadoc.ClassSummary;
import com.tridium.help.bajadoc.ConstructorDoc;
import com.tridium.help.bajadoc.DescriptionPart;
import com.tridium.help.bajadoc.Doc;
import com.tridium.help.bajadoc.ExecutableDoc;
import com.tridium.help.bajadoc.FieldDoc;
import com.tridium.help.bajadoc.FrameworkDoc;
import com.tridium.help.bajadoc.JavaType;
import com.tridium.help.bajadoc.JavaTypeVariable;
import com.tridium.help.bajadoc.MemberDoc;
import com.tridium.help.bajadoc.MethodDoc;
import com.tridium.help.bajadoc.ModuleDoc;
import com.tridium.help.bajadoc.PackageDoc;
import com.tridium.help.bajadoc.Parameter;
import com.tridium.help.bajadoc.PropertyDoc;
import com.tridium.help.bajadoc.Returns;
import com.tridium.help.bajadoc.SlotDoc;
import com.tridium.help.bajadoc.Tag;
import com.tridium.help.bajadoc.Throws;
import com.tridium.help.bajadoc.TopicDoc;
import com.tridium.help.bajadoc.ui.BBajadocOptions;
import com.tridium.help.bajadoc.ui.Flattener;
import com.tridium.help.bajadoc.util.TypeNameFormatter;

import java.io.Writer;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Optional;

import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Flags;

/**
 * Compile a bajadoc parsed file into HTML
 */
public class HtmlCompiler
  extends HtmlWriter
{
  /**
   * Private, so pages are only produced through the static compile methods; one instance writes
   * one page and keeps the same options for all of it.
   */
  private HtmlCompiler(Writer out, BajadocHtmlCompilerOptions options)
  {
    super(out);
    this.options = options;
  }

  /**
   * The three constructors fix the link mode, base URI and file extension, which are final. Every
   * other toggle starts false unless a constructor copies it or a setter changes it before
   * compiling.
   */
  public static class BajadocHtmlCompilerOptions
  {
    /**
     * Copies the inheritance-flattening, slot-only and expand-all flags from the workbench
     * options. Icons, member index, subclass tree and expansion toggle stay false unless set
     * afterwards.
     */
    public BajadocHtmlCompilerOptions(BBajadocOptions wbOptions)
    {
      flattenInheritance = wbOptions.getFlattenInheritance();
      showBajaOnly       = wbOptions.getShowBajaOnly();
      htmlBaseUri        = null;
      moduleBased        = true;  // used in workbench
      extension          = "bajadoc";

      expandAll  = wbOptions.getExpandAll();
    }

    /**
     * Module-based mode with no base URI; the links it produces are local ORDs ending in the
     * bajadoc extension.
     */
    public BajadocHtmlCompilerOptions()
    {
      htmlBaseUri = null;
      moduleBased = true;  // used in generating local: ORDs
      extension   = "bajadoc";
    }

    /**
     * HTML export mode: moduleBased is false, so stylesheet, script, icon and every cross-page
     * link are resolved through htmlBaseUri. A null argument here makes the first of those lookups
     * throw NullPointerException.
     */
    public BajadocHtmlCompilerOptions(UriPath htmlBaseUri)
    {
      this.htmlBaseUri = htmlBaseUri;
      moduleBased = false;  // used for HTML compilation (no local docs)
      extension = "html";
    }

    public void setFlattenInheritance(boolean flatten)
    {
      this.flattenInheritance = flatten;
    }

    public void setBajaOnly(boolean bajaOnly)
    {
      this.showBajaOnly = bajaOnly;
    }

    public void setIncludeExpansionToggle(boolean include)
    {
      this.includeExpansionToggle = include;
    }

    public void setIncludeMemberIndex(boolean include)
    {
      this.includeMemberIndex = include;
    }

    public void setIncludeSubclassHierarchy(boolean include)
    {
      this.includeSubclassHierarchy = include;
    }

    public void setIncludeIcons(boolean include)
    {
      this.includeIcons = include;
    }

    /**
     * Read by every href builder, printHeader, printIcon and the title block to choose between
     * ORD-string output and htmlBaseUri lookups.
     */
    private final boolean       moduleBased;
    private final UriPath       htmlBaseUri;
    /**
     * Appended to module-index, package-index and type file names only when building moduleBased
     * links.
     */
    private final String        extension;

    private boolean  flattenInheritance;
    private boolean  showBajaOnly;

    private boolean includeExpansionToggle;  // add expansion buttons (for javascript pages)
    private boolean expandAll;               // start with all descriptions expanded as default
    private boolean includeMemberIndex;      // create member index at top of class doc
    private boolean includeSubclassHierarchy;
    private boolean includeIcons;
  }

////////////////////////////////////////////////////////////////
// Compile
////////////////////////////////////////////////////////////////

  /** compile given docs hierarchy */
  public static void compile(Writer out, Doc doc, BajadocHtmlCompilerOptions opts)
  {
    // Dispatches on the runtime type. Any other Doc subtype throws IllegalStateException carrying
    // the doc's text, and a null doc fails every instanceof test and then throws
    // NullPointerException on toString.
    HtmlCompiler h = new HtmlCompiler(out, opts);

    if (doc instanceof FrameworkDoc) h.doCompileFramework((FrameworkDoc)doc);
    else if (doc instanceof ModuleDoc) h.doCompileModule((ModuleDoc)doc);
    else if (doc instanceof PackageDoc) h.doCompilePackage((PackageDoc)doc);
    else if (doc instanceof ClassDoc) h.doCompileClass((ClassDoc)doc);
    else throw new IllegalStateException(doc.toString());
  }

  /** compile FrameworkDoc */
  public static void compileFramework(Writer out, FrameworkDoc f, BajadocHtmlCompilerOptions opts)
  {
    // The typed entry points skip the instanceof dispatch and go straight to the matching page
    // builder.
    HtmlCompiler h = new HtmlCompiler(out, opts);
    h.doCompileFramework(f);
  }

  /** compile ModuleDoc */
  public static void compileModule(Writer out, ModuleDoc m, BajadocHtmlCompilerOptions opts)
  {
    HtmlCompiler h = new HtmlCompiler(out, opts);
    h.doCompileModule(m);
  }

  /** compile PackageDoc */
  public static void compilePackage(Writer out, PackageDoc p, BajadocHtmlCompilerOptions opts)
  {
    HtmlCompiler h = new HtmlCompiler(out, opts);
    h.doCompilePackage(p);
  }

  /** compile ClassDoc */
  public static void compileClass(Writer out, ClassDoc c, boolean bajaOnly, BajadocHtmlCompilerOptions opts)
  {
    // Slot-only filtering on the class page is read from opts.showBajaOnly inside doCompileClass.
    HtmlCompiler h = new HtmlCompiler(out, opts);
    h.doCompileClass(c);
  }

////////////////////////////////////////////////////////////////
// Framework
////////////////////////////////////////////////////////////////

  private void doCompileFramework(FrameworkDoc f)
  {
    // The page title combines a fixed framework name with the version taken from the doc.
    String name = "Niagara Framework " + f.frameworkVersion();
    printHeader(name, f);
    printMainItemDocStart();
    printItemIcons(FRAMEWORK_ICON);
    printContentBlockStart();
    // Empty lead, and null module part and doc module, are acceptable here because
    // printTitleBlockStart writes the module-part link only for package and class docs, and skips
    // the framework link for a framework doc.
    printTitleBlockStart(f, "", name, null, null, false, f.annotations());
    printTitleBlockEnd();

    printContentBlockEnd();
    printMainItemDocEnd();

    println();
    printSummaryGroupSeparator("Modules");
    printSummaryTableStart();
    println();

    // One table row per module, in the order modules() returns them. A module with no description
    // gets an empty second cell instead of the text "null".
    for(ModuleDoc m: f.modules())
    {
      String desc = descriptionPartsToHtml(m.description());
      if (desc == null) desc = "";

      String modulePart = m.modulePart();
      String docModule = m.docModule();

      w("<tr><td>");
        // The module link is an ORD or an exported href, depending on options.moduleBased.
        a(getModuleHref(modulePart, docModule), modulePart);
      w("</td><td>").w(desc).w("</td>")
        .w("</tr>").println();
    }

    printSummaryTableEnd();

    println();
    printFooter();
  }

////////////////////////////////////////////////////////////////
// Module
////////////////////////////////////////////////////////////////

  private void doCompileModule(ModuleDoc m)
  {
    // Same page skeleton as the framework page: the main-item block holds the title and
    // description, and the package and type tables follow outside it.
    printHeader("Module Part " + m.modulePart(), m);

    printMainItemDocStart();
    printItemIcons(MODULE_ICON);
    printContentBlockStart();
    printModuleTitleBlock(m);
    printContentBlockEnd();
    printMainItemDocEnd();

    printModuleIndex(m);
    printFooter();
  }

  private void printModuleTitleBlock(ModuleDoc m)
  {
    printTitleBlockStart(m, "module part ", m.modulePart(), null, null, false, m.annotations());
    // Each of the three title items is printed only when its value is non-null and non-empty, so a
    // module with no vendor information gets no empty rows.
    if (m.bajaVersion() != null && !m.bajaVersion().isEmpty()) printTitleBlockItem("baja version", m.bajaVersion());
    if (m.vendor() != null && !m.vendor().isEmpty()) printTitleBlockItem("vendor", m.vendor());
    if (m.vendorVersion() != null && !m.vendorVersion().isEmpty()) printTitleBlockItem("vendor version", m.vendorVersion());
    printTitleBlockEnd();

    // The description container is the element the expansion script toggles, so it sits inside the
    // content block that opened before it.
    printMainItemDescriptionStart();
    printDetails(m);
    printMainItemDescriptionEnd();
  }

  private void printModuleIndex(ModuleDoc m)
  {
    PackageDoc[] packages = m.packages();
    // Sorts the returned array in place by String.compareTo, which is case-sensitive. For example
    // "Zeta" sorts before "alpha" because uppercase letters have lower code points.
    Arrays.sort(packages, (p1, p2)-> p1.name().compareTo(p2.name()));

    // The Packages separator and table are written even when the module has no packages. The Types
    // group below is skipped when empty.
    printSummaryGroupSeparator("Packages");
    printSummaryTableStart();
    for(PackageDoc p: packages)
    {
      w("<tr><td><a href='");
      String href = getPackageHref(p.modulePart(), p.name(), p.docModule());
      w(href).w("'>");
      w(p.name()).w("</a></td><td>\n");

      // A package summary is dereferenced without a null check. An empty summary is still replaced
      // with &nbsp;.
      String s = p.summary();
      // A package summary is assumed non-null. A blank cell gets &nbsp; so that the table row
      // keeps its height.
      if (s.isEmpty()) s = "&nbsp;";
      w(s);
      w("</td></tr>\n");
    }
    printSummaryTableEnd();

    // The Types group is printed only if the module reports at least one type summary.
    ClassSummary[] types = m.typesSorted();
    if (types.length > 0)
    {
      printSummaryGroupSeparator("Types");
      printSummaryTableStart();
      for(ClassSummary c : types) printModuleTypeSummary(m, c);
      printSummaryTableEnd();
    }
  }


  /**
   * Builds one row: a type link built from the module's part and doc module plus the summary's
   * package and name, and a summary cell where null or empty becomes &nbsp; so the row keeps its
   * height.
   */
  private void printModuleTypeSummary(ModuleDoc m, ClassSummary c)
  {
    w("<tr><td><a href='");
    w(getTypeHref(m.modulePart(), c, m.docModule())).w("'>");
    w(c.name()).w("</a></td><td>\n");

    String s = c.summary();
    if (s == null || s.isEmpty()) s = "&nbsp;";
    w(s);
    w("</td></tr>\n");
  }

////////////////////////////////////////////////////////////////
// Package
////////////////////////////////////////////////////////////////

  private void doCompilePackage(PackageDoc p)
  {
    printHeader("Package " + p.name(), p);

    printMainItemDocStart();
    printItemIcons(PACKAGE_ICON);
    printContentBlockStart();
    printPackageTitleBlock(p);
    printContentBlockEnd();
    printMainItemDocEnd();

    printPackageIndex(p);
    printFooter();
  }

  private void printPackageTitleBlock(PackageDoc p)
  {
    // Packages pass their module part and doc module, so the title block adds a module-part link
    // back to the owning module page.
    printTitleBlockStart(p, "package ", p.name(), p.modulePart(), p.docModule(), false, p.annotations());
    printTitleBlockEnd();

    printMainItemDescriptionStart();
    printDetails(p);
    printMainItemDescriptionEnd();
  }

  private void printPackageIndex(PackageDoc p)
  {
    // Groups appear in a fixed order: interfaces, classes, enums, exceptions, annotation types.
    // printPackageSummaryGroup drops any group with no entries.
    printPackageSummaryGroup(p, p.interfacesSorted(), "Interfaces");
    printPackageSummaryGroup(p, p.normalSorted(), "Classes");
    printPackageSummaryGroup(p, p.enumsSorted(), "Enums");
    printPackageSummaryGroup(p, p.exceptionsSorted(), "Exceptions");
    printPackageSummaryGroup(p, p.annotationTypesSorted(), "Annotation Types");
  }

  private void printPackageSummaryGroup(PackageDoc p, ClassSummary[] cs, String group)
  {
    // Returning before the separator means an empty kind leaves no heading and no empty table on
    // the page.
    if (cs.length == 0) return;
    printSummaryGroupSeparator(group);
    printSummaryTableStart();
    for(ClassSummary c : cs) printPackageClassSummary(p, c);
    printSummaryTableEnd();
  }

  private void printPackageClassSummary(PackageDoc p, ClassSummary c)
  {
    w("<tr><td><a href='");
    w(getTypeHref(p.modulePart(), c, p.docModule())).w("'>");
    w(c.name()).w("</a></td><td>\n");

    String s = c.summary();
    if (s == null || s.isEmpty()) s = "&nbsp;";
    w(s);
    w("</td></tr>\n");
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  private void doCompileClass(ClassDoc cls)
  {
    try
    {
      // Flattening replaces cls before anything is written, so the header, title, member lists and
      // hierarchy lookup all use the flattened doc. In this mode each summary line also gets its
      // declaring class name as a prefix.
      if (options.flattenInheritance)
      {
        cls = new Flattener().flatten(cls);
      }

      printHeader(cls.qualifiedName(), cls);

      printMainItemDocStart();
      printItemIcons(CLASS_ICON);
      printContentBlockStart();
      // Title block, ancestor tree and class description all go inside the single content block
      // opened just above, in that order.
      printClassTitleBlock(cls, cls.isDeprecated());
      printAncestors(cls);
      printClassDetails(cls);

      printContentBlockEnd();
      printMainItemDocEnd();

      // The subclass tree needs the option set, a class rather than an interface, and a class
      // other than the root object type. It also needs the Hierarchy data to be available and the
      // class to have at least one recorded subclass.
      if (options.includeSubclassHierarchy && !cls.isInterface() && !"java.lang.Object".equals(cls.qualifiedName()))
      {
        Hierarchy hierarchy = Hierarchy.instance();
        if (hierarchy.available())
        {
          // The hierarchy is keyed by module part, package name and simple name, so the same
          // simple name in another package is a separate entry.
          Hierarchy.Entry entry = new Hierarchy.Entry(cls.modulePart(), cls.packageName(), cls.name());
          if (hierarchy.hasSubEntries(entry))
          {
            printSummaryGroupSeparator("Subclasses");
            // The root item is marked root but not leaf and gets no href, so the current class
            // appears as plain text with expand arrows. Its subclasses are nested inside it before
            // printSubclassItemEnd closes its div.
            printSubclassItemStart(entry, true, false, null);
            printSubClassTree(hierarchy, entry);
            printSubclassItemEnd();
          }
        }
      }

      if (options.includeMemberIndex) printMemberIndex(cls);
      printMemberDetails(cls);
      printFooter();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Depth-first recursion: the children of an entry are sorted by simple name, and each child
   * opens a div, recurses into its own children if it has any, then closes. The nesting of divs
   * therefore mirrors the class tree, and the ready script toggles direct child .subclass divs
   * when an arrow is clicked.
   */
  private void printSubClassTree(Hierarchy hierarchy, Hierarchy.Entry entry)
  {
    Arrays.stream(hierarchy.getSubEntries(entry))
      .sorted(Comparator.comparing(e -> e.name()))
      .forEach(e ->
      {
        // Uses the package-and-name href lookup. In moduleBased mode this returns null when the
        // bajadoc index has no entry, and printSubclassItemStart then prints the name without a
        // link.
        String href = getTypeHref(e.packageName(), e.name());
        if (hierarchy.hasSubEntries(e))
        {
          printSubclassItemStart(e, false, false, href);
          printSubClassTree(hierarchy, e);
          printSubclassItemEnd();
        }
        else
        {
          printSubclassItemStart(e, false, true, href);
          printSubclassItemEnd();
        }
      });
  }

  private void printSubclassItemStart(Hierarchy.Entry e, boolean isRoot, boolean isLeaf, String href)
  {
    // A leaf check comes first, so an item gets the leaf class or the root class but never both;
    // inner nodes get neither.
    w("<div class='subclass");
    if (isLeaf) w(" leaf");
    else if (isRoot) w(" root");
    w("'>\n");

    // Only items with children get the clickable arrow pair. The script hides the expanded arrow
    // at load and swaps the two on each click.
    if (!isLeaf)
    {
      w("<a class='expand-subclass'>");
      printIcon(CLOSED_ICON, "closed-subclass");
      printIcon(EXPANDED_ICON, "expanded-subclass");
      w("</a>\n");
    }

    printIcon(CLASS_ICON);

    if (href != null)
    {
      w("<a href='").w(href).w("'>");
      w(e.name());
      w("</a>\n");
    }
    else w(e.name());
  }

  private void printSubclassItemEnd()
  {
    w("</div>\n");
  }

  /**
   * Draws the ancestor chain as a text tree in a pre block, from ancestors[0] down. Each level
   * indents by five more spaces, matching the width of "  +--". For example, i=1 writes "  |" and
   * "  +--Name" with no indent, and i=2 writes both lines after 5 spaces. An empty ancestor list
   * writes nothing at all.
   */
  private void printAncestors(ClassDoc clsDoc)
  {
    JavaType[] ancestors = clsDoc.ancestors();
    if (ancestors.length == 0) return;

    w("<pre>").nl();
      for(int i=0; i<ancestors.length; ++i)
      {
        if (i > 0)
        {
          if (i > 1) w(TextUtil.getSpaces((i - 1) * 5));
          w("  |").nl();
          if (i > 1) w(TextUtil.getSpaces((i - 1) * 5));
          w("  +--");
        }
        a(getTypeHref(ancestors[i]), ancestors[i].name()).nl();
      }
    w("</pre><br>").nl();
  }


////////////////////////////////////////////////////////////////
// TitleBlock
////////////////////////////////////////////////////////////////

  private String makeClassTitleDetails(ClassDoc clsDoc)
  {
    // With type parameters the title name gets the escaped list appended, for example Box followed
    // by &lt;T&gt; with linked bounds; otherwise it is just the simple name.
    if (clsDoc.typeParams().length > 0)
    {
      StringBuilder sb = new StringBuilder(clsDoc.name());
      getTypeParamDetails(clsDoc.typeParams(), sb);
      return sb.toString();
    }
    return clsDoc.name();
  }

  /**
   * Builds the declaration lead from the explicit modifiers text plus one keyword. The checks run
   * in order interface, enum, annotation type, and the first match wins; "class " is the fallback.
   */
  private static String getClassIntro(ClassDoc cls)
  {
    StringBuilder sb = new StringBuilder(cls.explicitModifiersToString());
    if (cls.isInterface()) sb.append("interface ");
    else if (cls.isEnum()) sb.append("enum ");
    else if (cls.isAnnotationType()) sb.append("@interface ");
    else sb.append("class ");
    return sb.toString();
  }

  private void printClassTitleBlock(ClassDoc clsDoc, boolean deprecated)
  {
    String lead = getClassIntro(clsDoc);
    String titleName = makeClassTitleDetails(clsDoc);
    // The lead and the name are written back to back, so the modifier text is expected to end with
    // a space.
    printTitleBlockStart(clsDoc, lead, titleName, clsDoc.modulePart(), clsDoc.docModule(), deprecated, clsDoc.annotations());

    String packageName = clsDoc.packageName();
    String packageHref = getPackageHref(clsDoc.modulePart(), packageName, clsDoc.docModule());
    // The package item is passed as ready-made anchor HTML, because printTitleBlockItem writes its
    // value unescaped.
    printTitleBlockItem("package", "<a href='" + packageHref + "'>" + packageName+"</a>");

    JavaType superClass = clsDoc.superClass();
    // Types with no superclass in the doc, such as interfaces, get no extends row.
    if (superClass != null)
    {
      printTitleBlockItemStart("extends");
      printType(superClass);
      printTitleBlockItemEnd();
    }

    JavaType[] interfaces = clsDoc.interfaces();
    if (interfaces.length > 0)
    {
      // An interface's super-interfaces are labelled "extends"; a class's are labelled
      // "implements". Both are printed as a comma-separated list of linked types.
      String key = clsDoc.isInterface() ? "extends" : "implements";
      printTitleBlockItemStart(key);
        for(int i=0; i<interfaces.length; ++i)
        {
          if (i > 0) w(", ");
          printType(interfaces[i]);
        }
      printTitleBlockItemEnd();
    }

    JavaType[] extenders = clsDoc.extenders();
    if (extenders.length > 0)
    {
      // Known extenders are labelled by whether this type is an interface, matching the Java
      // meaning of subinterface versus subclass.
      String key = clsDoc.isInterface() ? "known subinterfaces" : "known subclasses";
      printTitleBlockItemStart(key);
        for(int i=0; i<extenders.length; ++i)
        {
          if (i > 0) w(", ");
          printType(extenders[i]);
        }
      printTitleBlockItemEnd();
    }

    JavaType[] implementors = clsDoc.implementors();
    if (implementors.length > 0)
    {
      printTitleBlockItemStart("known implementing classes");
        for(int i=0; i<implementors.length; ++i)
        {
          if (i > 0) w(", ");
          printType(implementors[i]);
        }
      printTitleBlockItemEnd();
    }

    printTitleBlockEnd();
  }

////////////////////////////////////////////////////////////////
// Member Summary
////////////////////////////////////////////////////////////////

  private void printMemberIndex(ClassDoc clsDoc)
  {
    // Every group below uses the same lazy pattern. The first member to be printed writes the
    // group heading and opens the list, and the list is closed only if it was opened, so a group
    // with no shown members leaves no trace.
    w("<div class='member-index'>\n");

    boolean firstProperty = true;
    PropertyDoc [] props = clsDoc.propertiesSorted();
    // Properties, actions and topics are listed even when showBajaOnly is set; they are not
    // filtered by access modifiers.
    for(PropertyDoc p : props)
    {
      if (firstProperty)
      {
        printSummaryGroupSeparator("Property Summary");
        w("<ul class='member-index'>\n");
        firstProperty = false;
      }
      w("<li>");
        printIcon(PROPERTY_ICON);
        // isHref true turns the member name into an in-page link to the anchor that
        // printPropertyDetail writes.
        printPropertySummary(p, true);
      w("</li>\n");
    }
    if (!firstProperty) w("</ul>\n");

    boolean firstAction = true;
    ActionDoc [] actions = clsDoc.actionsSorted();
    for(ActionDoc a : actions)
    {
      if (firstAction)
      {
        printSummaryGroupSeparator("Action Summary");
        w("<ul class='member-index'>\n");
        firstAction = false;
      }
      w("<li>");
        printIcon(ACTION_ICON);
        printActionSummary(a, true);
      w("</li>\n");
    }
    if (!firstAction) w("</ul>\n");

    boolean firstTopic = true;
    TopicDoc [] topics = clsDoc.topicsSorted();
    for(TopicDoc t : topics)
    {
      if (firstTopic)
      {
        printSummaryGroupSeparator("Topic Summary");
        w("<ul class='member-index'>\n");
        firstTopic = false;
      }
      w("<li>");
        printIcon(TOPIC_ICON);
        printTopicSummary(t, true);
      w("</li>\n");
    }
    if (!firstTopic) w("</ul>\n");

    // Constructors, enum constants, methods and fields are indexed only when slot-only mode is
    // off.
    if (!options.showBajaOnly)
    {
      boolean firstConstructor = true;
      for(int i=0; !options.showBajaOnly && i<clsDoc.constructors().length; ++i)
      {
        ConstructorDoc constructor = clsDoc.constructors()[i];
        // Members that isDocAccess rejects are skipped before the heading check, so a class whose
        // constructors are all private gets no Constructor Summary heading.
        if (!isDocAccess(clsDoc, constructor.modifiers())) continue;

        if (firstConstructor)
        {
          printSummaryGroupSeparator("Constructor Summary");
          w("<ul class='member-index'>\n");
          firstConstructor = false;
        }
        w("<li>");
          printIcon(CONSTRUCTOR_ICON);
          printConstructorSummary(constructor, true);
          w("</li>\n");
      }
      if (!firstConstructor) w("</ul>\n");

      // Enum constants are listed for enum types without an access check.
      if (clsDoc.isEnum() && !options.showBajaOnly)
      {
        boolean firstEnum = true;
        FieldDoc[] enums = clsDoc.enumConstants();
        for(FieldDoc f : enums)
        {
          if (firstEnum)
          {
            printSummaryGroupSeparator("Enum Constant Summary");
            w("<ul class='member-index'>\n");
            firstEnum = false;
          }
          w("<li>");
            printIcon(ENUM_CONSTANT_ICON);
            // The true isEnumConstant argument makes printFieldSummary leave out the modifiers
            // text.
            printFieldSummary(f, true, true);
          w("</li>\n");
        }
        if (!firstEnum) w("</ul>\n");
      }

      boolean firstMethod = true;
      MethodDoc[] methods = clsDoc.methodsSorted();
      for(int i=0; !options.showBajaOnly && i<methods.length; ++i)
      {
        MethodDoc method = methods[i];
        if (!isDocAccess(clsDoc, method.modifiers())) continue;

        if (firstMethod)
        {
          printSummaryGroupSeparator("Method Summary");
          w("<ul class='member-index'>\n");
          firstMethod = false;
        }
        w("<li>");
          printIcon(METHOD_ICON);
          printMethodSummary(clsDoc, method, true);
        w("</li>\n");
      }
      if (!firstMethod) w("</ul>\n");

      boolean firstField = true;
      FieldDoc[] fields = clsDoc.fieldsSorted();
      for(int i=0; !options.showBajaOnly && i<fields.length; ++i)
      {
        FieldDoc field = fields[i];
        if (!isDocAccess(clsDoc, field.modifiers())) continue;
        if (firstField)
        {
          printSummaryGroupSeparator("Field Summary");
          w("<ul class='member-index'>\n");
          firstField = false;
        }

        w("<li>");
          printIcon(FIELD_ICON);
          printFieldSummary(field, false, true);
        w("</li>\n");
      }
      if (!firstField) w("</ul>\n");
    }

    // An annotation type's elements are listed from elementsSorted when slot-only mode is off.
    if (clsDoc instanceof AnnotationTypeDoc && !options.showBajaOnly)
    {
      boolean firstElement = true;
      AnnotationElementDoc[] elems = ((AnnotationTypeDoc)clsDoc).elementsSorted();
      for(int i=0; i < elems.length; ++i)
      {
        AnnotationElementDoc elem = elems[i];
        if (firstElement)
        {
          printSummaryGroupSeparator("Element Summary");
          w("<ul class='member-index'>\n");
          firstElement = false;
        }
        w("<li>");
          printIcon(ANNOTATION_ELEM_ICON);
          printAnnotationElementSummary(elem, true);
        w("</li>\n");
      }
      if (!firstElement) w("</ul>\n");
    }

    w("</div>\n");
  }

////////////////////////////////////////////////////////////////
// Member Detail
////////////////////////////////////////////////////////////////

  private void printClassDetails(ClassDoc clsDoc)
  {
    printMainItemDescriptionStart();
    // The named anchor gives links a fixed in-page target for the class description.
    w("<a name='classDetails'></a>\n");

    if (clsDoc.isDeprecated())
    {
      // A deprecated class is expected to carry a @deprecated tag. If tag() returned null here,
      // reading its value would throw NullPointerException.
      Tag deprecatedTag = clsDoc.tag("@deprecated");
      printDeprecationNotice(descriptionPartsToHtml(deprecatedTag.value()));
    }

    printDetails(clsDoc);

    printMainItemDescriptionEnd();
  }


  /**
   * Writes one full detail block per member. Headings read "X Detail" when the member index is
   * present and a plain plural otherwise, so the two sections can be told apart. Properties,
   * actions and topics are always written; the Java member groups only when slot-only mode is off.
   */
  private void printMemberDetails(ClassDoc clsDoc)
  {
    if (clsDoc.properties().length > 0)
    {
      printSummaryGroupSeparator(options.includeMemberIndex ? "Property Detail" : "Properties");
      for(int i=0; i<clsDoc.propertiesSorted().length; ++i)
      {
        PropertyDoc prop = clsDoc.propertiesSorted()[i];
        printPropertyDetail(prop);
      }
    }

    if (clsDoc.actions().length > 0)
    {
      printSummaryGroupSeparator(options.includeMemberIndex ? "Action Detail" : "Actions");
      for(int i=0; i<clsDoc.actionsSorted().length; ++i)
      {
        ActionDoc action = clsDoc.actionsSorted()[i];
        printActionDetail(action);
      }
    }

    if (clsDoc.topics().length > 0)
    {
      printSummaryGroupSeparator(options.includeMemberIndex ? "Topic Detail" : "Topics");
      for(int i=0; i<clsDoc.topicsSorted().length; ++i)
      {
        TopicDoc topic = clsDoc.topicsSorted()[i];
        printTopicDetail(topic);
      }
    }

    if (!options.showBajaOnly)
    {
      // Like the index, the heading is deferred until a constructor passes isDocAccess, so the
      // section is omitted when none is visible.
      if (clsDoc.constructors().length > 0)
      {
        boolean firstConstructor = true;
        for(int i=0; i<clsDoc.constructors().length; ++i)
        {
          ConstructorDoc constructor = clsDoc.constructors()[i];
          if (!isDocAccess(clsDoc, constructor.modifiers())) continue;

          if (firstConstructor)
          {
            printSummaryGroupSeparator(options.includeMemberIndex ? "Constructor Detail" : "Constructors");
            firstConstructor = false;
          }
          printConstructorDetail(constructor);
        }
      }

      if (clsDoc.isEnum())
      {
        // For enum types this heading is written before the loop, whether or not
        // enumConstantsSorted returns anything.
        printSummaryGroupSeparator(options.includeMemberIndex ? "Enum Constant Detail" : "Enum Constants");
        for (int i = 0; i < clsDoc.enumConstantsSorted().length; ++i)
        {
          FieldDoc field = clsDoc.enumConstantsSorted()[i];
          printFieldDetail(field, true);
        }
      }

      if (clsDoc.methods().length > 0)
      {
        boolean firstMethod = true;
        for(int i=0; i<clsDoc.methodsSorted().length; ++i)
        {
          MethodDoc method = clsDoc.methodsSorted()[i];
          if (!isDocAccess(clsDoc, method.modifiers())) continue;

          if (firstMethod)
          {
            // Methods use the same deferred heading and access filter as constructors, with the
            // class passed through so modifiers are shown relative to it.
            printSummaryGroupSeparator(options.includeMemberIndex ? "Method Detail" : "Methods");
            firstMethod = false;
          }
          printMethodDetail(clsDoc, method);
        }
      }

      if (clsDoc.fields().length > 0)
      {
        boolean firstField = true;
        for(int i=0; i<clsDoc.fieldsSorted().length; ++i)
        {
          FieldDoc field = clsDoc.fieldsSorted()[i];
          if (!isDocAccess(clsDoc, field.modifiers())) continue;

          if (firstField)
          {
            printSummaryGroupSeparator(options.includeMemberIndex ? "Field Detail" : "Fields");
            firstField = false;
          }
          printFieldDetail(field, false);
        }
      }

      if (clsDoc instanceof AnnotationTypeDoc)
      {
        AnnotationTypeDoc annotationDoc = (AnnotationTypeDoc)clsDoc;

        boolean firstElement = true;
        for(int i=0; i < annotationDoc.elementsSorted().length; ++i)
        {
          AnnotationElementDoc elem = annotationDoc.elementsSorted()[i];
          // Elements pass through isDocAccess with the annotation type as the class.
          if (!isDocAccess(annotationDoc, elem.modifiers())) continue;

          if (firstElement)
          {
            printSummaryGroupSeparator(options.includeMemberIndex ? "Element Detail" : "Elements");
            firstElement = false;
          }
          printAnnotationElementDetail(elem);
        }
      }
    }
  }

  /**
   * Writes type, space, then the name, optionally wrapped in a link to the member's anchor. The
   * index calls it with isHref true; the detail block calls it with false, because it has just
   * written the matching named anchor itself.
   */
  private void printPropertySummary(PropertyDoc doc, boolean isHref)
  {
    printType(doc.type());
    w(' ');

    if (isHref) w("<a href='#").w(doc.anchor()).w("'>");
    if (options.flattenInheritance) printDeclaringClass(doc);
    printMemberName(doc.name());
    if (isHref) w("</a>");
  }

  private void printPropertyDetail(PropertyDoc doc)
  {
    printMemberBlockStart();
    printItemIcons(PROPERTY_ICON);
    printContentBlockStart();
    printMemberAnnotations(doc.annotations());

    w("<a name='").w(doc.anchor()).w("'></a>\n");
    // The kind word appears only in HTML export mode. In module mode the summary starts straight
    // with the type.
    if (!options.moduleBased) w("property ");
    printPropertySummary(doc, false);
    printMemberDescription(doc);

    printContentBlockEnd();
    printMemberBlockEnd();
  }


  private void printActionSummary(ActionDoc doc, boolean isHref)
  {
    // An action with no returns entry prints no return type.
    if (doc.returns() != null)
    {
      printType(doc.returns().type());
      w(' ');
    }

    if (isHref) w("<a href='#").w(doc.anchor()).w("'>");
    if (options.flattenInheritance) printDeclaringClass(doc);
    printMemberName(doc.name());

    if (isHref) w("</a>");

    // Actions take zero or one argument. For example, a parameter named arg of type T yields
    // name(T arg); with no parameter the result is name().
    if (doc.parameter() != null)
    {
      w('(');
      printType(doc.parameter().type());
      w(' ').w(doc.parameter().name()).w(')');
    }
    else
    {
      w("()");
    }
  }

  private void printActionDetail(ActionDoc doc)
  {
    printMemberBlockStart();
    printItemIcons(ACTION_ICON);
    printContentBlockStart();
    printMemberAnnotations(doc.annotations());

    w("<a name='").w(doc.anchor()).w("'></a>\n");
    if (!options.moduleBased) w("action ");
    printActionSummary(doc, false);
    printMemberDescription(doc);

    printContentBlockEnd();
    printMemberBlockEnd();
  }


  private void printTopicSummary(TopicDoc doc, boolean isHref)
  {
    // Topics are shown by the event type they carry, followed by the topic name.
    printType(doc.eventType());
    w(' ');

    if (isHref) w("<a href='#").w(doc.anchor()).w("'>");
    if (options.flattenInheritance) printDeclaringClass(doc);
    printMemberName(doc.name());

    if (isHref) w("</a>");
  }

  private void printTopicDetail(TopicDoc doc)
  {
    printMemberBlockStart();
    printItemIcons(TOPIC_ICON);
    printContentBlockStart();
    printMemberAnnotations(doc.annotations());

    w("<a name='").w(doc.anchor()).w("'></a>\n");
    if (!options.moduleBased) w("topic ");
    printTopicSummary(doc, false);
    printMemberDescription(doc);

    printContentBlockEnd();
    printMemberBlockEnd();

  }


  private void printConstructorSummary(ConstructorDoc doc, boolean isHref)
  {
    // The summary span gets an extra deprecated class for deprecated members, so the stylesheet
    // can mark them.
    printSummaryStart(doc.isDeprecated());
    w(doc.modifiersToString());

    if (isHref) w("<a href='#").w(doc.anchor()).w("'>");
    if (options.flattenInheritance) printDeclaringClass(doc);
    printMemberName(doc.name());

    if (isHref) w("</a>");

    // The constructor name is followed by its parameter list, including any varargs marker.
    printParams(doc.parameters(), doc.isVarargs());

    printSummaryEnd();
  }

  private void printConstructorDetail(ConstructorDoc doc)
  {
    printMemberBlockStart();
    printItemIcons(CONSTRUCTOR_ICON);
    printContentBlockStart();
    printMemberAnnotations(doc.annotations());

    w("<a name='").w(doc.anchor()).w("'></a>\n");
    printConstructorSummary(doc, false);
    printMemberDescription(doc);

    printContentBlockEnd();
    printMemberBlockEnd();
  }

  private void printMethodSummary(ClassDoc cls, MethodDoc doc, boolean isHref)
  {
    printSummaryStart(doc.isDeprecated());
    // The modifiers text is computed relative to the class being documented, which is passed down
    // from the page.
    w(doc.explicitModifiersToString(cls));

    // Generic method type parameters come between the modifiers and the return type, each side
    // padded by a space, for example " &lt;T&gt; T name(...)".
    if (doc.typeParams().length > 0) w(' ').w(getTypeParamDetails(doc.typeParams())).w(' ');
    // Each method is expected to have a returns entry; its type supplies the return type text.
    printType(doc.returns().type());
    w(' ');
    if (isHref) w("<a href='#").w(doc.anchor()).w("'>");
    if (options.flattenInheritance) printDeclaringClass(doc);
    printMemberName(doc.name());
    if (isHref) w("</a>");

    printParams(doc.parameters(), doc.isVarargs());

    printSummaryEnd();
  }

  private void printMethodDetail(ClassDoc cls, MethodDoc doc)
  {
    printMemberBlockStart();
    printItemIcons(METHOD_ICON);
    printContentBlockStart();
    printMemberAnnotations(doc.annotations());

    w("<a name='").w(doc.anchor()).w("'></a>\n");
    printMethodSummary(cls, doc, false);
    printMemberDescription(doc);

    printContentBlockEnd();
    printMemberBlockEnd();
  }

  private void printFieldSummary(FieldDoc doc, boolean isEnumConstant, boolean isHref)
  {
    printSummaryStart(doc.isDeprecated());

    // Enum constants omit modifiers; ordinary fields show them before the type.
    if (!isEnumConstant) w(doc.modifiersToString());
    printType(doc.type());
    w(' ');
    if (isHref) w("<a href='#").w(doc.anchor()).w("'>");
    if (options.flattenInheritance) printDeclaringClass(doc);
    printMemberName(doc.name());
    if (isHref) w("</a>");

    printSummaryEnd();
  }

  private void printFieldDetail(FieldDoc doc, boolean isEnumConstant)
  {
    printMemberBlockStart();
    printItemIcons(isEnumConstant ? ENUM_CONSTANT_ICON : FIELD_ICON);
    printContentBlockStart();
    printMemberAnnotations(doc.annotations());

    w("<a name='").w(doc.anchor()).w("'></a>\n");
    printFieldSummary(doc, isEnumConstant, false);
    printMemberDescription(doc);

    printContentBlockEnd();
    printMemberBlockEnd();
  }

  /**
   * Written in annotation-element syntax: type, name and "()", followed by " default " and the
   * rendered default value when the doc has one.
   */
  private void printAnnotationElementSummary(AnnotationElementDoc doc, boolean isHref)
  {
    printSummaryStart(doc.isDeprecated());
    printType(doc.returns().type());
    w(' ');
    if (isHref) w("<a href='#").w(doc.anchor()).w("'>");
    if (options.flattenInheritance) printDeclaringClass(doc);
    printMemberName(doc.name());
    w("()");
    if (isHref) w("</a>");

    if (doc.defaultValue() != null)
    {
      w(" default ");
      AnnotationValue value = doc.defaultValue();
      printAnnotationValue(value);
    }

    printSummaryEnd();
  }

  private void printAnnotationElementDetail(AnnotationElementDoc doc)
  {
    printMemberBlockStart();
    printItemIcons(ANNOTATION_ELEM_ICON);
    printContentBlockStart();
    printMemberAnnotations(doc.annotations());

    w("<a name='").w(doc.anchor()).w("'></a>\n");
    printAnnotationElementSummary(doc, false);
    printMemberDescription(doc);

    printContentBlockEnd();
    printMemberBlockEnd();
  }

////////////////////////////////////////////////////////////////
// Common Details (class/method/field)
////////////////////////////////////////////////////////////////

  private void printMemberDescription(Doc doc)
  {
    // The description div carries the doc-description class the expansion script toggles. Any
    // deprecation notice is placed first inside it, so collapsing hides both.
    w("<div class='doc-description member-description'>\n");
      if (doc.isDeprecated())
      {
        Tag deprecatedTag = doc.tag("@deprecated");
        printDeprecationNotice(descriptionPartsToHtml(deprecatedTag.value()));
      }
      printDetails(doc);
    w("</div>\n");
  }

  public void printDetails(Doc doc)
  {
    w("<dl>\n");

    if (doc instanceof SlotDoc)
    {
      int flags = ((SlotDoc)doc).flags();
      w("<dl><dt>Flags: "+Flags.toDisplayString(flags, null)+"</dt></dl>\n");
    }

    String description = descriptionPartsToHtml(doc.description());
    if (description != null)
    {
      w("<dd>\n");
        w(description);
      w("</dd>\n");
    }

    if (doc instanceof ClassDoc)
    {
      ClassDoc cls = (ClassDoc)doc;
      if (cls.typeParams().length > 0)
      {
        w("<dl><dt>Type Parameters:</dt>\n");
          printTypeParameters(cls.typeParams());
        w("</dl>\n");
      }
    }

    // Constructors and methods add their parameter, type parameter, return and exception sections.
    if (doc instanceof ExecutableDoc) printExecutableDetails((ExecutableDoc)doc);

    Tag since = doc.tag("@since");
    // The since entry needs both the tag and a non-null value.
    if (since != null && since.value() != null)
    {
      w("<dl><dt>Since:</dt><dd>").w(descriptionPartsToHtml(since.value())).w("</dd>\n");
    }

    w("</dl>\n");
  }

  /**
   * Each parameter line shows its linked type and name, followed by " - " and the description only
   * when one exists. Methods also add type parameters and a Returns entry when the return has
   * text; listed exceptions follow last.
   */
  private void printExecutableDetails(ExecutableDoc doc)
  {
    Parameter [] params = doc.parameters();
    if (params.length > 0)
    {
      w("<dl><dt>Parameters:</dt>");
        for(Parameter p : params)
        {
          w("<dd>");
          printType(p.type());
          w(" ");
          w(p.name());
          String d = descriptionPartsToHtml(p.description());
          if (d != null) w(" - ").w(d);
          w("</dd>\n");
        }
      w("</dl>\n");
    }

    if (doc instanceof MethodDoc)
    {
      MethodDoc methodDoc = (MethodDoc) doc;
      if (methodDoc.typeParams().length > 0)
      {
        w("<dl><dt>Type Parameters:</dt>");
          printTypeParameters(methodDoc.typeParams());
        w("</dl>\n");
      }

      // The returns entry is used without a null check, so every MethodDoc is expected to have
      // one.
      Returns r = methodDoc.returns();
      String d = descriptionPartsToHtml(r.description());
      if (d != null)
      {
        w("<dl><dt>Returns:</dt>");
          w("<dd>").w(d).w("</dd>");
        w("</dl>\n");
      }
    }

    Throws[] exceptions = doc.exceptions();
    if (exceptions.length > 0)
    {
      w("<dl><dt>Exceptions: </dt>");
        for(Throws ex : exceptions)
        {
          w("<dd>");
          printType(ex.type());
          String d = descriptionPartsToHtml(ex.description());
          if (d != null) w(" - ").w(d);
          w("</dd>\n");
        }
      w("</dl>\n");
    }
  }

  /**
   * Each type variable gets its own dd, rendered inside escaped angle brackets with its
   * description appended after " - " when present.
   */
  private void printTypeParameters(JavaTypeVariable[] params)
  {
    for(JavaTypeVariable v : params)
    {
      w("<dd>&lt;");
        printType(v);
      w("&gt;\n");

      String d = descriptionPartsToHtml(v.description());
      if (d != null) w(" - ").w(d);
      w("\n</dd>\n");
    }
  }

////////////////////////////////////////////////////////////////
// Members
////////////////////////////////////////////////////////////////

  private void printThrows(Throws[] exceptions)
  {
    if (exceptions.length == 0) return;
    w(" throws ");
    for(int i=0; i<exceptions.length; ++i)
    {
      if (i > 0) w(", ");
      printType(exceptions[i].type());
    }
  }

  /**
   * Writes a parenthesised, comma-separated list of annotations, type and name. Only the last
   * parameter of a varargs executable is flagged, for example (String fmt, Object... args).
   */
  private void printParams(Parameter[] params, boolean varargs)
  {
    w("(");
      for(int i=0; i<params.length; ++i)
      {
        if (i > 0) w(", ");
        printSignatureAnnotations(params[i].annotations());
        printType(params[i].type(), varargs && i == params.length - 1);
        w(' ');
        w(params[i].name());
      }
    w(")\n");
  }

  private void printSignatureAnnotations(Annotation[] annotations)
  {
    if (annotations.length > 0)
    {
      w("<span class='signature-annotation'>");
      for(int i=0; i<annotations.length; ++i)
      {
        if (i > 0) w(", ");
          w('@');
          printType(annotations[i].type());
          AnnotationElement[] elems = annotations[i].elements();
          if (elems.length > 0)
          {
            w('(');
              if (elems.length == 1 && elems[0].isDefaultElement())
              {
                w(elems[0].value());
              }
              else
              {
                for(int j=0; j<elems.length; ++j)
                {
                  if (j > 0) w(", ");
                  w(elems[j].name()).w(" = ").w(elems[j].value());
                }
              }
            w(')');
          }
      }
      w("</span> ");
    }
  }

////////////////////////////////////////////////////////////////
// JavaType
////////////////////////////////////////////////////////////////

  private String getTypeParamDetails(JavaTypeVariable[] typeParams)
  {
    // Convenience overload that collects the escaped type-parameter list into a new string.
    StringBuilder sb = new StringBuilder();
    getTypeParamDetails(typeParams, sb);
    return sb.toString();
  }

  /**
   * Wraps the variables in escaped angle brackets. For example <T, U> becomes "&lt;T, U&gt;" with
   * links on any resolved bound types.
   */
  private void getTypeParamDetails(JavaTypeVariable[] typeParams, StringBuilder sb)
  {
    sb.append("&lt;");
    // TypeNameFormatter calls back with each text piece and the type it belongs to, if any. Only
    // pieces backed by a resolved type are wrapped in links; separators and unresolved names are
    // appended as plain text.
    TypeNameFormatter.formatHtml(typeParams, ", ", true,
      (str, t) -> {
        JavaType type = t.isPresent() ? t.get() : null;
        if (type != null && type.isResolved())
        {
          sb.append("<a href='").append(getTypeHref(t.get())).append("'>").
            append(str).
            append("</a>");
        }
        else sb.append(str);
      });
    sb.append("&gt;");
  }

  /**
   * Callback target for printType: writes one formatter piece as a link when it has a resolved
   * type and a non-null href, and as plain text otherwise.
   */
  private void printTypePart(String str, Optional<JavaType> type)
  {
    String href = null;
    if (type.isPresent() && type.get().isResolved())
    {
      href = getTypeHref(type.get());
    }

    if (href != null) w("<a href='").w(href).w("'>").w(str).w("</a>");
    else w(str);
  }

  private void printType(JavaType type)
  {
    printType(type, false);
  }

  private void printType(JavaType type, boolean varargsParam)
  {
    // Type-use annotations are written before the type name.
    if (type.annotations().length > 0)
    {
      printSignatureAnnotations(type.annotations());
    }

    // Primitive or unresolved types are written by bare name. Resolved types go through the
    // formatter so that each resolved component, including generic arguments, can get its own
    // link.
    if (!type.isPrimitive() && type.isResolved())
    {
      TypeNameFormatter.formatHtml(new JavaType[] { type }, "", false,
        (str, t) -> printTypePart(str, t));
    }
    else
    {
      w(type.name());
    }

    // For a varargs parameter, "..." replaces the dimension suffix; for example an array-typed
    // varargs parameter of String prints "String..." rather than "String[]".
    if (varargsParam)
    {
      w("...");
    }
    else if (type.dimension() > 0)
    {
      w(type.dimensionString());
    }
  }

////////////////////////////////////////////////////////////////
// Layout
////////////////////////////////////////////////////////////////

  public void printSummaryTableStart()
  {
    w("<div class='contents-summary'><table>\n");
  }

  public void printSummaryTableEnd()
  {
    w("</table></div>\n");
  }

  /**
   * Opens the header div and the main-item-info list, which printTitleBlockEnd closes. Callers add
   * rows between the two with the title-block item helpers. The optional deprecated span wraps
   * both the lead and the name.
   */
  public void printTitleBlockStart(Doc doc, String nameLead, String name, String modulePart, String docModule, boolean deprecated, Annotation[] annotations)
  {
    w("<div class='main-item-header'>\n");
    printMainItemAnnotations(annotations);
    w("<div class='main-item-title'>\n");
    if (deprecated) w("<span class='deprecated'>");
    w(nameLead); w(name);
    if (deprecated) w("</span>");
    w("</div>\n");
    w("<ul class='main-item-info'>\n");

    // The framework link needs htmlBaseUri, so it is written only in export mode, and it is
    // skipped on the framework page itself.
    if (!options.moduleBased && !(doc instanceof FrameworkDoc))
    {
      w("<li><dfn>framework</dfn>");
      w("<a href='").w(options.htmlBaseUri.getFrameworkHref()).w("'>");
      w("Niagara Framework</a></li>\n");
    }

    // Only package and class pages pass a module part and doc module, and only they get the
    // module-part link.
    if (doc instanceof PackageDoc || doc instanceof ClassDoc)
    {
      w("<li><dfn>module part</dfn>");
      w("<a href='").w(getModuleHref(modulePart, docModule)).w("'>").w(modulePart).w("</a></li>\n");
    }
  }

  public void printTitleBlockEnd()
  {
    w("</ul>\n");
    w("</div>\n");
  }

  /**
   * The warning line is always shown; the explanatory text follows only when the tag produced
   * non-empty HTML.
   */
  private void printDeprecationNotice(String text)
  {
    w("<div class='deprecation-notice'>\n");
    w("<div class='deprecation-warning'>");
      printIcon(DEPRECATED_ICON);
      w("&nbsp;<strong>Deprecated</strong></div>\n");

    if (text != null && !text.isEmpty())
    {
      w("<div class='deprecation-text'>").w(text).w("</div>\n");
    }

    w("</div>\n");
  }

  /**
   * Public converter from description parts to an HTML string. It returns null for null or empty
   * input so callers can skip the surrounding markup. A single text part is returned as is;
   * otherwise parts are concatenated, and link parts are resolved into anchors.
   */
  public String descriptionPartsToHtml(DescriptionPart[] parts)
  {
    if (parts == null || parts.length == 0) return null;
    if (parts.length == 1 && parts[0].kind() == DescriptionPart.Kind.TEXT) return parts[0].text();

    StringBuilder sb = new StringBuilder();
    for(DescriptionPart p : parts)
    {
      if (p.kind() == DescriptionPart.Kind.LINK)
      {
        String ref = p.value();
        // Link parts with no target are dropped entirely, including their text.
        if (ref == null || ref.isEmpty()) continue;

        String fragment = null;
        // A target is split at the first '#'. For example "pkg.Cls#m" gives ref "pkg.Cls" and
        // fragment "#m", and the fragment is appended to whatever href the ref resolves to.
        int pos = ref.indexOf('#');
        if (pos > -1)
        {
          fragment = ref.substring(pos);
          ref      = ref.substring(0, pos);
        }

        String href = null;
        if (ref.length() == 0 && fragment != null)
        {
          href = fragment;
        }
        else if (ref.length() > 0)
        {
          // The scheme check is case-insensitive, so "HTTPS:" and "https:" are both passed through
          // untouched as external links.
          String lowerCaseRef = ref.toLowerCase();
          if (lowerCaseRef.startsWith("http:") || lowerCaseRef.startsWith("https:"))
          {
            href = ref;
          }
          else
          {
            // Other references are treated as type names with no dimension and no annotations.
            // getTypeHref returns null when that type is not resolved, which leads to the
            // fallbacks below.
            href = getTypeHref(new JavaType(ref, 0, Annotation.none));
          }
        }

        if (href != null)
        {
          sb.append("<a href='").append(href);
          if (fragment != null) sb.append(fragment);
          sb.append("'>").append(p.text()).append("</a>");
        }
        else if (!p.text().isEmpty())
        {
          sb.append(p.text());
        }
        else // bad link
        {
          sb.append(p.value());
        }
      }
      else
      {
        sb.append(p.text());
      }
    }
    return sb.toString();
  }

////////////////////////////////////////////////////////////////
// Main
////////////////////////////////////////////////////////////////

  public void printHeader(String title)
  {
    // Headers written without a doc get no keyword meta tags.
    printHeader(title, null);
  }

  /**
   * Starts the document and head and writes the title and keyword meta tags. It then adds
   * mode-specific resources and opens the body, which printFooter later closes. Module mode loads
   * module-scheme CSS and an activity monitor started on body load. Export mode loads CSS and
   * jQuery through the base URI and embeds the ready script built from these options.
   */
  public void printHeader(String title, Doc d)
  {
    w("<!DOCTYPE html>\n")
     .w("<html>\n")
     .w("<head>\n")
     .w("<title>").w(title).w("</title>\n");

    if (d != null) printMeta(d);

    if (options.moduleBased)
    {
      w("<link rel='stylesheet' href='module://help/rc/bajadoc.css' type='text/css'>\n");
      w("<script type=\"text/javascript\" src=\"module://web/rc/util/activityMonitor.js\"></script>\n");
      w("</head>\n")
      .w("<body onload=\"activityMonitor.start()\">\n");
    }
    else
    {
      w("<link rel='stylesheet' href='"+options.htmlBaseUri.getResourceHref("bajadoc.css")+"' type='text/css'>\n");
      w("<script src='"+options.htmlBaseUri.getResourceHref("jquery/jquery.min.js")+"'></script>\n");
      w("<script>\n");
        w(getDocumentReadyScript(options));
      w("</script>\n");
      w("</head>\n")
       .w("<body>\n");
    }
  }

  /**
   * Adds keyword meta tags for search. Classes get one for the qualified name plus one per
   * property, action and topic. Methods and fields named like a slot are left out, so an action
   * ping and a method ping produce only "ping() action".
   */
  public void printMeta(Doc d)
  {
    if (d instanceof ClassDoc)
    {
      ClassDoc c = (ClassDoc)d;
      w("<meta name='keywords' content='" + c.qualifiedName() + " " + (c.isInterface() ? "interface" : "class") + "'>\n");
      HashSet<String> slots = new HashSet<String>();
      for (PropertyDoc p : c.properties())
      {
        w("<meta name='keywords' content='" + p.name() + " property'>\n");
        slots.add(p.name());
      }
      for (ActionDoc a : c.actions())
      {
        w("<meta name='keywords' content='" + a.name() + "() action'>\n");
        slots.add(a.name());
      }
      for (TopicDoc t : c.topics())
      {
        w("<meta name='keywords' content='" + t.name() + " topic'>\n");
        slots.add(t.name());
      }
      for (MethodDoc m : c.methods()) if (!slots.contains(m.name()))
      {
        w("<meta name='keywords' content='" + m.name() + "()'>\n");
      }
      for (FieldDoc f : c.fields()) if (!slots.contains(f.name()))
      {
        w("<meta name='keywords' content='" + f.name() + "'>\n");
      }
    }
    else if (d instanceof PackageDoc)
    {
      PackageDoc p = (PackageDoc) d;
      w("<meta name='keywords' content='" + p.name() + " package'>\n");
    }
    else if (d instanceof ModuleDoc)
    {
      ModuleDoc m = (ModuleDoc) d;
      w("<meta name='keywords' content='" + m.name() + " module'>\n");
    }
    else if (d instanceof FrameworkDoc)
    {
      FrameworkDoc f = (FrameworkDoc) d;
      w("<meta name='keywords' content='Overview, Niagara Framework, "+f.frameworkVersion()+"<br>API Specification'>\n");
    }
  }

  /**
   * Builds the inline script for export pages. The ready handler runs only if jQuery loaded, and
   * the member expand/collapse handlers plus the window.niagara.bajadoc helpers are added only
   * with includeExpansionToggle. The initial state then comes from expandAll. The subclass tree
   * starts with only its first .subclass, the root, visible.
   */
  public static String getDocumentReadyScript(BajadocHtmlCompilerOptions opts)
  {
    StringBuilder sb = new StringBuilder();
    sb.append("if (window.jQuery) {\n")
      .append("$(document).ready(function() {\n");

    if (opts.includeExpansionToggle)
    {
      sb.append("  $('.expand-doc').click(function(e) {\n")
        .append("    $(this).closest('.doc-container').find('.doc-description').toggle();\n")
        .append("    $(this).children('.expanded-member').toggle();\n")
        .append("    $(this).children('.closed-member').toggle();\n")
        .append("    e.preventDefault();\n")
        .append("  });\n")
        .append("  window.niagara = window.niagara || {};\n")
        .append("  window.niagara.bajadoc = window.niagara.bajadoc || {\n")
        .append("    expandAll: function() {\n")
        .append("      $('.doc-description').show();\n")
        .append("      $('.expanded-member').show();\n")
        .append("      $('.closed-member').hide();\n")
        .append("    },\n")
        .append("    collapseAll: function() {\n")
        .append("      $('.doc-description').hide();\n")
        .append("      $('.expanded-member').hide();\n")
        .append("      $('.closed-member').show();\n")
        .append("    },\n")
        .append("  };\n");

      if (opts.expandAll) sb.append("window.niagara.bajadoc.expandAll();\n");
      else                sb.append("window.niagara.bajadoc.collapseAll();\n");
    }

    sb.append("  $('.expanded-subclass').hide();\n")
      .append("  $('.subclass').hide().first().show();\n")
      .append("  $('.expand-subclass').click(function(e) {\n")
      .append("    $(this).closest('.subclass').children('.subclass').toggle();\n")
      .append("    $(this).children('.expanded-subclass').toggle();\n")
      .append("    $(this).children('.closed-subclass').toggle();\n")
      .append("    e.preventDefault();\n")
      .append("  });\n")
      .append("});")
      .append("}").append('\n');

    // The last block removes a container's description and its expand toggle when that description
    // holds one dl with only whitespace text, so members with nothing to expand show no arrow.
    sb.append("    $('.doc-container').each((i, c) => {\n")
      .append("     let dlEl = $(c).find('.doc-description dl');\n")
      .append("     if (dlEl.length === 1 && dlEl[0].textContent.trim() === '') {\n")
      .append("       $(c).find('.doc-description').remove();\n")
      .append("       $(c).find('.expand-doc').remove();\n")
      .append("       }\n")
      .append("  });\n");

    return sb.toString();
  }

  public void printFooter()
  {
    // Closes the body and html opened by printHeader.
    w("</body></html>\n");
  }

////////////////////////////////////////////////////////////////
// Utils
////////////////////////////////////////////////////////////////

  private void printMainItemDocStart()
  {
    // The doc-container class is what the expansion script searches from a clicked toggle to find
    // the description to show or hide.
    w("<div class='doc-container main-item-doc'>\n");
  }

  private void printMainItemDocEnd()
  {
    w("</div>\n");
  }

  private void printMainItemDescriptionStart()
  {
    w("<div class='doc-description main-item-description'>\n");
  }

  private void printMainItemDescriptionEnd()
  {
    w("</div>\n");
  }

  /**
   * The value is written without escaping, which lets callers pass prebuilt anchor HTML.
   */
  private void printTitleBlockItem(String name, String value)
  {
    printTitleBlockItemStart(name);
    w(value);
    printTitleBlockItemEnd();
  }

  private void printTitleBlockItemStart(String name)
  {
    w("<li><dfn>").w(name).w("</dfn>");
  }

  private void printTitleBlockItemEnd()
  {
    w("</li>\n");
  }

  private void printSummaryGroupSeparator(String text)
  {
    w("<div class='summary-group'>").w(text).w("</div>\n");
  }

  private void printMemberBlockStart()
  {
    w("<div class='doc-container member-doc'>\n");
  }

  /**
   * Writes the icon column only when icons or expansion toggles are enabled. With toggles, both
   * arrows are emitted, and the script shows one of them according to the current state.
   */
  private void printItemIcons(String icon)
  {
    if (options.includeIcons || options.includeExpansionToggle)
    {
      w("<div class='icon-container'>\n");
        if (options.includeExpansionToggle)
        {
          w("<a class='expand-doc'>");
          printIcon(CLOSED_ICON, "closed-member");
          printIcon(EXPANDED_ICON, "expanded-member");
          w("</a>\n");
        }
        if (options.includeIcons && icon != null)
        {
          printIcon(icon);
        }
      w("</div>\n");
    }
  }

  private void printMemberBlockEnd()
  {
    w("</div>\n");
    // A horizontal rule separates member blocks only on pages that also show the member index.
    if (options.includeMemberIndex) w("<hr>\n");
  }

  private void printContentBlockStart()
  {
    w("<div class='doc-content-container'>\n");
  }

  private void printContentBlockEnd()
  {
    w("</div>\n");
  }


  private void printIcon(String icon)
  {
    printIcon(icon, null);
  }

  private void printIcon(String icon, String cls)
  {
    if (icon == null) return;

    if (options.moduleBased)
      w("<img src='").w(ICONS_BASE + "/" + icon).w("' style='vertical-align:middle'");
    else
      w("<img src='").w(options.htmlBaseUri.getResourceHref(icon)).w("' style='vertical-align:middle'");

    if (cls != null) w("class='").w(cls).w('\'');
    w("/>\n");
  }

  private void printDeclaringClass(MemberDoc doc)
  {
    // Used only in flattened views, so inherited members read as Owner.name; members with no
    // declaring class get no prefix.
    if (doc.declaringClass() != null) w(doc.declaringClass().name()).w(".");
  }
  private void printMemberName(String name)
  {
    w("<span class='member-name'>").w(name).w("</span>");
  }

  private void printSummaryStart(boolean deprecated)
  {
    w("<span class='member-summary");
    if (deprecated) w(" deprecated");
    w("'>\n");
  }

  private void printSummaryEnd()
  {
    w("</span>");
  }

  private void printMainItemAnnotations(Annotation[] annotations)
  {
    printAnnotationList(annotations, "annotations main-item-annotations");
  }

  private void printMemberAnnotations(Annotation[] annotations)
  {
    printAnnotationList(annotations, "annotations member-annotations");
  }

  /**
   * Writes each annotation as a list item under the given CSS classes; with no annotations not
   * even the empty list is written.
   */
  private void printAnnotationList(Annotation[] annotations, String style)
  {
    if (annotations.length > 0)
    {
      w("<ul class='").w(style).w("'>\n");
      for(int i=0; i<annotations.length; ++i)
      {
        w("<li>");
        printAnnotation(annotations[i]);
        w("</li>\n");
      }
      w("</ul>\n");
    }
  }

  private void printAnnotation(Annotation annotation)
  {
    printAnnotation(annotation, 0);
  }

  /**
   * Indent is written as that many &nbsp; characters. Elements named "value" are printed without
   * the "value = " prefix, as Java source allows, and elements with a null value write no value
   * text.
   */
  private void printAnnotation(Annotation annotation, int indent)
  {
    for(int i=0; i<indent; ++i) w("&nbsp;");

    w("@");
    printType(annotation.type());

    AnnotationElement[] elements = annotation.elements();
    if (elements.length > 0)
    {
      w("(");
      for(int i=0; i<elements.length; ++i)
      {
        if (i > 0) w(", ");
        AnnotationElement elem = elements[i];
        if (elem.value() != null)
        {
          if(!"value".equals(elem.name())) w(elem.name()).w(" = ");
          printAnnotationValue(elem.value(), indent);
        }
      }
      w(")");
    }
  }

  private void printAnnotationValue(AnnotationValue value)
  {
    printAnnotationValue(value, 0);
  }

  /**
   * Renders the five value kinds: enum constants as Type.FIELD, class literals as Type.class,
   * expressions escaped through safe(), nested annotations, and arrays in braces. Nested
   * annotations and array items go two indent steps deeper, and a nested annotation starts on a
   * new line when already indented. Values of any other kind write nothing.
   */
  private void printAnnotationValue(AnnotationValue value, int indent)
  {
    if (value instanceof AnnotationValue.Enum)
    {
      AnnotationValue.Enum e = (AnnotationValue.Enum)value;
      printType(e.type());
      w(".").w(e.field());
    }
    else if (value instanceof AnnotationValue.Type)
    {
      printType(((AnnotationValue.Type) value).type());
      w(".class");
    }
    else if (value instanceof AnnotationValue.Expression)
    {
      safe(((AnnotationValue.Expression)value).expression());
    }
    else if (value instanceof AnnotationValue.AnnotationInstance)
    {
      if (indent > 0) w("<br>");
      printAnnotation(((AnnotationValue.AnnotationInstance)value).annotation(), indent + 2);
    }
    else if (value instanceof AnnotationValue.Array)
    {
      w("{ ");
        AnnotationValue[] array = ((AnnotationValue.Array)value).values();
        for(int i=0; i<array.length; ++i)
        {
          if (i > 0) w(", ");
          printAnnotationValue(array[i], indent + 2);
        }
      w(" }");
    }
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  private static boolean isDocAccess(ClassDoc cls, int modifiers)
  {
    // Every member of an interface is shown, since interface members are public. Otherwise only
    // public or protected members are shown, so private and package-private ones are left out of
    // both index and details.
    return cls.isInterface() || Modifier.isPublic(modifiers) || Modifier.isProtected(modifiers);
  }

////////////////////////////////////////////////////////////////
// Hrefs
////////////////////////////////////////////////////////////////

  private String getModuleHref(String modulePart, String docModule)
  {
    if (options.moduleBased)
    {
      return "local:|module://" + docModule + "/doc/" + modulePart + "/module-index." + options.extension;
    }
    else
    {
      return options.htmlBaseUri.getModuleHref(modulePart);
    }
  }

  private String getPackageHref(String modulePart, String pkgName, String docModule)
  {
    if (options.moduleBased)
    {
      // Dots in the package name become path segments, so package "a.b" in the same module gives
      // ".../doc/m/a/b/package-index.bajadoc".
      return "local:|module://" + docModule + "/doc/" + modulePart + '/' + pkgName.replace('.', '/') + "/package-index." + options.extension;
    }
    else
    {
      return options.htmlBaseUri.getPackageHref(pkgName);
    }
  }

  /**
   * Builds the link from a summary's own package and name, under the module part and doc module
   * the caller supplies.
   */
  private String getTypeHref(String modulePart, ClassSummary summary, String docModule)
  {
    if (options.moduleBased)
    {
      return "local:|module://" + docModule + "/doc/" + modulePart + '/' + summary.packageName().replace('.', '/') + '/' + summary.name() + "." + options.extension;
    }
    else
    {
      return options.htmlBaseUri.getTypeHref(summary.packageName(), summary.name());
    }
  }

  private String getTypeHref(JavaType type)
  {
    if (type == null) return null;

    // A null or unresolved type yields null, so its name is printed without a link.
    if (!type.isResolved()) return null;  // don't return any link if type is unresolved/external
    return getTypeHref(type.packageName(), type.name());
  }

  private String getTypeHref(String packageName, String className)
  {
    // In module mode, the link comes from the bajadoc index lookup and may be null; in export
    // mode, the base URI builds it.
    return (options.moduleBased) ? bajadocOrd(packageName, className)
                                 : options.htmlBaseUri.getTypeHref(packageName, className);
  }

  /**
   * Looks up the fully qualified name, for example "a.b" + '.' + "Cls" gives "a.b.Cls", in the
   * BajadocIndex singleton with an empty optional argument. It returns the first entry's ORD
   * string, or null when the index has no entry.
   */
  public static String bajadocOrd(String packageName, String className)
  {
      // assume context free ord lookup: see if typeName's ord is registered
      BajadocIndex.Entry entry = BajadocIndex.instance().getFirstEntry(packageName + '.' + className, Optional.empty());
      if (entry != null) return entry.ordString();
      return null;
  }

  /**
   * Exposes the base URI, which stays null in module-based mode.
   */
  public UriPath getBase()
  {
    return options.htmlBaseUri;
  }

////////////////////////////////////////////////////////////////
// Resource URL fields
////////////////////////////////////////////////////////////////

  private static final String ICONS_BASE = "module://icons";

  /**
   * Relative resource paths shared with getResources; in export mode the header asks the base URI
   * for these same relative paths.
   */
  private static final String CSS             = "bajadoc.css";
  private static final String JQUERY          = "jquery/jquery.min.js";

  /**
   * Icon paths relative to ICONS_BASE; printIcon resolves them by mode, and getResources lists
   * each of them.
   */
  private static final String PROPERTY_ICON   = "x16/shapes/squareBlue.png";
  private static final String ACTION_ICON     = "x16/shapes/squareGreen.png";
  private static final String TOPIC_ICON      = "x16/shapes/squareGold.png";
  private static final String CONSTRUCTOR_ICON = "x16/shapes/diamondRed.png";
  private static final String METHOD_ICON      = "x16/shapes/diamondGreen.png";
  private static final String FIELD_ICON       = "x16/shapes/diamondPurple.png";
  private static final String ENUM_CONSTANT_ICON = "x16/shapes/diamondBlue.png";
  private static final String ANNOTATION_ELEM_ICON = "x16/shapes/circleGold.png";

  private static final String FRAMEWORK_ICON  = "x16/files/bajadoc.png";
  private static final String MODULE_ICON     = "x16/module.png";
  private static final String PACKAGE_ICON    = "x16/folder.png";
  private static final String CLASS_ICON       = "x16/object.png";

  private static final String EXPANDED_ICON = "x16/arrowDown.png";
  private static final String CLOSED_ICON = "x16/arrowRight.png";
  private static final String DEPRECATED_ICON = "x16/warning.png";

  /**
   * Fixed for the life of the compiler and consulted by almost every print and href method.
   */
  private final BajadocHtmlCompilerOptions options;

  protected static class Resource
  {
    public Resource(String base, String path)
    {
      this.path = path;
      if (!base.endsWith("/")) base += "/";
      this.ord = BOrd.make(base + path);
    }

    public String getPath() { return path; }
    public BOrd getOrd() { return ord; }

    private BOrd ord;
    private String path;
  }

  /**
   * Lists the stylesheet, the jQuery script and the icon constants as module ORDs together with
   * their relative paths. These are the same relative paths export-mode pages pass to
   * htmlBaseUri.getResourceHref.
   */
  protected static Resource[] getResources()
  {
    return new Resource[] {
      new Resource("module://help/rc", CSS),
      new Resource("module://js/rc", JQUERY),

      new Resource(ICONS_BASE, PROPERTY_ICON),
      new Resource(ICONS_BASE, ACTION_ICON),
      new Resource(ICONS_BASE, TOPIC_ICON),
      new Resource(ICONS_BASE, CONSTRUCTOR_ICON),
      new Resource(ICONS_BASE, METHOD_ICON),
      new Resource(ICONS_BASE, FIELD_ICON),
      new Resource(ICONS_BASE, ENUM_CONSTANT_ICON),
      new Resource(ICONS_BASE, ANNOTATION_ELEM_ICON),

      new Resource(ICONS_BASE, FRAMEWORK_ICON),
      new Resource(ICONS_BASE, MODULE_ICON),
      new Resource(ICONS_BASE, PACKAGE_ICON),
      new Resource(ICONS_BASE, CLASS_ICON),

      new Resource(ICONS_BASE, EXPANDED_ICON),
      new Resource(ICONS_BASE, CLOSED_ICON),

      new Resource(ICONS_BASE, DEPRECATED_ICON)
    };
  }
}
