package com.raldaro.commonui.settings;

/**
 * Holds no state and no behavior; its constructor does nothing.
 */
class MultiMutableSettings$1
{

	MultiMutableSettings$1()
	{
		/* empty */
	}
}
