/*
 * Runs a two-stage sale countdown into a TextView. With the start label it counts to the start
 * time; when it finishes it switches the label, hides the first button, enables the second and
 * starts a fresh instance that counts to the end time. With the end label, finishing shows a
 * sale-over message, disables the second button and shows the first again. Each tick writes the
 * label followed by the remaining time as days, hours, minutes and seconds.
 */
package com.solnelor.utils;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class DayHourMinMiaoUtil extends CountDownTimer{

	private long mDuration = 0;
	private TextView mTextView;
	private String startEnd;
	private long mStartTime = 0;
	private long mNowTime = 0;
	private long mEndTime = 0;
	private Button mButton;
	private Button mButton2;
	public DayHourMinMiaoUtil(long millisInFuture, long countDownInterval, long startTime, long nowTime,long endTime,
                              TextView mTextView, String startEnd, Button mButton, Button mButton2) {
		super(millisInFuture, countDownInterval);
		LogToast.log("倒计时le  "+startEnd+"startTime  "+startTime+"nowTime  "+nowTime+"endTime  "+endTime);
		mDuration = millisInFuture;
		this.mTextView = mTextView;
		this.startEnd = startEnd;
		mStartTime = startTime;
		mNowTime = nowTime;
		mEndTime = endTime;
		this.mButton = mButton;
		this.mButton2 = mButton2;
	}
	@Override
	public void onFinish() {
		LogToast.log("倒计时结束11");
		// The stage is chosen by comparing startEnd with these exact label strings, so any other
		// label makes onFinish do nothing.
		if(startEnd.equals("距离开始:")){
			LogToast.log("抢购未开始");
			startEnd = "距离结束:";
			mButton.setVisibility(View.GONE);
			mButton2.setEnabled(true);
			// The end-stage length comes from Utils.panduanTime with these arguments; the new
			// timer ticks every 1000 ms and carries the same times and views forward.
			mDuration = Utils.panduanTime(mStartTime, mStartTime, mEndTime);
			DayHourMinMiaoUtil endCountdown = new DayHourMinMiaoUtil(mDuration, 1000, mStartTime,mNowTime,mEndTime, mTextView , "距离结束:",mButton,mButton2);
			endCountdown.start();
		}else if(startEnd.equals("距离结束:")){
			LogToast.log("抢购已结束");
			mTextView.setText("抢购已结束");
			mButton2.setEnabled(false);
			mButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		LogToast.log("显示时间"+millisUntilFinished);
		mTextView.setText(startEnd+getIntervalUpdateTime(millisUntilFinished));
	}
	
	 /**
	  * Splits the whole seconds of the input into days, hours, minutes and seconds and joins them
	  * as days + 天 + h:m:s with no zero padding. For example, 90061000 ms is 90061 s, which gives
	  * 1 day with 3661 s left, then 1 h with 61 s left, then 1 min and 1 s, so the result is
	  * "1天1:1:1". A negative input fails every test and yields "0天0:0:0".
	  */
	 public static String getIntervalUpdateTime(long intervalTime) {
	    	StringBuilder result = new StringBuilder();
	        int detailDay;
	        int detailHour;
	        int detailMinute;
	        int detailSecond;
	        final long DAY_SECOND = 60 * 60 * 24;
	        final long HOUR_SECOND = 60 * 60;
	        final long MINUTE_SECOND = 60;
	        long currentDate = intervalTime / 1000;
	 
	        detailDay = detailHour = detailMinute = detailSecond = 0;
	 
	        // Day
	        if (currentDate >= DAY_SECOND) {
	            detailDay = (int) (currentDate / DAY_SECOND);
	            currentDate  = (currentDate - detailDay * DAY_SECOND);
	        }
	 
	        // Hour
	        if (currentDate >= HOUR_SECOND) {
	            detailHour = (int) (currentDate / HOUR_SECOND);
	            currentDate  = currentDate - detailHour * HOUR_SECOND;
	        }
	 
	        // Minute
	        if (currentDate >= MINUTE_SECOND) {
	            detailMinute = (int) (currentDate / MINUTE_SECOND);
	            currentDate  = currentDate - detailMinute * MINUTE_SECOND;
	        }
	 
	        // Second
	        if (currentDate >= 0) {
	            detailSecond = (int) currentDate;
	        }
	        result.setLength(0);
	        if (detailDay >= 0) {
	            result.append(detailDay);
	            result.append("天");
	        }
	 
	        if (detailHour >= 0) {
	            result.append(detailHour);
	            result.append(":");
	        }
	 
	        if (detailMinute >= 0) {
	            result.append(detailMinute);
	            result.append(":");
	        }
	 
	        if (detailSecond >= 0) {
	            result.append(detailSecond);
	            result.append("");
	        }
	 
	        return result.toString();
	    }
	 
}
