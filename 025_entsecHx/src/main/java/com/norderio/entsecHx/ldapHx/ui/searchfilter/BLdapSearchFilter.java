/*
 * Holds an LDAP search filter as a tree of nodes, each with a join operator (or, for a leaf, its
 * comparison text) and ordered children. getInstance parses a filter string recursively through
 * Utils into that tree, and addFilter and removeFilter edit it. After each change,
 * buildDepthIndices renumbers every node's dotted depth id: the root is "0" and its children are
 * "0.0", "0.1" and so on. Those ids address nodes for removeFilter and locateSubFilterByDepthIndex
 * and become row ids in makeSmartTableContents, and getPrintFormattedString writes the tree back
 * out as filter text.
 */
package com.norderio.entsecHx.ldapHx.ui.searchfilter;

import com.tridium.smartTableHx.TableContents;
import com.norderio.entsecHx.ldapHx.ui.searchfilter.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * LDAP Join operators
 * 
 *  &
 *  !
 *  |
 */
@NiagaraType
public class  BLdapSearchFilter extends BComponent {

 /*+ ------------BEGIN BAJA AUTO GENERATED CODE------------------------+*/
 public static final Type TYPE = Sys.loadType(com.norderio.entsecHx.ldapHx.ui.searchfilter.BLdapSearchFilter.class);

   @Override
   public Type getType() { return TYPE; }

 /*-------------END BAJA AUTO GENERATED CODE---------------+*/


  private List<BLdapSearchFilter> searchFilters;

  /**
   * Set by addFilter, so it stays null for the root and for any node not yet added under another;
   * isCurrentFilterValid reads it only for nodes whose id is not "0".
   */
  private BLdapSearchFilter parentFilter;

  /**
   * Either "&", "|" or "!" for a group node, or for a leaf the filter text without braces such as
   * "a=1"; it is null or blank for a node built from a null or blank string.
   */
  private String joinOperator;

  /**
   * Dotted path from the root, e.g. "0.1.0" is the first child of the root's second child;
   * buildDepthIndices rewrites it whenever siblings are added or removed.
   */
  private String depthIndexId;

  /**
   * Default filter; removeFilter("0") also uses its text without the braces as the leaf the root
   * falls back to.
   */
  private final static String SEARCH_ALL = "(objectclass=*)";


  /**
   * Starts with no children and no depth id; nodes are made through getInstance.
   */
  private BLdapSearchFilter(String joinOperator) {
    this.joinOperator = joinOperator;
    searchFilters = new ArrayList<BLdapSearchFilter>();
  }

  public static BLdapSearchFilter getInstance() throws Exception {
    return getInstance(SEARCH_ALL);
  }

  public static BLdapSearchFilter getInstance(String searchFilterString) throws Exception {
    // The seed "-1" makes generateDepthIndexId give the root the id "0".
    return getInstance(searchFilterString,"-1");
  }

  public static BLdapSearchFilter getInstance(String searchFilterString,String depthIndexId) throws Exception {
    // A blank or null string yields a node with that string as its operator and no depth id, which
    // checkIfEmpty reports as empty.
    if (searchFilterString == null || searchFilterString.trim().equals("")) {
      return new BLdapSearchFilter(searchFilterString);
    }
    BLdapSearchFilter searchFilterGroup = null;
    // Example: "(&(a=1)(b=2))" loses its outer braces and splits into ["&", "(a=1)", "(b=2)"]. The
    // first entry becomes this node's operator, and each later entry is parsed recursively into a
    // child, so "(a=1)" becomes a leaf with operator "a=1".
    searchFilterString = Utils.clearEnclosingBraces(searchFilterString);
    List<String> tempSearchFilterStrings = Utils.getImmediateSubFilters(searchFilterString.substring(0));
    searchFilterGroup = new BLdapSearchFilter(tempSearchFilterStrings.get(0));
    int startIndex = 1;

    searchFilterGroup.setDepthIndexId(generateDepthIndexId(depthIndexId));

    String tempDepthIndexId;
    if (searchFilterGroup != null) {
      for (int i = startIndex; i < tempSearchFilterStrings.size(); i++) {
        // For parent "0", i=1 gives "0.-1", which the recursive call turns into "0.0"; addFilter
        // then renumbers the children from this node's id anyway.
        tempDepthIndexId = new StringBuilder(generateDepthIndexId(depthIndexId)).append(".").append(i - 2).toString();
        BLdapSearchFilter tempFilter = getInstance(tempSearchFilterStrings.get(i), tempDepthIndexId);
        searchFilterGroup.addFilter(tempFilter);
      }
    }
    return searchFilterGroup;
  }

