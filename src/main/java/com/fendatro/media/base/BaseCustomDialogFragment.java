/*
 * Base dialog fragment that inflates a layout named by the subclass, drops the title bar, centres
 * the window and then passes the view to initView. onStart later resizes the window to a fraction
 * of the screen. Subclasses supply only the layout name and the view setup.
 */
package com.fendatro.media.base;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.fendatro.media.utils.RUtils;

public abstract class BaseCustomDialogFragment extends DialogFragment {

	protected static final float ALPHA = 1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Window window = getDialog().getWindow();
//设置dialog内的view
		View view = inflater.inflate(RUtils.addRInfo("layout", getLayoutId()), container);
//设置宽度为屏宽、高度自适应，去掉标题栏
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER;//这里可以控制dialog显示的位置
		lp.width = lp.height;
		window.setAttributes(lp);
		initView(view);
		return view;
	}

	public abstract void initView(View view);

	public abstract String getLayoutId();

	@Override
	public void onStart() {
		super.onStart();
		// 重新设置window的大小.
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// onStart runs after onCreateView, so this size replaces the full-width layout set there.
		// Wider than tall counts as landscape: 1920x1080 gives 768x432, while portrait 1080x1920
		// gives 756x432.
		if (dm.widthPixels > dm.heightPixels) {
			// 横屏
			getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.4), (int) (dm.heightPixels * 0.4));
		} else {
			// 竖屏
			getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.7), (int) (dm.heightPixels * 0.225));
		}
	}
}
