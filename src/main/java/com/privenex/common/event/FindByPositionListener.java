package com.privenex.common.event;

import android.content.Context;
import android.content.Intent;

/**
 * Told by FindByPositionEvent about each "find by position" broadcast it receives.
 */
public interface FindByPositionListener {
	void isFindByPositionAction(Context context, Intent intent);
}
