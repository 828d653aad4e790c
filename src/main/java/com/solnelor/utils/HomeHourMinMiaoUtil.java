/*
 * Drives a flash-sale countdown shown as separate two-digit hour, minute and second fields,
 * rewriting all three on every tick. When an "end" timer finishes, it removes the finished entry
 * from the shared sale list, or hides the whole section if that entry was the last one, and
 * records the removed position in ZgqFinalUtils.INDEX.
 */
package com.solnelor.utils;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnelor.bean.QianggouBean;

import java.util.List;

public class HomeHourMinMiaoUtil extends CountDownTimer{

	private TextView mTextHour;
	private TextView mTextMin;
	private TextView mTextSec;
	private RelativeLayout mLayoutMs;
	private List<QianggouBean.QiangGouData.QianggouList> mList;
	private int mIndex;
	private String mIsBegin;
	public HomeHourMinMiaoUtil(long millisInFuture, long countDownInterval, TextView textHour, TextView textMin, TextView textSec,
			RelativeLayout mLayoutMs,int index,List<QianggouBean.QiangGouData.QianggouList> mList,String isBegin) {
		super(millisInFuture, countDownInterval);
		this.mTextHour = textHour;
		this.mTextMin = textMin;
		this.mTextSec = textSec;
		this.mLayoutMs = mLayoutMs;
		this.mList = mList;
		this.mIndex = index;
		mIsBegin = isBegin;
	}
	@Override
	public void onFinish() {
		//   抢购已结束
		if(!mIsBegin.equals("begin")){
			if(mIsBegin.equals("end")){
				if(mList.size()==1){
					mLayoutMs.setVisibility(View.GONE);
				}else{
					// Removes by position from the list the caller passed in and still holds, so
					// mIndex must still be a valid index when the timer finishes.
					mList.remove(mIndex);
					ZgqFinalUtils.INDEX = mIndex;
				}
			}
		}
		
		
	}

	@Override
	public void onTick(long millisUntilFinished) {
		 getIntervalUpdateTime(millisUntilFinished,mTextHour,mTextMin,mTextSec);
	}
	
	 /**
	  * Hours are not capped at 24. For example, 3725000 ms is 3725 s, which gives 1 h with 125 s
	  * left, then 2 min and 5 s, shown as "01", "02", "05". Values of 10 or more print as they
	  * are, so 100 hours shows "100".
	  */
	 public void getIntervalUpdateTime(long intervalTime,TextView textHour,TextView textMin,TextView textSec) {
	    	StringBuilder result = new StringBuilder();
	        int detailHour;
	        int detailMinute;
	        int detailSecond;
	        final long HOUR_SECOND = 60 * 60;
	        final long MINUTE_SECOND = 60;
	        long currentDate = intervalTime / 1000;
	        detailHour = detailMinute = detailSecond = 0;
	        if (currentDate >= HOUR_SECOND) {
	            detailHour = (int) (currentDate / HOUR_SECOND);
	            currentDate  = currentDate - detailHour * HOUR_SECOND;
	        }
	        if (currentDate >= MINUTE_SECOND) {
	            detailMinute = (int) (currentDate / MINUTE_SECOND);
	            currentDate  = currentDate - detailMinute * MINUTE_SECOND;
	        }
	        if (currentDate >= 0) {
	            detailSecond = (int) currentDate;
	        }
	        
	        result.setLength(0);
	        if (detailHour >= 0) {
	        	if(detailHour < 10){
	        		textHour.setText("0"+detailHour);
	        	}else{
	        		textHour.setText(detailHour+"");
		        }
	        }
	        if (detailMinute >= 0) {
	        	if(detailMinute < 10){
	        		textMin.setText("0"+detailMinute);
	        	}else{
	        		textMin.setText(detailMinute+"");
		        }
	        }
	        if (detailSecond >= 0) {
	        	if(detailSecond < 10){
	        		textSec.setText("0"+detailSecond);
	        	}else{
	        		textSec.setText(detailSecond+"");
		        }
	        }
	    }
	 
}
