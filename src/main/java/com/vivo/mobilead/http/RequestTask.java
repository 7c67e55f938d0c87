/*
 * A public class with no fields or methods of its own.
 */
package com.vivo.mobilead.http;

public class RequestTask {
}
