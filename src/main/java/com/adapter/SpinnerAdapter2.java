/*
 * Adds nothing to SpinnerAdapter; items are built and shown exactly as the parent does.
 */
package com.adapter;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

public class SpinnerAdapter2 extends SpinnerAdapter {
 public SpinnerAdapter2(List<HashMap<String, String>> list, Context context) {
  super(list, context);
 }
}
