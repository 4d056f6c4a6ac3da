/*
 * Defines three package-private integer constants, each named after its own value.
 */
package com.dravomex.dynamicpdf.merger.forms;

class Codes {
    static final int CODE_4 = 4;
    static final int CODE_13 = 13;
    static final int CODE_31 = 31;
}
