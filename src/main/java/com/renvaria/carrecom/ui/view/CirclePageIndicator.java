/*
 * A plain View with only the inflation constructor; it adds no drawing or behaviour of its own.
 */
package com.renvaria.carrecom.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点页码指示器（仅作字段类型）
 */
public class CirclePageIndicator extends View {

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
