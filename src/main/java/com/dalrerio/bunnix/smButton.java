package com.dalrerio.bunnix;

import android.content.Context;
import android.widget.Button;

/**
 * The button that AppObjects.createButton builds for image buttons.
 */
public class smButton extends Button {

	public smButton(Context context) {
		super(context);
	}
}
