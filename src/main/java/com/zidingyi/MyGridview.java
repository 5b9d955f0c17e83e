/*
 * A GridView offering only the constructor used when inflating from XML.
 */
package com.zidingyi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridview extends GridView {
	public MyGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
