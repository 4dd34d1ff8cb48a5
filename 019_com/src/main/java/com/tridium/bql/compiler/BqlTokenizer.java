/*
 * Scans a query string one character at a time and classifies each character through a static
 * bit-mask table. It produces Tokens for words, keywords, type specs, numbers, operators, quoted
 * identifiers and strings, and single punctuation characters. The scan state is an index into the
 * char array plus the current character and its mask, moved by advance and backup. next serves
 * tokens in a fixed order: a pushed-back token, then a peeked one, then the cached EOF, and only
 * then newly scanned text. Whitespace is skipped silently unless showWhite is on, in which case
 * each run yields one whitespace token.
 */
package com.tridium.bql.compiler;

/**
 * BqlTokenizer converts a BQL query string into a
 * sequence of Tokens for parsing expressions.
 */
public class BqlTokenizer implements Constants {
    /**
     * Bit flags combined in charTypes; a character may carry several, e.g. digits are NUMBER_CHAR
     * and WORD_CHAR, so they can continue a word but not start one.
     */
    private static final short WHITESPACE_CHAR = 0x01;
    private static final short WORD_START_CHAR = 0x02;
    private static final short WORD_CHAR = 0x04;
    private static final short ALPHA_CHAR = 0x08;
    private static final short NUMBER_CHAR = 0x10;
    private static final short OPERATOR_CHAR = 0x20;
    private static final short DELIMITER_CHAR = 0x40;
    /**
     * Indexed by character codes 0 to 254; callers test current < 255 first and treat larger codes
     * as ALPHA_CHAR alone, which is neither a word start nor a word character, so such a character
     * ends a word and otherwise reaches parseChar, which rejects it.
     */
    private static short[] charTypes = new short[0xff];


    /////////////////////////////////////////////////////////
    // Construction
    /////////////////////////////////////////////////////////

    public BqlTokenizer(String queryText) {
        reset(queryText);
    }

    public void setShowWhite(boolean show) {
        if (show == showWhite) {
            return;
        }
        showWhite = show;

        // change state if stuff got pushed
        if (!showWhite) {
            if (poke != null && poke.type == 0) {
                poke = null;
            }
            if (peek != null && peek.type == 0) {
                peek = null;
            }
        }
    }

    public void reset(String queryText) {
        // setup buf
        buf = queryText.toCharArray();
        bufLen = buf.length;
        eof = null;
        poke = peek = null;

        // prime current
        index = -1;
        // Starting from -1, one advance loads the first character; for empty text index goes
        // straight to bufLen, so the first next() returns EOF.
        advance();
    }

    /**
     * Rewinds scanning to the start of the same text and drops any pushed, peeked or cached EOF
     * token; showWhite keeps its setting.
     */
    public void reset() {
        index = -1;
        currentType = -1;
        current = -1;
        eof = null;
        poke = peek = null;

        // prime current
        advance();
    }

    public Token peek() {
        // A pushed token takes priority and is returned without being consumed; otherwise the next
        // scanned token is held in peek until next() takes it.
        if (poke != null) {
            return poke;
        }

        if (peek == null) {
            peek = next();
        }
        return peek;
    }

    public void push(Token t) {
        // At most one token can be pushed; together with peek this gives two tokens of lookahead,
        // the pushed one returned first.
        if (poke != null) {
            throw new IllegalStateException("Only one token can be pushed back onto the tokenizer.");
        }
        else if (!showWhite && t.type == 0) {
            return;
        }
        poke = t;
    }

    public Token next() {
        if (poke != null) {
            Token p = poke;
            poke = null;
            return p;
        }
        else if (peek != null) {
            Token p = peek;
            peek = null;
            return p;
        }
        else if (eof != null) {
            return eof;
        }

        // Show whitespace?
        int start = index;
        if (skipWhiteSpace() && showWhite) {
            // A run of any length, e.g. three spaces and a tab, becomes one token with lexeme " ".
            return new Token(WHITESPACE, start, " ");
        }

        // EOF?
        if (eof()) {
            return eof = new Token(EOF, start, null);
        }

        // first try to parse word
        if (is(currentType, WORD_START_CHAR)) {
            return parseWord();
        }

        // parse numbers
        else if (is(currentType, NUMBER_CHAR)) {
            return parseNumber();
        }

        // parse operator
        else if (is(currentType, OPERATOR_CHAR)) {
            return parseOperator();
        }

        // parse identifiers, no escaped characters
        else if (current == '\"') {
            // Delimited text runs to the next matching quote with no escapes, and the quotes are
            // left out of the lexeme.
            return parseDelimitedWord(ID, '\"');
        }

        // parse strings, no escaped characters
        else if (current == '\'') {
            return parseDelimitedWord(STRING, '\'');
        }

        // parse just a char
        else {
            return parseChar();
        }
    }

