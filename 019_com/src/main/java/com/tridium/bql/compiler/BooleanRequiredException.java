/*
 * Compile error at a column, reported under the "required.boolean" message key.
 */
package com.tridium.bql.compiler;

public class BooleanRequiredException extends RuntimeCompilerException {

    public BooleanRequiredException(int column) {
        super(column, "required.boolean");
    }

}
