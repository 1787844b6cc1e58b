package com.velvenia.Zolo.interfaces;

/**
 * start() and release() do nothing unless a presenter overrides them.
 */
public interface Presenter {

    default void start() {
    }

    default void release() {
    }
}