    /**
     * Parse a single character.
     */
    private Token parseChar() {
        int start = index;
        Token charToken = null;

        if (current == '(') {
            charToken = new Token(LPAREN, start, "(");
        }
        else if (current == ')') {
            charToken = new Token(RPAREN, start, ")");
        }
        else if (current == '{') {
            charToken = new Token(LBRACE, start, "{");
        }
        else if (current == '}') {
            charToken = new Token(RBRACE, start, "}");
        }
        else if (current == '[') {
            charToken = new Token(LBRACKET, start, "[");
        }
        else if (current == ']') {
            charToken = new Token(RBRACKET, start, "]");
        }
        else if (current == ',') {
            charToken = new Token(COMMA, start, ",");
        }
        else if (current == '.') {
            charToken = new Token(DOT, start, ".");
        }
        else if (current == ';') {
            charToken = new Token(SEMICOLON, start, ";");
        }
        else if (current == ':') {
            // One character of lookahead: a second ':' makes DOUBLE_COLON; otherwise backup
            // returns to the first colon so the shared advance below moves just past it.
            advance();
            if (current == ':') {
                charToken = new Token(DOUBLE_COLON, start, "::");
            }
            else {
                backup();
                charToken = new Token(COLON, start, ":");
            }
        }
        else {
            // Any character with no token role, e.g. '#' or '?', is rejected here with its
            // position.
            throw new UnrecognizedSymbolException(index, String.valueOf((char)current));
        }
        advance();

        return charToken;
    }


    /////////////////////////////////////////////////////////
    // Parsing
    /////////////////////////////////////////////////////////

    private Token parseWord() {
        int start = index;

        boolean isType = false;
        boolean afterColon = false;
        // Consumes word characters, which include digits, '_', '$', '-' and ':'; a first colon
        // marks a possible type spec such as "baja:Component", and a second, as in "a:b:c", throws
        // invalid.typespec.
        while (current != -1 && is(currentType, WORD_CHAR)) {
            // if we see a colon, the word might actually
            // be a typespec, ie "baja:Component", "c:Point", etc...
            if (current == ':') {
                if (afterColon) {
                    throw new RuntimeCompilerException(start, "invalid.typespec", new String(buf, start, index - start));
                }

                isType = true;
                afterColon = true;
            }

            advance();
        }

        // if trailing character was a colon, then just
        // exclude it from being a typespec, colon may be
        // a name delimiter in a query.
        if (isType && buf[index - 1] == ':') {
            isType = false;
            backup();
        }

        // now either a word or a typespec
        String lex = new String(buf, start, index - start);
        Token t = null;
        if (isType) {
            t = new Token(TYPE_SPEC, start, lex);
        }
        else {
            // Keyword matching is tried only for plain words, so type specs are not checked
            // against keywords.
            t = parseKeyword(lex, start);
        }

        // If not a keyword, then either an identifier or a function call.
        if (t == null) {
            // If white-space is being tracked, return an identifier, or
            // things can get hosed.  :)
            if (showWhite) {
                t = Token.identifier(start, lex);
            }

            // White-space is part of the query, so skip it to see if this
            // is a "type:Function()" call, or just an identifier.
            else {
                // This consumes the whitespace after the word; a single quote right after it, as
                // in foo 'bar', turns the word into a TYPE_SPEC token instead of an identifier.
                skipWhiteSpace();
                if (current == '\'') {
                    return new Token(TYPE_SPEC, start, lex);
                }
                t = Token.identifier(start, lex);
            }
        }
        return t;
    }

