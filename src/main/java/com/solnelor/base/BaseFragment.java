package com.solnelor.base;

import android.support.v4.app.Fragment;

/**
 * Base of the fragments kept in pagers: isVisible follows the user-visible hint, and lazyLoad
 * runs each time the fragment becomes visible.
 */
public abstract class BaseFragment extends Fragment {

	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		if (isVisible) {
			lazyLoad();
		}
	}

	protected abstract void lazyLoad();
}
