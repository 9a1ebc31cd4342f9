/*
 * Declares an empty final class with no fields or methods.
 */
package com.ralritec.supers.wawa.utils;

final public class JS {
}