  /**
   * Increments the last dotted segment: "-1" becomes "0", "0.-1" becomes "0.0", and "0.3" becomes
   * "0.4". A non-numeric segment makes Integer.valueOf throw NumberFormatException.
   */
  private static String generateDepthIndexId(String depthIndexId) {
    String returnValue = null;
    if (depthIndexId.indexOf(".") == -1) {
      returnValue = String.valueOf(Integer.valueOf(depthIndexId) + 1);
    } else {
      int indexOfLastDot = depthIndexId.lastIndexOf(".");
      String deptIndexPrefix = depthIndexId.substring(0, indexOfLastDot + 1);
      int nextIndex = Integer.valueOf(depthIndexId.substring(indexOfLastDot+1)) + 1;
      returnValue = new StringBuilder(deptIndexPrefix).append(nextIndex).toString();
    }
    return returnValue;
  }


  public String getJoinOperator() {
    return joinOperator;
  }

  public void setJoinOperator(String joinOperator) {
    this.joinOperator = joinOperator;
  }


  public String getDepthIndexId() {
    return depthIndexId;
  }

  public void setDepthIndexId(String depthIndexId) {
    this.depthIndexId = depthIndexId;
  }

  public boolean isUnaryJoinOperator() {
    return Utils.isUnaryOperator(joinOperator);
  }

  public List<BLdapSearchFilter> getSearchFilters() {
    return searchFilters;
  }

  /**
   * List.remove drops only the first equal entry, and the renumbering afterwards keeps the
   * remaining sibling ids contiguous.
   */
  public void removeFilter(BLdapSearchFilter searchFilter) {
    searchFilters.remove(searchFilter);
    buildDepthIndices();
  }

  /**
   * Sets each child's id to this id plus its index, then recurses, so after "0.0" is removed the
   * old "0.1" becomes "0.0". This node's id must be set when it has children, because a null
   * String makes the StringBuilder constructor throw.
   */
  public void buildDepthIndices() {
    BLdapSearchFilter searchFilter = null;
    for (int i = 0; i < searchFilters.size(); i++) {
      searchFilter = searchFilters.get(i);
      searchFilter.setDepthIndexId(new StringBuilder(depthIndexId).append(".").append(i).toString());
      searchFilter.buildDepthIndices();
    }
  }

  /**
   * Takes a full dotted id as seen from the root. The id "0" instead resets the root to the
   * search-all leaf and drops all its children, throwing if the root already is that leaf.
   */
  public void removeFilter(String depthIndexId) {
    int startIndex = depthIndexId.indexOf(this.depthIndexId);
    if (startIndex == -1) {
      throw new BajaRuntimeException(lex.getText("searchfilter.inavalid.childnode", new Object[]{depthIndexId}));
    }
    if(depthIndexId.equals("0")){
        String searchAllLabel = SEARCH_ALL.substring(1, SEARCH_ALL.length() - 1);
        if (this.joinOperator.trim().equals(searchAllLabel)) {
          throw new BajaRuntimeException(getLexicon().getText("searchfilter.delete.default.root.node"));
        }
        this.joinOperator = searchAllLabel;
        this.searchFilters.clear();
        return;
    }

    // Strip the root prefix ("0.") from the id
    depthIndexId = depthIndexId.substring(startIndex + 2);


    BLdapSearchFilter prevFilter = null;
    List<BLdapSearchFilter> prevSubFilters = null;

    BLdapSearchFilter nextFilter = this;
    List<BLdapSearchFilter> nextSubFilters = this.searchFilters;

    // Walks one index per level. For "0.1.0" the remainder "1.0" picks child 1 and then its child
    // 0, leaving prevFilter as child 1, which removes that node and renumbers its own children. An
    // index past the end of a list throws.
    String[] indices = depthIndexId.split("\\.");
    boolean isParentNonUnaryOperator = false;
    for (int i = 0; i < indices.length; i++) {
      int nextElementIndex = Integer.valueOf(indices[i]);

      if (nextElementIndex >= nextSubFilters.size()) {
        throw new BajaRuntimeException(lex.getText("searchfilter.delete.invalid.index"));
      }

      prevFilter = nextFilter;
      prevSubFilters = nextSubFilters;
      nextFilter = nextSubFilters.get(nextElementIndex);
      nextSubFilters = nextFilter.getSearchFilters();
    }

    if (prevSubFilters != null && prevSubFilters.contains(nextFilter)) {
      prevFilter.removeFilter(nextFilter);
    }


  }

  /**
   * Checks the tree depth-first and stops at the first invalid node, so true means every node
   * passed isCurrentFilterValid.
   */
  public boolean validate() throws Exception {
    boolean returnValue = isCurrentFilterValid();

    if (!returnValue) {
      return returnValue;
    }


    for (Iterator iterator = getSearchFilters().iterator(); iterator.hasNext();) {
      BLdapSearchFilter searchFilter = (BLdapSearchFilter) iterator.next();
      returnValue = searchFilter.validate();

      if (returnValue) {
        continue;
      }
      else{
        return returnValue;
      }
    }

    return returnValue;
  }

