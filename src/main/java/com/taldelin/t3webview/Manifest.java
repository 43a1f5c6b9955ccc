/*
 * Declares an empty final class with no fields or methods of its own.
 */
package com.taldelin.t3webview;

public final class Manifest {
}