    private Token parseKeyword(String lex, int startIndex) {
        // nothing to match
        if (lex.length() == 0) {
            return null;
        }

        // keywords are case-insensitve
        // the following are *NOT* keywords: sum, max, min, last, avg
        lex = lex.toLowerCase();

        // match keyword
        int first = lex.charAt(0);
        // Dispatches on the first letter of the lowercased text, so keyword tokens carry the
        // lowercase spelling, e.g. "Select" yields lex "select"; some types have two spellings,
        // such as current_date and currentdate.
        switch (first) {
            case 'a':
                if (lex.equals("all")) return new Token(ALL, startIndex, lex);
                if (lex.equals("and")) return Token.operator(AND, startIndex, lex);
                if (lex.equals("as")) return new Token(AS, startIndex, lex);
                if (lex.equals("asc")) return new Token(ASC, startIndex, lex);
                break;
            case 'b':
                // match bqltime and bqltimerange
                if (lex.startsWith("bqltime")) {
                    if (lex.length() == 7) {
                        return new Token(BQL_TIME, startIndex, lex);
                    }
                    if (lex.equals("bqltimerange")) {
                        return new Token(BQL_TIME_RANGE, startIndex, lex);
                    }
                }
                if (lex.equals("by")) return new Token(BY, startIndex, lex);
                break;
            case 'c':
                if (lex.equals("current_date")) return new Token(CURRENT_DATE, startIndex, lex);
                if (lex.equals("currentdate")) return new Token(CURRENT_DATE, startIndex, lex);
                if (lex.equals("current_time")) return new Token(CURRENT_TIME, startIndex, lex);
                if (lex.equals("currenttime")) return new Token(CURRENT_TIME, startIndex, lex);
                if (lex.equals("current_timestamp")) return new Token(CURRENT_ABSTIME, startIndex, lex);
                if (lex.equals("currenttimestamp")) return new Token(CURRENT_ABSTIME, startIndex, lex);
                break;
            case 'd':
                if (lex.equals("depth")) return new Token(DEPTH, startIndex, lex);
                if (lex.equals("distinct")) return new Token(DISTINCT, startIndex, lex);
                if (lex.equals("desc")) return new Token(DESC, startIndex, lex);
                break;
            case 'f':
                if (lex.equals("false")) return Token.bool(startIndex, lex, false);
                if (lex.equals("from")) return new Token(FROM, startIndex, lex);
                break;
            case 'h':
                if (lex.equals("having")) return new Token(HAVING, startIndex, lex);
                break;
            case 'i':
                if (lex.equals("in")) return Token.operator(IN, startIndex, lex);
                break;
            case 'l':
                if (lex.equals("like")) return Token.operator(LIKE, startIndex, lex);
                break;
            case 'n':
                if (lex.equals("not")) return Token.operator(NOT, startIndex, lex);
                if (lex.equals("null")) return new Token(NULL, startIndex, lex);
                break;
            case 'o':
                if (lex.equals("or")) return Token.operator(OR, startIndex, lex);
                if (lex.equals("order")) return new Token(ORDER, startIndex, lex);
                break;
            case 's':
                if (lex.equals("select")) return new Token(SELECT, startIndex, lex);
                if (lex.equals("stop")) return new Token(STOP, startIndex, lex);
                break;
            case 't':
                if (lex.equals("top")) return new Token(TOP, startIndex, lex);
                if (lex.equals("true")) return Token.bool(startIndex, lex, true);
                break;
            case 'w':
                if (lex.equals("where")) return new Token(WHERE, startIndex, lex);
                break;
        }

        // not a keyword
        return null;
    }

    private Token parseDelimitedWord(int tokenType, int delim) {
        // don't want to include delims in string contents
        advance();

        // advance until end delim, escaping not allowed
        int start = index;
        // current becomes -1 at end of text, so the loop stops there and an unterminated quote is
        // reported at the first character after the opening delimiter.
        while (current != -1 && current != delim) {
            advance();
        }

        // didn't find ending delim
        if (current != delim) {
            throw new RuntimeCompilerException(start, "invalid.string.unterminated", "" + (char)delim);
        }

        // substring & advance past ending delim
        int end = index;
        // Moves past the closing quote; e.g. 'abc' yields lex abc positioned at the a, one past
        // the opening quote.
        advance();

        // return a string token
        return new Token(tokenType, start, new String(buf, start, end - start));
    }

