/*
 * Supplies a support-library Fragment built by the implementer.
 */
package com.cydero.android.gamemarket.abstracts;

import android.support.v4.app.Fragment;

public interface IFragmentCreate {
	public Fragment initFragment();
}
