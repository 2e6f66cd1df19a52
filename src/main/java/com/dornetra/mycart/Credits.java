/*
 * Declares an empty public class with no fields or methods.
 */
package com.dornetra.mycart;

public class Credits {
}