  /**
   * "!" needs exactly one child, while "&" or "|" needs at least two. A non-operator leaf is valid
   * at the root or directly under an operator node. For example, "(&(a=1))" fails because "&" has
   * only one child.
   */
  private boolean isCurrentFilterValid() throws Exception {
    boolean returnValue = false;
    if (Utils.isUnaryOperator(getJoinOperator())) {
      returnValue = getSearchFilters().size() == 1;
    } else if (Utils.isOperator(getJoinOperator())) {
      returnValue = getSearchFilters().size() >= 2;
    } else if (!getDepthIndexId().equals("0")) {
      returnValue = Utils.isOperator(getParentFilter().getJoinOperator());
    } else {
      returnValue = true;
    }
    return returnValue;
  }

  /**
   * Adds one row per node in pre-order, with the depth id as row id and "row-fault" on invalid
   * nodes, and returns the same contents it was given.
   */
  public TableContents makeSmartTableContents(String tableId, TableContents contents) throws Exception {

    TableContents.Tr tr = new TableContents.Tr();
    tr.id = this.getDepthIndexId();
    TableContents.Td item = new TableContents.Td(getPrintableStringWithPadding(this.joinOperator));
    if(!isCurrentFilterValid()){
      item.additionalClassName = "row-fault";
    }
    tr.td.add(item);
    contents.tr.add(tr);

    BLdapSearchFilter ldapSearchFilter = null;
    for (int i = 0; i < searchFilters.size(); i++) {
      ldapSearchFilter = searchFilters.get(i);
      ldapSearchFilter.makeSmartTableContents(tableId, contents);
    }

    return contents;
  }

  private String getPrintableStringWithPadding(String joinOperator) {
    StringBuilder returnValue ;

    returnValue = new StringBuilder();
    // Adds one marker per level below the root: "0.1.0" has three segments, so two markers precede
    // the text.
    int count = getDepthIndexId().split("\\.").length;
    for (int i = 1; i < count; i++) {
      returnValue.append(" >      ");
    }
    returnValue.append(joinOperator);

    return returnValue.toString();
  }

  /**
   * Rebuilds "(" + operator + children + ")", so the tree parsed from "(&(a=1)(b=2))" prints that
   * same string; a null operator is left out, which gives "()".
   */
  public String getPrintFormattedString() {
    StringBuilder builder = new StringBuilder();
    builder.append("(");
    if (joinOperator != null) {
      builder.append(joinOperator);
    }
    for (BLdapSearchFilter ldapSearchFilter : searchFilters) {
      builder.append(ldapSearchFilter.getPrintFormattedString());
    }
    builder.append(")");

    return builder.toString();
  }

  public BLdapSearchFilter getParentFilter() throws Exception {
    return parentFilter;
  }

  public void setParentFilter(BLdapSearchFilter parentFilter) throws Exception {
    this.parentFilter = parentFilter;
  }


  /**
   * The first segment names this node and the second picks the child; the path from that segment
   * on is passed down. "0.1.0" goes to child 1 with "1.0", then to its child 0 with "0", which
   * returns itself. An index past the end throws.
   */
  public BLdapSearchFilter locateSubFilterByDepthIndex(String depthIndexId) {
    String[] indices = depthIndexId.split("\\.");

    int firstIndexOfDot = depthIndexId.indexOf(".");
    if (indices.length == 1) {
      return this;
    }
    int nextElementIndex = Integer.valueOf(indices[1]);

    if (nextElementIndex >= getSearchFilters().size()) {
      throw new BajaRuntimeException(lex.getText("searchfilter.delete.invalid.index"));
    }
    return getSearchFilters().get(Integer.valueOf(nextElementIndex)).locateSubFilterByDepthIndex(depthIndexId.substring(firstIndexOfDot + 1));
  }

  /**
   * Links the child back to this node, appends it, then renumbers this subtree so the child's id
   * becomes this id, a dot and its position.
   */
  public void addFilter(BLdapSearchFilter searchFilter) throws Exception {
    searchFilter.setParentFilter(this);
    getSearchFilters().add(searchFilter);
    buildDepthIndices();
  }

  /**
   * Supplies the messages for the errors thrown by removeFilter and locateSubFilterByDepthIndex.
   */
  public static final Lexicon lex = Lexicon.make(BLdapSearchFilter.class);



  /**
   * True for a node getInstance made from a null or blank string, whose depth id is never set, and
   * for any node with a null or empty operator.
   */
  public boolean checkIfEmpty(){
    boolean returnValue = false;
    if(this.getDepthIndexId() == null || this.getJoinOperator() == null || this.getJoinOperator().isEmpty()){
      returnValue = true;
    }

    return  returnValue;
  }
}
