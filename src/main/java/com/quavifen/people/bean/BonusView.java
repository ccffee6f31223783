/*
 * Image view that shows one of three bonus backgrounds chosen by an int status code;
 * setBonusBackground swaps the background drawable and then invalidates. Only the single-argument
 * constructor decodes the three bitmaps and starts at status 2, so views inflated from XML get no
 * background until setBonusBackground is called.
 */
package com.quavifen.people.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quavifen.people.R;

//红包
public class BonusView extends ImageView{
	private Bitmap BtStatus0;
	private Bitmap BtStatus1;
	private Bitmap BtStatus2;
	private int status;
	/**
	 * Status codes: 0 picks status_0, 1 picks status_1, 2 picks status_2.
	 */
	private int Actived = 0;
	private int UnActived = 1;
	private int UnGet = 2;

	public BonusView(Context context) {
		super(context);
		BtStatus0 = BitmapFactory.decodeResource(getResources(), R.drawable.status_0);
		BtStatus1 = BitmapFactory.decodeResource(getResources(), R.drawable.status_1);
		BtStatus2 = BitmapFactory.decodeResource(getResources(), R.drawable.status_2);
		setBonusBackground(UnGet);
	}

	public BonusView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public BonusView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

	}

	public void setBonusBackground(int status) {
		if (status == Actived) {
			setBackground(getResources().getDrawable(R.drawable.status_0));
		} else if (status == UnActived) {
			setBackground(getResources().getDrawable(R.drawable.status_1));
		} else if (status == UnGet) {
			setBackground(getResources().getDrawable(R.drawable.status_2));
		} else {
			// Any other code, e.g. 7 or -1, falls back to status_0, the same as 0.
			setBackground(getResources().getDrawable(R.drawable.status_0));
		}
		invalidate();
	}
}
