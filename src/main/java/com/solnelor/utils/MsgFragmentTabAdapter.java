package com.solnelor.utils;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import java.util.List;

/**
 * The tabs of the message screen: the i-th button of the group shows the i-th fragment in the
 * container (added the first time, hidden and shown after that) and moves the cursor under that
 * button. The first fragment is shown at once.
 */
public class MsgFragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

	private FragmentManager manager;
	private List<Fragment> fragments;
	private int contentId;
	private RadioGroup group;
	private ImageView cursor;
	private Activity activity;
	private int current;

	public MsgFragmentTabAdapter(FragmentManager manager, List<Fragment> fragments, int contentId,
			RadioGroup group, ImageView cursor, Activity activity) {
		this.manager = manager;
		this.fragments = fragments;
		this.contentId = contentId;
		this.group = group;
		this.cursor = cursor;
		this.activity = activity;
		manager.beginTransaction().add(contentId, fragments.get(0)).commit();
		moveCursor(0);
		group.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i).getId() == checkedId && i != current) {
				FragmentTransaction ft = manager.beginTransaction();
				ft.hide(fragments.get(current));
				if (fragments.get(i).isAdded()) {
					ft.show(fragments.get(i));
				} else {
					ft.add(contentId, fragments.get(i));
				}
				ft.commit();
				current = i;
				moveCursor(i);
			}
		}
	}

	/** The cursor is one tab wide and sits under tab index. */
	private void moveCursor(int index) {
		int width = activity.getWindowManager().getDefaultDisplay().getWidth() / fragments.size();
		ViewGroup.LayoutParams params = cursor.getLayoutParams();
		params.width = width;
		cursor.setLayoutParams(params);
		cursor.setTranslationX(width * index);
	}
}
