/*
 * Stand-in for the AdMogo ad SDK's banner, an ad service that is not rebuilt here: a plain empty
 * layout that main.xml inflates. It loads and shows no ads.
 */
package com.admogo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdMogoLayout extends FrameLayout {

	public AdMogoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
