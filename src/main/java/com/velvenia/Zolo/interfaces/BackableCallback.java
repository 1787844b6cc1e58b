/*
 * Empty interface with no methods, usable only as a type marker.
 */
package com.velvenia.Zolo.interfaces;

public interface BackableCallback {
}
