// Stand-in for the host framework's query-to-text visitor (module absent): writes a query model back as query text.
package com.tridium.query;

import javax.baja.query.BExpression;
import javax.baja.query.BExtent;
import javax.baja.query.BHaving;
import javax.baja.query.BOrderByColumn;
import javax.baja.query.BOrdering;
import javax.baja.query.BPredicate;
import javax.baja.query.BProjection;
import javax.baja.query.BProjectionColumn;
import javax.baja.query.BQuery;
import javax.baja.query.expression.BBinaryExpression;
import javax.baja.query.expression.BFieldExpression;
import javax.baja.query.expression.BFunctionExpression;
import javax.baja.query.expression.BListExpression;
import javax.baja.query.expression.BSimpleExpression;
import javax.baja.query.expression.BUnaryExpression;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;

public class QueryStringVisitor
{
  /** The text written by the last top-level visit. */
  public String getQueryString() { return queryText.toString(); }

  public void visit(BQuery node)
  {
    enter(true);
    queryText.append("SELECT ");
    if (node.hasProjection()) visit(node.getProjection());
    if (node.hasExtent()) visit(node.getExtent());
    if (node.hasPredicate()) { queryText.append("WHERE "); visit(node.getPredicate()); queryText.append(' '); }
    if (node.hasHaving()) { queryText.append("HAVING "); visit(node.getHaving()); queryText.append(' '); }
    if (node.hasOrdering()) { queryText.append("ORDER BY "); visit(node.getOrdering()); queryText.append(' '); }
    depth--;
  }

  /** Writes the columns and a trailing space. */
  public void visit(BProjection node)
  {
    enter(false);
    if (node.isDistinct()) queryText.append("DISTINCT ");
    BProjectionColumn[] cols = node.getProjectionColumns();
    for (int i = 0; i < cols.length; ++i)
    {
      if (i > 0) queryText.append(", ");
      visit(cols[i]);
    }
    queryText.append(' ');
    depth--;
  }

  public void visit(BProjectionColumn node)
  {
    enter(true);
    visit(node.getColumnExpression());
    if (node.hasAlias()) queryText.append(" AS '").append(node.getAlias()).append('\'');
    depth--;
  }

  public void visit(BExtent node)
  {
    enter(false);
    String[] names = node.list();
    if (names.length > 0) queryText.append("FROM ").append(String.join(", ", names)).append(' ');
    depth--;
  }

  public void visit(BPredicate node)
  {
    enter(false);
    visit(node.getPredicateExpr());
    depth--;
  }

  public void visit(BHaving node)
  {
    enter(false);
    visit(node.getHavingExpr());
    depth--;
  }

  public void visit(BOrdering node)
  {
    enter(false);
    BOrderByColumn[] cols = node.getOrderByColumns();
    for (int i = 0; i < cols.length; ++i)
    {
      if (i > 0) queryText.append(", ");
      visit(cols[i].getColumnExpression());
      if (cols[i].isDescending()) queryText.append(" DESC");
    }
    depth--;
  }

  /** Dispatches on the kind of expression. */
  public void visit(BExpression node)
  {
    enter(true);
    if (node instanceof BBinaryExpression) visit((BBinaryExpression)node);
    else if (node instanceof BUnaryExpression) visit((BUnaryExpression)node);
    else if (node instanceof BSimpleExpression) visit((BSimpleExpression)node);
    else if (node instanceof BFunctionExpression) visit((BFunctionExpression)node);
    else if (node instanceof BListExpression) visit((BListExpression)node);
    else if (node instanceof BFieldExpression) visit((BFieldExpression)node);
    else throw new IllegalArgumentException("Cannot write " + node.getType());
    depth--;
  }

  /** Operands that bind more loosely than the operator are put in parentheses. */
  public void visit(BBinaryExpression node)
  {
    int p = precedence(node.op());
    operand(node.lhs(), p);
    queryText.append(' ').append(node.op()).append(' ');
    operand(node.rhs(), p + 1);
  }

  public void visit(BUnaryExpression node)
  {
    String op = node.op();
    queryText.append(op);
    if (Character.isLetter(op.charAt(0))) queryText.append(' ');
    operand(node.operand(), Integer.MAX_VALUE);
  }

  public void visit(BSimpleExpression node)
  {
    BSimple s = node.getSimpleValue();
    if (s instanceof BString) queryText.append('\'').append(s.toString()).append('\'');
    else queryText.append(s.encode());
  }

  public void visit(BFunctionExpression node)
  {
    queryText.append(node.getFunctionName()).append('(');
    if (node.isDistinct()) queryText.append("distinct ");
    BExpression[] params = node.getParameters();
    for (int i = 0; i < params.length; ++i)
    {
      if (i > 0) queryText.append(", ");
      visit(params[i]);
    }
    queryText.append(')');
  }

  public void visit(BListExpression node)
  {
    queryText.append('[');
    BExpression[] items = node.getExpressions();
    for (int i = 0; i < items.length; ++i)
    {
      if (i > 0) queryText.append(", ");
      visit(items[i]);
    }
    queryText.append(']');
  }

  public void visit(BFieldExpression node)
  {
    queryText.append(node.getField());
  }

  private void operand(BExpression e, int minPrecedence)
  {
    boolean paren = (e instanceof BBinaryExpression && precedence(((BBinaryExpression)e).op()) < minPrecedence)
      || (e instanceof BUnaryExpression && minPrecedence == Integer.MAX_VALUE);
    if (paren) queryText.append('(');
    visit(e);
    if (paren) queryText.append(')');
  }

  private static int precedence(String op)
  {
    switch (op.toLowerCase())
    {
      case "or": return 1;
      case "and": return 2;
      case "+": case "-": return 4;
      case "*": case "/": case "%": return 5;
      default: return 3;
    }
  }

  /** A query, column or expression visited from outside starts a new text; clauses add to it. */
  private void enter(boolean restart)
  {
    if (restart && depth == 0) queryText.setLength(0);
    depth++;
  }

  protected StringBuilder queryText = new StringBuilder();
  private int depth;
}