    private Token parseNumber() {
        int start = index;

        // while in number
        String err = null;
        // Only digits carry NUMBER_CHAR, so a number stops at '.', and "1.5" scans as a number, a
        // DOT token and another number.
        while (current != -1 && is(currentType, NUMBER_CHAR)) {
            advance();
        }

        // now lexeme
        String lex = new String(buf, start, index - start);
        if (err != null) {
            error(start, err, lex);
        }

        // number token
        return Token.number(start, lex);
    }

    private Token parseOperator() {
        // all two-character operators end in "="
        int start = index;
        int char1 = current;
        int char2 = nextChar();
        advance();

        // assume length 2
        int len = 2;
        // Example: for "<5" char2 is '5', backup leaves the scan on '5' and LESS is returned; for
        // "<=" no backup happens and LESS_OR_EQUAL results. At end of text char2 is -1 and index
        // is already pinned at the end, so no backup is needed.
        if (char2 != '=') {
            // if not "=", then go back
            if (char2 != -1) {
                backup();
            }

            // length is now 1
            len = 1;
        }

        // len is 1 or 2 depending on trailing '='
        // wrap this in a for loop so we can recurse
        // in case we got two char, but no operator
        for (; ; ) {
            if (len == 1) {
                switch (char1) {
                    case '*':
                        return Token.operator(MULTIPLY, start, "*");
                    case '+':
                        return Token.operator(ADD, start, "+");
                    case '-':
                        return Token.operator(SUBTRACT, start, "-");
                    case '/':
                        return Token.operator(DIVIDE, start, "/");
                    case '%':
                        return Token.operator(MOD, start, "%");
                    case '!':
                        // A lone '!' is a NOT operator whose lexeme is spelled "not", the same as
                        // the keyword.
                        return Token.operator(NOT, start, "not");
                    case '=':
                        return Token.operator(EQUAL, start, "=");
                    case '<':
                        return Token.operator(LESS, start, "<");
                    case '>':
                        return Token.operator(GREATER, start, ">");
                    default:
                        // error throws, so this branch leaves the loop.
                        error(start, "operator.format", new String(buf, start, len));
                }
            }
            else {
                switch (char1) {
                    case '<':
                        return Token.operator(LESS_OR_EQUAL, start, "<=");
                    case '>':
                        return Token.operator(GREATER_OR_EQUAL, start, ">=");
                    case '!':
                        return Token.operator(NOT_EQUAL, start, "!=");
                    default:
                        // A pair ending in '=' that is not a two-character operator, such as "=="
                        // or "*=", is split: the scan steps back to the '=' and the first
                        // character is retried alone, so "==" scans as two EQUAL tokens.
                        backup();
                        len = 1;
                        continue;
                }
            }
        }
    }


    /////////////////////////////////////////////////////////
    // CharReader
    /////////////////////////////////////////////////////////

    private void advance() {
        index++;
        // Past the end, index is pinned at bufLen and current and currentType become -1, which
        // callers test as end of text.
        if (index >= bufLen) {
            index = bufLen;
            currentType = -1;
            current = -1;
        }
        else {
            current = buf[index];
            currentType = (current < 255) ? charTypes[current] : ALPHA_CHAR;
        }
    }

    private void backup() {
        backup(1);
    }

    /**
     * Steps the scan back count characters and reloads current and its type from the buffer.
     */
    private void backup(int count) {
        index -= count;
        if (index <= -1) {
            index = -1;
            currentType = -1;
            current = -1;
        }
        current = buf[index];
        currentType = (current < 255) ? charTypes[current] : ALPHA_CHAR;
    }

    private int nextChar() {
        advance();
        return current;
    }

    private int nextType() {
        advance();
        return currentType;
    }

    private boolean eof() {
        // End of text is exactly index == bufLen, the position advance pins to.
        return index == bufLen;
    }

