/*
 * Holds an integer type value that callers read through its getter.
 */
package com.renvozo.mtmfgj.api;

public class ApiBase<T> {

  private int type;

  public int getType() {
    return type;
  }
}
