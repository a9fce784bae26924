/*
 * Shows the logged-in user's avatar, nickname, sex and area, and sends each row tap to the
 * matching editor screen. A new avatar comes from the camera or the album, passes through a crop
 * step, is saved to PhotoUtils' default photo file and is uploaded from that file. The listener
 * registered with InitUser repaints the fields whenever user info changes, and it is removed again
 * in onDestroy. A successful upload is followed by InitUser's relogin call.
 */
package com.x.smartkl.module.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.x.smartkl.InitUser;
import com.x.smartkl.InitVolley;
import com.x.smartkl.R;
import com.x.smartkl.base.BaseActivity;
import com.x.smartkl.entity.Base;
import com.x.smartkl.entity.User;
import com.x.smartkl.module.account.ChangePwdActivity;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.netwrok.NetWorkCallBack;
import com.x.smartkl.netwrok.NetWorkUtils;
import com.x.smartkl.utils.DialogUtils;
import com.x.smartkl.utils.PhotoUtils;
import com.x.smartkl.views.CustomTxNetworkImageview;
import com.x.smartkl.views.TitleBar;

public class UserChangeInfoActivity extends BaseActivity {
	TitleBar titleBar;
	CustomTxNetworkImageview img_touxiang;
	TextView tv_name;
	TextView tv_sexy;
	TextView tv_area;
	/**
	 * Cropped bitmap taken from the crop result's "data" extra; setPicToView reads it right after
	 * it is set.
	 */
	Bitmap photo;
	// Registered in onCreate, removed in onDestroy.
	InitUser.UserInfoChangedListener userInfoChangedListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_change_info);

		initTitle();
		findViews();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the add in initViews; without this removal InitUser would keep a reference to
		// this finished activity and its views.
		InitUser.getInstance().removeUserInfoChangedListener(userInfoChangedListener);
	}

	private void initTitle() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setBlackTitle();
		titleBar.setTitle("个人资料");
	}

	private void findViews() {
		img_touxiang = (CustomTxNetworkImageview) findViewById(R.id.layout_user_change_info_touxiang_pic);
		tv_name = (TextView) findViewById(R.id.layout_user_change_info_nickname_tv);
		tv_sexy = (TextView) findViewById(R.id.layout_user_change_info_sexy_tv);
		tv_area = (TextView) findViewById(R.id.layout_user_change_info_area_tv);
	}

	private void initViews() {
		// The listener is stored as it is created so that the same instance can be removed in
		// onDestroy; the callback shows the first entry of the user's d list.
		InitUser.getInstance().addUserInfoChangedListener(
				userInfoChangedListener = new InitUser.UserInfoChangedListener() {
					@Override
					public void changed(User user) {
						if (user != null) {
							updateUserInfo(user.d.get(0));
						}
					}
				});
		// Null makes updateUserInfo fall back to InitUser's stored info, so the fields are filled
		// at once instead of waiting for a change event.
		updateUserInfo(null);
	}

	// 网络请求，修改头像
	private void network2ChangeTouxiang() {
		DialogUtils.showLoading(this);
		// Uploads the default photo file under the form field "avatar"; setPicToView writes that
		// file just before calling this, so the order of those two steps matters.
		NetWorkUtils.getInstance().workImage(
				NetInterface.getInstance().changeTouxiang(), "avatar",
				PhotoUtils.getDefaultPhotoFile(), null,
				new NetWorkCallBack<Base>() {
					@Override
					public void onComplete(Base response) {
						DialogUtils.dismissLoading();
						toast(response.message());
						if (response.success()) {
							// The relogin gets no listener, so this screen stays open and the
							// registered change listener is the only way its fields are repainted.
							InitUser.getInstance().network2Relogin(
									UserChangeInfoActivity.this, null);
						}
					}
				});
	}

	/**
	 * Dispatches on the tapped view's id; only the password row checks login, while the other rows
	 * open their editors without a check.
	 */
	public void UserChangeInfoClick(View view) {
		switch (view.getId()) {
		case R.id.layout_user_change_info_touxiang_layout:
			PhotoUtils.showPhotoDialog(this);
			break;
		case R.id.layout_user_change_info_nickname_layout:
			startActivity(new Intent(this, UserChangeNicknameActivity.class));
			break;
		case R.id.layout_user_change_info_sexy_layout:
			startActivity(new Intent(this, UserSelectSexActivity.class));
			break;
		case R.id.layout_user_change_info_area_layout:
			startActivity(new Intent(this, UserChooseAreaActivity.class));
			break;
		case R.id.layout_user_change_info_xgmm_layout:
			if (InitUser.getInstance().hasLogin()) {
				startActivity(new Intent(this, ChangePwdActivity.class));
			} else {
				InitUser.getInstance().showUnLoginDialog(this, "修改密码");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored. The camera and album codes each start a crop, and the
		// crop code then leads to saving and uploading the bitmap.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 10101:// 如果是直接从相机获取
				// The camera result carries no data here, so the Uri is built from the default
				// photo file that the capture wrote to.
				Uri imageUri = Uri.fromFile(PhotoUtils.getDefaultPhotoFile());
				PhotoUtils.startPhotoZoom(this, imageUri);
				break;
			case 10102:
				if (data != null) {// 读取相册缩放图片
					PhotoUtils.startPhotoZoom(this, data.getData());
				}
				break;
			case 10103:// 处理剪切返回的图片
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						photo = extras.getParcelable("data");
						setPicToView();// 保存图片并上传
					} else {
						toast("返回信息有误，请稍后再试");
					}
				} else {
					toast("返回信息有误，请稍后再试");
				}
				break;
			default:
				break;
			}
		}
	}

	// 保存裁剪之后的图片数据
	private void setPicToView() {
		// Null when the crop result's extras hold no "data" bitmap.
		if (photo == null) {
			toast("无法加载图片");
		} else {
			// The bitmap must be written before the upload starts, because network2ChangeTouxiang
			// reads the same default file.
			PhotoUtils.saveDefaultPhotoBitmap(photo);

			// 在这里开始上传
			network2ChangeTouxiang();
		}
	}

	private void updateUserInfo(User user) {
		// When logged out nothing is set, so the views keep whatever the layout gave them.
		if (InitUser.getInstance().hasLogin()) {
			if (user == null) {
				user = InitUser.getInstance().getUserInfo();
			}
			img_touxiang.setRoundedImageUrl(
					NetInterface.getImageUrl(user.pic), InitVolley
							.getInstance().getImageLoader());
			tv_name.setText(user.nickname);
			tv_sexy.setText(user.getSexyString());
			tv_area.setText(user.block_name);
		}
	}

}
