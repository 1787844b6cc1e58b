/*
 * Declares no methods, so implementing it only tags a class with this type.
 */
package com.velvenia.Zolo.interfaces;

public interface LoadingData {
}
