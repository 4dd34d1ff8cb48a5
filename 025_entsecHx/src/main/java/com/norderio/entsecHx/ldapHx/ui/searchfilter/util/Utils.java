/*
 * Classifies LDAP join operators and splits filter text into its leading text and its top-level
 * parenthesized sub-filters, the pieces BLdapSearchFilter.getInstance turns into tree nodes. The
 * operator lists are built once in the static block and shared by every caller.
 */
package com.norderio.entsecHx.ldapHx.ui.searchfilter.util;

import java.util.ArrayList;
import java.util.List;

public class Utils {
  public static final String OPEN_BRACE = "(";
  public static final String CLOSE_BRACE = ")";

  /**
   * Join operators are "!", "&" and "|"; only "!" is unary and takes exactly one child.
   */
  private static final List<String> OPERATORS;
  private static final List<String> UNARY_OPERATORS;

  static {
    OPERATORS = new ArrayList<String>();
    OPERATORS.add("!");
    OPERATORS.add("&");
    OPERATORS.add("|");
    UNARY_OPERATORS = new ArrayList<String>();
    UNARY_OPERATORS.add("!");
  }

  /**
   * Returns the internal list itself, so a caller that changes it also changes what isOperator
   * accepts.
   */
  public static List<String> getOperatorKeys() {
    return OPERATORS;
  }

  public static boolean isOperator(String searchFilterString) {
    return OPERATORS.contains(searchFilterString);
  }

  public static boolean isUnaryOperator(String searchFilterString) {
    return UNARY_OPERATORS.contains(searchFilterString);
  }

  /**
   * Strips one pair only, and only when the string starts with "(" and ends with ")": "((a=1))"
   * becomes "(a=1)", while "a=1" comes back unchanged.
   */
  public static String clearEnclosingBraces(String searchFilter) {
    if (searchFilter.startsWith(OPEN_BRACE) && searchFilter.endsWith(CLOSE_BRACE)) {
      searchFilter = searchFilter.substring(1, searchFilter.length() - 1);
    }
    return searchFilter;
  }

  /**
   * Divides the string into its leading text (such as a join operator) and its
   * top-level parenthesized sub-filters. Returns null for a null or empty string.
   */

  public static List<String> getImmediateSubFilters(String searchFilterString) {
    if (searchFilterString == null || searchFilterString.length() == 0) {
      return null;
    }
    char openBrace = OPEN_BRACE.toCharArray()[0];
    char closeBrace = CLOSE_BRACE.toCharArray()[0];
    List<String> searchFiltersList = new ArrayList<String>();
    if (searchFilterString.indexOf(openBrace) == -1 && searchFilterString.indexOf(closeBrace) == -1) //Means no braces found in string
    {
      searchFiltersList.add(searchFilterString);
      return searchFiltersList;
    }

    int beginIndex = 0;
    int endIndex = searchFilterString.indexOf("(");

    // Text before the first "(", such as "&" in "&(a=1)(b=2)", becomes one entry, and the rest is
    // split recursively.
    String tempString = searchFilterString.substring(beginIndex, endIndex);
    if (tempString != null && tempString.length() > 0) {
      searchFiltersList.add(tempString);
      tempString = searchFilterString.substring(endIndex, searchFilterString.length());
      checkEmptyAndAddAllElements(searchFiltersList, getImmediateSubFilters(tempString));
    } else if (searchFilterString.indexOf("(") != -1 && searchFilterString.lastIndexOf("(") != 0) {
      if (searchFilterString.lastIndexOf("(") > searchFilterString.indexOf(")")
          ||
          searchFilterString.indexOf("(") == 0
          ) {
        int openBracesCount = 0;
        int closeBracesCount = 0;
        tempString = searchFilterString;
        int i;
        // Counts braces from the start until they balance, so i ends just past the group's
        // matching ")". In "(&(x=1)(y=2))(z=3)" the first entry is "(&(x=1)(y=2))", and "(z=3)" is
        // split next.
        for (i = 0; i < tempString.length(); ) {
          if (tempString.charAt(i) == openBrace) {
            openBracesCount++;
          } else if (tempString.charAt(i) == closeBrace) {
            closeBracesCount++;
          }
          i++;
          if (openBracesCount == closeBracesCount) {
            break;
          }
        }
        searchFiltersList.add(searchFilterString.substring(0, i));

        checkEmptyAndAddAllElements(searchFiltersList, getImmediateSubFilters(searchFilterString.substring(i)));
        return searchFiltersList;
      }
    } else {
      searchFiltersList.add(searchFilterString);
    }

    return searchFiltersList;
  }

  /**
   * Skips the null that a recursive call returns for an empty remainder.
   */
  private static void checkEmptyAndAddAllElements(List<String> searchFiltersList, List<String> immediateSubFilters) {
    if (immediateSubFilters != null && immediateSubFilters.size() > 0) {
      searchFiltersList.addAll(immediateSubFilters);
    }
  }

  /**
   * Builds a new list on each call, so callers may change it freely.
   */
  public static List<String> getComparisionOperators() {
    List<String> comparisionOperators = new ArrayList<String>();
    comparisionOperators.add("=");
    comparisionOperators.add(">");
    comparisionOperators.add(">=");
    comparisionOperators.add("<");
    comparisionOperators.add("<=");
    return comparisionOperators;
  }
}
