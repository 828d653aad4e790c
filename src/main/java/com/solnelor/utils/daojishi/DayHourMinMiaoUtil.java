/*
 * Drives a countdown on a button. Each tick writes the seconds part of the remaining time,
 * followed by a retry text. On finish, the button is enabled again and shows the verification-code
 * prompt.
 */
package com.solnelor.utils.daojishi;

import android.os.CountDownTimer;
import android.widget.Button;

public class DayHourMinMiaoUtil extends CountDownTimer {
	private Button mButton;

	public DayHourMinMiaoUtil(long millisInFuture, long countDownInterval, Button button) {
		super(millisInFuture, countDownInterval);
		this.mButton = button;
	}

	@Override
	public void onFinish() {
		mButton.setEnabled(true);
		mButton.setText("获取验证码");
	}

	@Override
	public void onTick(long millisUntilFinished) {
		mButton.setText(getIntervalUpdateTime(millisUntilFinished) + "后重新获取");
	}

	/**
	 * 返回剩余时间中不足一分钟的秒数
	 * 
	 * @param intervalTime
	 *            毫秒
	 * @return
	 */
	public String getIntervalUpdateTime(long intervalTime) {

		StringBuilder sb = new StringBuilder();
		// Whole days, hours and minutes are taken out in turn, so only seconds 0 to 59 remain.
		// E.g. 125000 ms gives temp 125, then 125 - 2*60 = 5 and the text 5秒.
		long temp = intervalTime / 1000;
		int miao = 0;
		// 去掉整天、整小时、整分钟，只保留秒
		if (temp >= 24 * 3600) {
			temp = temp - (int) (temp / (24 * 3600)) * 24L * 3600;
		}
		if (temp >= 3600) {
			temp = temp - (int) (temp / 3600) * 3600L;
		}
		if (temp >= 60) {
			temp = temp - (int) (temp / 60) * 60L;
		}
		if (temp >= 0) {
			miao = (int) temp;
		}
		sb.setLength(0);
		if (miao >= 0) {
			sb.append(miao);
			sb.append("秒");
		}
		return sb.toString();
	}

}
