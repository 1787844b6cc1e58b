package com.velvenia.Zolo.interfaces;

/**
 * Declares no methods, so it adds no obligations to implementers.
 */
public interface Presenter {

}
