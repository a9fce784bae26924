/*
 * Shows one guide image whose drawable id comes from the "intent_id" argument. When the
 * "intent_key" argument is true, tapping the image calls SPHelper.setFirstEnter and then starts
 * auto login from the host activity.
 */
package com.x.smartkl.module.splash;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.x.smartkl.InitUser;
import com.x.smartkl.R;
import com.x.smartkl.db.SPHelper;

public class ImageFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.splash_itemview, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		final ImageView img_back = (ImageView) getView().findViewById(
				R.id.splash_itemview_img_back);
		Bundle bundle = getArguments();
		// Arguments must be set before the fragment shows, as SplashFragmentAdapter.getItem does;
		// a missing "intent_id" yields 0.
		img_back.setImageResource(bundle.getInt("intent_id"));
		boolean isEnter = bundle.getBoolean("intent_key", false);
		if (isEnter)
			img_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SPHelper.getInstance().setFirstEnter();
					InitUser.getInstance().autoLogin(getActivity());
				}
			});
	}
}
