/*
 * Builds one BqlQuery from a token stream and chooses its form by the first token: a select, a
 * parenthesized select or expression, a braced list of named expressions, a static function call
 * on a type spec, or a plain expression. The current token is kept in a field and is often pushed
 * back so that a sub-parser reads it itself. In sub mode, the token that follows the query is left
 * pushed back for the caller.
 */
package com.tridium.bql.compiler;

import com.tridium.bql.ExpressionQuery;
import com.tridium.bql.FunctionQuery;
import com.tridium.bql.FunctionSpec;
import com.tridium.bql.SelectQuery;

import java.util.ArrayList;

import javax.baja.bql.BqlQuery;
import javax.baja.nre.util.Array;
import javax.baja.query.BProjectionColumn;
import javax.baja.query.util.Columns;
import javax.baja.sys.Clock;

/**
 * BqlParser parses a query string and creates a BqlQuery.
 */
public class BqlParser implements Constants {
    /**
     * Test command line.
     */
    public static void main(String[] args) {
        try {
            String bql = args[0];
            long start = Clock.millis();
            BqlQuery query = BqlQuery.make(bql);
            long end = Clock.millis();
            System.out.println("QUERY = " + query);
            System.out.println("Time: " + (end - start) + " ms");
        }
        catch (Exception ex) {
            System.out.println(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Parse a BQL command.
     */
    public BqlQuery parse(BqlTokenizer tokens) {
        return parse(tokens, false);
    }

    public BqlQuery parse(BqlTokenizer tokens, boolean sub) {
        this.tokens = tokens;

        // first token tells us expression type
        next();
        switch (current.type) {
            case SELECT:
                tokens.push(current);
                query = new SelectQuery(SelectParser.parse(tokens));
                break;
            case LPAREN:
                // parse parenthetical expression
                if (tokens.peek().type == SELECT) {
                    // select subquery embedded in parenthesis.
                    match(LPAREN);
                    tokens.push(current);
                    // Re-enters on this same instance; the inner call leaves the token after the
                    // select both in current and pushed back, so match(RPAREN) checks it and its
                    // next() just returns the pushed copy.
                    query = parse(tokens, true);
                    match(RPAREN);
                }
                else {
                    // standard expression
                    tokens.push(current);
                    query = ExpressionQuery.make(new ExprParser().parse(tokens));
                }
                break;
            case LBRACE:
                // parse braced (multi-) expressions
                match(LBRACE);
                tokens.push(current);
                query = parseExpressionSet();
                break;
            case TYPE_SPEC: {
                Token isDot = tokens.peek();
                if (isDot.type == DOT) {
                    FunctionSpec spec = function();
                    if (spec != null) {
                        query = new FunctionQuery(spec);
                        break;
                    }
                    // No function call was found, so the tokenizer is rewound to the start of its
                    // text and its first token is read again before falling through to the
                    // expression parser.
                    tokens.reset();
                    next();
                }
            }
            // Also reached by fallthrough from TYPE_SPEC.
            default:
                tokens.push(current);
                query = ExpressionQuery.make(new ExprParser().parse(tokens));
        }

        // Semi-colon token is optional.  If it's found, consume it.
        next();
        if (!sub) {
            // At top level only end of input or a semicolon may follow; match(EOF) serves to throw
            // UnexpectedTokenTypeException naming the token found.
            if (current.type != EOF && current.type != SEMICOLON) {
                match(EOF);
            }
        }
        else {
            // In a subquery the following token, such as ')' or ',', belongs to the caller, so it
            // is handed back.
            tokens.push(current);
        }

        // cleanup
        tokens = null;

        // return query
        if (query != null) {
            return query;
        }
        throw new IllegalStateException("No command parsed.");
    }

    private ExpressionQuery.ExprSet parseExpressionSet() {
        Array<BProjectionColumn> exprCols = new Array<>(BProjectionColumn.class);
        ExprParser ep = new ExprParser();
        boolean first = true;
        for (; ; ) {
            // Example: "{a as 'x', b}" gives two columns, the first named x; each turn starts with
            // current on the first token, a comma or the closing brace.
            if (current.type == RBRACE) {
                break;
            }
            else {
                if (!first) {
                    if (current.type != COMMA) {
                        throw new UnexpectedTokenTypeException(current.index, COMMA, current.type);
                    }
                }
                // On the first turn the first token was pushed back before this call; on later
                // turns current holds the comma and the tokenizer is already past it.
                BProjectionColumn col = Columns.make(ep.parse(tokens));
                next();
                if (current.type == AS) {
                    match(AS);
                    col.as(match(STRING).lex);
                }
                exprCols.add(col);
            }
            first = false;
        }
        match(RBRACE);

        return new ExpressionQuery.ExprSet(exprCols.trim());
    }

    private FunctionSpec function() {
        ArrayList<BqlQuery> params = new ArrayList<>(2);

        String typeSpec = match(TYPE_SPEC).lex;
        match(DOT);
        if (!current.isWord) {
            return null;
        }

        String method;
        try {
            method = current.lex;
            next();
            match(LPAREN);
            if (current.type != RPAREN) {
                for (; ; ) {
                    tokens.push(current);
                    // A separate parser instance keeps this parser's current token and query
                    // intact; the argument parses in sub mode, so its following token is waiting
                    // for the next() below.
                    BqlQuery param = new BqlParser().parse(tokens, true);
                    params.add(param);
                    next();
                    if (current.type == COMMA) {
                        match(COMMA);
                    }
                    else {
                        break;
                    }
                }
            }
            match(RPAREN);
        }
        catch (Exception e) {
            // Any failure inside the call syntax also means no function, so the caller retries the
            // text as an expression.
            return null;
        }

        // A call with no arguments, e.g. "baja:Foo.bar()", is not treated as a function query.
        return params.size() == 0 ? null : new FunctionSpec(typeSpec, method, params.toArray(new BqlQuery[0]));
    }

    private void next() {
        current = tokens.next();
    }

    private Token match(int matchType) {
        // Returns the token that matched and moves current on; a mismatch throws with the position
        // of the token found.
        final Token result = current;
        if (current.type != matchType) {
            throw new UnexpectedTokenTypeException(current.index, matchType, current.type);
        }

        next();
        return result;
    }

    private BqlTokenizer tokens;
    private Token current;
    private BqlQuery query;
}
