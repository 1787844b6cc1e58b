/*
 * Empty class with no fields or methods beyond the implicit constructor.
 */
package com.velvenia.Zolo.models;

public class BackupModel {
}
