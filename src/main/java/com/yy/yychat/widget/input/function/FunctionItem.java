package com.yy.yychat.widget.input.function;

import android.content.Intent;

/**
 * 
 * The interface should be implemented by each function item in the input box.
 * Clicking on a function item triggers {@link FunctionItem#run()}.
 */
public interface FunctionItem {

	/**
	 * Text string id of the function item
	 */
	public int getText();

	/**
	 * Icon id of the function item
	 */
	public int getIcon();

	/**
	 * Run the function this item represents.
	 * 
	 */
	public void run();

	/**
	 * Receive the activity result
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data);
}
