package com.solnelor.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * The main screen's tabs: the i-th button of the group shows the i-th fragment in the container
 * (added the first time, hidden and shown after that). The first fragment is shown at once. A
 * change of tab sets YesOrNoLoadingOnstart.INDEX_ID, which the tabs' onStart reads, and then calls
 * the extra listener.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

	private FragmentManager manager;
	private List<Fragment> fragments;
	private int contentId;
	private RadioGroup group;
	private int current;
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

	public FragmentTabAdapter(FragmentManager manager, List<Fragment> fragments, int contentId, RadioGroup group) {
		this.manager = manager;
		this.fragments = fragments;
		this.contentId = contentId;
		this.group = group;
		YesOrNoLoadingOnstart.INDEX_ID = 0;
		manager.beginTransaction().add(contentId, fragments.get(0)).commit();
		group.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i).getId() == checkedId && i != current) {
				YesOrNoLoadingOnstart.INDEX_ID = i;
				FragmentTransaction ft = manager.beginTransaction();
				ft.hide(fragments.get(current));
				if (fragments.get(i).isAdded()) {
					ft.show(fragments.get(i));
				} else {
					ft.add(contentId, fragments.get(i));
				}
				ft.commit();
				current = i;
				if (onRgsExtraCheckedChangedListener != null) {
					onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, i);
				}
			}
		}
	}

	public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
		this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
	}

	public interface OnRgsExtraCheckedChangedListener {
		void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}
}