    private boolean skipWhiteSpace() {
        boolean white = false;
        // Reports whether any whitespace was skipped, so next can decide whether to return a
        // whitespace token.
        while (isWhiteSpace(current)) {
            white = true;
            advance();
        }
        return white;
    }


    /////////////////////////////////////////////////////////
    // Utils
    /////////////////////////////////////////////////////////

    private static boolean isWhiteSpace(int ch) {
        // End of text (-1) and codes of 255 and above count as non-whitespace, which stops
        // skipWhiteSpace at the end.
        int charType = (ch != -1 && ch < 255) ? charTypes[ch] : ALPHA_CHAR;
        return (charType & WHITESPACE_CHAR) != 0;
    }

    private static final boolean is(int type, int mask) {
        return (type & mask) != 0;
    }

    private static final boolean isNot(int type, int mask) {
        return (type & mask) == 0;
    }

    private static final boolean isAndNot(int type, int mask, int notMask) {
        return ((type & mask) != 0) && ((type & notMask) == 0);
    }

    private void error(int index, String key) {
        throw new RuntimeCompilerException(index, key);
    }

    private void error(int index, String key, String arg) {
        throw new RuntimeCompilerException(index, key, arg);
    }


    /////////////////////////////////////////////////////////
    // Fields
    /////////////////////////////////////////////////////////

    private char[] buf;
    private int bufLen;
    private int index;
    private int current = -1;
    private int currentType = -1;

    private Token peek;
    private Token poke;
    private Token eof;

    private boolean showWhite = false;


    /////////////////////////////////////////////////////////
    // Character types table
    /////////////////////////////////////////////////////////

    static {
        // whitespace
        charTypes[' '] |= (WHITESPACE_CHAR | DELIMITER_CHAR);
        charTypes['\n'] |= (WHITESPACE_CHAR | DELIMITER_CHAR);
        charTypes['\r'] |= (WHITESPACE_CHAR | DELIMITER_CHAR);
        charTypes['\t'] |= (WHITESPACE_CHAR | DELIMITER_CHAR);
        // delimiters
        charTypes[','] |= DELIMITER_CHAR;
        charTypes['('] |= DELIMITER_CHAR;
        charTypes[')'] |= DELIMITER_CHAR;
        // special
        charTypes['_'] |= (WORD_START_CHAR | WORD_CHAR);
        // special
        charTypes['$'] |= (WORD_START_CHAR | WORD_CHAR);
        // special
        charTypes['-'] |= WORD_CHAR;
        // special
        charTypes[':'] |= WORD_CHAR;
        // operator
        charTypes['+'] |= OPERATOR_CHAR;
        // '-' ends up with both WORD_CHAR and OPERATOR_CHAR, which lets it sit inside a word yet
        // start an operator elsewhere.
        charTypes['-'] |= OPERATOR_CHAR;
        charTypes['*'] |= OPERATOR_CHAR;
        charTypes['/'] |= OPERATOR_CHAR;
        charTypes['='] |= OPERATOR_CHAR;
        charTypes['<'] |= OPERATOR_CHAR;
        charTypes['>'] |= OPERATOR_CHAR;
        charTypes['%'] |= OPERATOR_CHAR;
        charTypes['!'] |= OPERATOR_CHAR;
        // alpha and word
        for (int i = 'A'; i <= 'Z'; i++)
            charTypes[i] |= (ALPHA_CHAR | WORD_START_CHAR | WORD_CHAR);
        for (int i = 'a'; i <= 'z'; i++)
            charTypes[i] |= (ALPHA_CHAR | WORD_START_CHAR | WORD_CHAR);
        // digits
        for (int i = '0'; i <= '9'; i++)
            charTypes[i] |= (NUMBER_CHAR | WORD_CHAR);
    }


    /////////////////////////////////////////////////////////
    // Testing
    /////////////////////////////////////////////////////////

    public static void main(String[] args) {
        try {
            BqlTokenizer tokens = new BqlTokenizer(args[0]);
            // Whitespace is shown here so that every token of the first argument is printed up to
            // EOF.
            tokens.setShowWhite(true);
            for (Token t; (t = tokens.next()).type != EOF; ) {
                System.out.println(t);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
