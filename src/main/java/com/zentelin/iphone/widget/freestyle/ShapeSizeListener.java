/*
 * Turns seek bar moves on the free-style settings screen into preview changes, branching on the
 * bar's id to update the app count, the scale, or the column or row size on the activity it holds.
 */
package com.zentelin.iphone.widget.freestyle;

import android.widget.SeekBar;

import com.welrovan.ios.iphone.R;

final class ShapeSizeListener implements SeekBar.OnSeekBarChangeListener {

	final FreeStyleSettingActivity activity;

	ShapeSizeListener(FreeStyleSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		switch (bar.getId()) {
			case R.id.application_count://应用数量需要重新设置大小
				int gap=(activity.shapeStyle.getMaxCount()-activity.shapeStyle.getMinCount())/activity.shapeStyle.getSteps();
				activity.shapeStyle.setAppCount(activity.shapeStyle.getMinCount()+gap*progress);
				activity.shapeView.updateLayout();
				activity.shapeView.invalidate();
				break;
			case R.id.widget_size:
				this.activity.scale = (progress + 30) / 100.0F;
				this.activity.refreshShape();
				this.activity.shapeView.invalidate();
				break;
			case R.id.column_size:
				this.activity.setWidth(progress + 2);
				break;
			case R.id.row_size:
				this.activity.setHeight(progress + 2);
				break;

		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {

	}
}
