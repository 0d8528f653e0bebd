/*
 * Stand-in for the maker's data library, which can't be had here. The app only builds it; no
 * member of it is used.
 */
package com.dg.data;

import android.content.Context;

public class DataManager {
  public DataManager(Context context) {
  }
}
