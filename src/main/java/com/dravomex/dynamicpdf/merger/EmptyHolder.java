/*
 * Declares a package-private class with no fields or methods.
 */
package com.dravomex.dynamicpdf.merger;

class EmptyHolder {
}
