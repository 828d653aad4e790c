package com.solnelor.activity.login;

import android.os.Bundle;

import com.bramerel.utils.PublicFinal;
import com.lidroid.xutils.view.annotation.ContentView;
import com.quavofen.R;

/**
 * The log-in screen shown after logging out from the profile. It tells the main screen that the
 * user logged out (PublicFinal.IS_EXIT), and an account with no location picks one on
 * ExitSelectCitysActivity.
 */
@ContentView(R.layout.activity_login)
public class ExitLoginActivity extends LoginActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PublicFinal.IS_EXIT = true;
	}

	@Override
	protected Class<?> selectCitysClass() {
		return ExitSelectCitysActivity.class;
	}
}
