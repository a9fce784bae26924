/*
 * Drives the account tab: a pull-to-zoom scroll view whose zoom, header and content views are
 * inflated in code, a header that switches between a logged-out panel with login, register and
 * social login buttons and a logged-in panel with avatar, nickname, jifen and sign-in, and a menu
 * whose rows mostly need login. onViewCreated builds the views, registers a listener on InitUser
 * so user changes re-render the header, and renders once from InitUser's stored state. Each
 * logged-in render fetches sign-in status, which sets the hasSigned flag read by the sign-in
 * click.
 */
package com.x.smartkl.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;
import com.x.smartkl.InitShare;
import com.x.smartkl.InitUser;
import com.x.smartkl.InitVolley;
import com.x.smartkl.R;
import com.x.smartkl.base.BaseFragment;
import com.x.smartkl.entity.SignResutleEntity;
import com.x.smartkl.entity.SignStatusEntity;
import com.x.smartkl.entity.User;
import com.x.smartkl.interfaces.NormalCallBackListener;
import com.x.smartkl.module.account.ChangePwdActivity;
import com.x.smartkl.module.account.LoginActivity;
import com.x.smartkl.module.account.RegisterActivity;
import com.x.smartkl.module.order.MineOrderListActivity;
import com.x.smartkl.module.shop.ShopListActivity;
import com.x.smartkl.module.user.UserChangeInfoActivity;
import com.x.smartkl.netwrok.NetInterface;
import com.x.smartkl.netwrok.NetWorkCallBack;
import com.x.smartkl.netwrok.NetWorkUtils;
import com.x.smartkl.utils.DataUpdateUtils;
import com.x.smartkl.utils.DialogUtils;
import com.x.smartkl.utils.IntentUtils;
import com.x.smartkl.views.CustomTxNetworkImageview;

public class FragmentMine extends BaseFragment {

	LinearLayout layout_nologin;
	LinearLayout layout_login;

	LinearLayout layout_wechat_login;
	LinearLayout layout_sina_login;
	LinearLayout layout_qq_login;

	LinearLayout layout_sign;

	Button btn_login;
	TextView tv_register;

	TextView tv_sign;

	CustomTxNetworkImageview img_touxiang;

	TextView tv_nickname;
	TextView tv_jifen;

	Button btn_logout;

	PullToZoomScrollViewEx pullToZoomScrollViewEx;

	// Registered with the view, removed in onDestroyView.
	InitUser.UserInfoChangedListener userInfoChangedListener;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_fragment_mine, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		findViews();
		initViews();
	}

	private void findViews() {
		// getView() returns the layout only after onCreateView has returned, which is why this
		// runs from onViewCreated.
		pullToZoomScrollViewEx = (PullToZoomScrollViewEx) getView().findViewById(
				R.id.layout_fragment_mine_pulltozoom);
	}

	/**
	 * Searches the inflated header view passed in rather than getView(), so these fields are set
	 * only after initPullToZoomScrollView has run.
	 */
	private void findHeadViews(View view) {
		layout_nologin = (LinearLayout) view.findViewById(R.id.layout_fragment_mine_unlogin_parent);
		layout_login = (LinearLayout) view.findViewById(R.id.layout_fragment_mine_logined_parent);

		layout_sign = (LinearLayout) view.findViewById(R.id.layout_fragment_mine_sign_parent);

		btn_login = (Button) view.findViewById(R.id.layout_fragment_mine_login_btn);

		tv_register = (TextView) view.findViewById(R.id.layout_fragment_mine_register_btn);

		layout_wechat_login = (LinearLayout) view.findViewById(R.id.layout_fragment_mine_wechat_login_layout);

		layout_sina_login = (LinearLayout) view.findViewById(R.id.layout_fragment_mine_sina_login_layout);

		layout_qq_login = (LinearLayout) view.findViewById(R.id.layout_fragment_mine_qq_login_layout);

		tv_sign = (TextView) view.findViewById(R.id.layout_fragment_mine_sign_tv);

		img_touxiang = (CustomTxNetworkImageview) view.findViewById(R.id.layout_fragment_mine_logined_pic);

		tv_nickname = (TextView) view.findViewById(R.id.layout_fragment_mine_logined_name);

		tv_jifen = (TextView) view.findViewById(R.id.layout_fragment_mine_logined_jifen);
	}

	private void findContentViews(View view) {
		btn_logout = (Button) view.findViewById(R.id.layout_fragment_mine_logout_btn);
	}

	/**
	 * The scroll view must be set up first, because updateViewsByLogin writes to the header and
	 * content fields that initPullToZoomScrollView fills.
	 */
	private void initViews() {
		initPullToZoomScrollView();
		InitUser.getInstance().addUserInfoChangedListener(userInfoChangedListener = new InitUser.UserInfoChangedListener() {
			@Override
			public void changed(User user) {
				// A change carrying a user renders the first entry of its d list; a null change
				// passes null, so updateViewsByLogin falls back to InitUser's stored info or the
				// logged-out panel.
				updateViewsByLogin(user != null ? user.d.get(0) : null);
			}
		});
		updateViewsByLogin(null);
	}

	private void initPullToZoomScrollView() {
		View view_back = LayoutInflater.from(getActivity())
				.inflate(R.layout.act_fragment_mine_head_pic, null);
		View view_head = LayoutInflater.from(getActivity()).inflate(R.layout.act_fragment_mine_logined, null);
		View view_content = LayoutInflater.from(getActivity()).inflate(R.layout.act_fragment_mine, null);
		// Three separate layouts: view_back becomes the zoom image, view_head the header with both
		// login panels, and view_content the scrolling menu holding the logout button.
		pullToZoomScrollViewEx.setZoomView(view_back);
		pullToZoomScrollViewEx.setHeaderView(view_head);
		pullToZoomScrollViewEx.setScrollContentView(view_content);
		findHeadViews(view_head);
		findContentViews(view_content);
	}

	/**
	 * When logged in and no user is passed, the stored user is used; if that is also null the
	 * method returns without touching any view. Every logged-in render starts a new sign-status
	 * request.
	 */
	public void updateViewsByLogin(User user) {
		if (InitUser.getInstance().hasLogin()) {
			if (user == null) {
				user = InitUser.getInstance().getUserInfo();
				if (user == null) {
					return;
				}
			}
			network2SignStatus();
			layout_nologin.setVisibility(View.GONE);
			layout_login.setVisibility(View.VISIBLE);
			tv_nickname.setText(user.nickname);
			img_touxiang.setRoundedImageUrl(NetInterface.getImageUrl(user.pic), InitVolley.getInstance()
					.getImageLoader());
			btn_logout.setVisibility(View.VISIBLE);
			tv_jifen.setText(user.getJifen());
		} else {
			layout_nologin.setVisibility(View.VISIBLE);
			layout_login.setVisibility(View.GONE);
			btn_logout.setVisibility(View.GONE);
			tv_sign.setText("签到");
		}
	}

	/*************** 点击事件 ****************/
	public void FragmentMineClick(View view) {
		// Rows that need an account check hasLogin() and otherwise show InitUser's unlogged dialog
		// with the row's label; the points shop, about page, version check, login, register and
		// social login entries open without that check.
		switch (view.getId()) {
		// 我的跟帖
		case R.id.layout_fragment_mine_wdgt_layout:
			if (InitUser.getInstance().hasLogin()) {
				IntentUtils.intent2UserCommentsListActivity(getActivity(),"");;
			} else {
				InitUser.getInstance().showUnLoginDialog(getActivity(), "我的跟帖");
			}
			break;
			
		// 浏览历史
		case R.id.layout_fragment_mine_llls_layout:
			if (InitUser.getInstance().hasLogin()) {
				getActivity().startActivity(new Intent(getActivity(), InfoMineHistoryListActivity.class));
			} else {
				InitUser.getInstance().showUnLoginDialog(getActivity(), "浏览历史");
			}
			break;
			
		// 个人资料
		case R.id.layout_fragment_mine_grzl_layout:
			if (InitUser.getInstance().hasLogin()) {
				getActivity().startActivity(new Intent(getActivity(), UserChangeInfoActivity.class));
			} else {
				InitUser.getInstance().showUnLoginDialog(getActivity(), "查看个人资料");
			}
			break;
			
		// 积分商城
		case R.id.layout_fragment_mine_jfsc_layout:
			getActivity().startActivity(new Intent(getActivity(), ShopListActivity.class));
			break;
			
		// 订单列表
		case R.id.layout_fragment_mine_ddlb_layout:
			if (InitUser.getInstance().hasLogin()) {
				getActivity().startActivity(new Intent(getActivity(), MineOrderListActivity.class));
			} else {
				InitUser.getInstance().showUnLoginDialog(getActivity(), "查看订单列表");
			}
			break;
			
		// 收货地址
		case R.id.layout_fragment_mine_shdz_layout:
			if (InitUser.getInstance().hasLogin()) {
				IntentUtils.intent2ManageAddress(getActivity());
			} else {
				InitUser.getInstance().showUnLoginDialog(getActivity(), "收货地址");
			}
			break;
			
		// 积分明细
		case R.id.layout_fragment_mine_jfmx_layout:
			if (InitUser.getInstance().hasLogin()) {
				getActivity().startActivity(new Intent(getActivity(), MineJifenListActivity.class));
			} else {
				InitUser.getInstance().showUnLoginDialog(getActivity(), "积分明细");
			}
			break;
			
		// 关于我们
		case R.id.layout_fragment_mine_gywm_layout:
			IntentUtils.intent2WebShow(getActivity(), "http://app.example/common/about", "关于我们", true);
			break;
			
		// 意见反馈
		case R.id.layout_fragment_mine_yjfk_layout:
			if (InitUser.getInstance().hasLogin()) {
				getActivity().startActivity(new Intent(getActivity(), FeedBackActivity.class));
			} else {
				InitUser.getInstance().showUnLoginDialog(getActivity(), "意见反馈");
			}
			break;
			
		// 修改密码
		case R.id.layout_fragment_mine_xgmm_layout:
			if (InitUser.getInstance().hasLogin()) {
				getActivity().startActivity(new Intent(getActivity(), ChangePwdActivity.class));
			} else {
				InitUser.getInstance().showUnLoginDialog(getActivity(), "修改密码");
			}
			break;
			
		// 版本更新
		case R.id.layout_fragment_mine_bbgx_layout:
			DataUpdateUtils.updateVersion(getActivity(), true);
			break;
		case R.id.layout_fragment_mine_logout_btn:
			// No user is passed to the callback, so the header is re-rendered from InitUser's
			// state once logout completes.
			InitUser.getInstance().network2Logout(getActivity(), new NormalCallBackListener() {
				@Override
				public void callback() {
					updateViewsByLogin(null);
				}
			});
			break;
		case R.id.layout_fragment_mine_login_btn:
			getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
			break;

		case R.id.layout_fragment_mine_register_btn:
			getActivity().startActivity(new Intent(getActivity(), RegisterActivity.class));
			break;

		case R.id.layout_fragment_mine_wechat_login_layout:
			InitShare.getInstance().WechatLogin(getActivity());
			break;
		case R.id.layout_fragment_mine_sina_login_layout:
			InitShare.getInstance().SinaLogin(getActivity());
			break;
		case R.id.layout_fragment_mine_qq_login_layout:
			InitShare.getInstance().QQLogin(getActivity());
			break;
		case R.id.layout_fragment_mine_sign_parent:
			// Needs login; hasSigned reflects only the last successful network2SignStatus reply
			// and stays false until one arrives, so a tap before then sends a sign request.
			if (InitUser.getInstance().hasLogin()) {
				if (hasSigned) {
					toast("当前已签到!");
				} else {
					network2Sign();
				}
			} else {
				InitUser.getInstance().showUnLoginDialog(getActivity(), "签到");
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Written only by network2SignStatus on a successful reply; network2Sign changes the label but
	 * not this flag.
	 */
	boolean hasSigned = false;

	/**
	 * The loading dialog is dismissed in onComplete on either outcome. On success the label
	 * changes, the awarded points from response.d.point are shown, and InitUser is asked to
	 * relogin when still logged in.
	 */
	private void network2Sign() {
		DialogUtils.showLoading(getActivity());
		NetWorkUtils.getInstance().work(NetInterface.getInstance().sign(),
				new NetWorkCallBack<SignResutleEntity>() {

					@Override
					public void onComplete(SignResutleEntity response) {
						DialogUtils.dismissLoading();
						if (response.success()) {
							tv_sign.setText("已签到");
							toast("签到成功!获得" + response.d.point + "积分");
							if (InitUser.getInstance().hasLogin()) {
								InitUser.getInstance().network2Relogin(getActivity(), null);
							}
						} else {
							toast(response.message());
						}
					}
				});
	}

	/**
	 * Runs without a loading dialog; a failed reply only shows its message and leaves both
	 * hasSigned and the label unchanged.
	 */
	private void network2SignStatus() {
		NetWorkUtils.getInstance().work(NetInterface.getInstance().signStatus(),
				new NetWorkCallBack<SignStatusEntity>() {
					@Override
					public void onComplete(SignStatusEntity response) {
						if (response.success()) {
							hasSigned = response.d.hasSigned();
							tv_sign.setText(response.d.hasSigned() ? "已签到" : "签到");
						} else {
							toast(response.message());
						}
					}
				});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the same listener instance stored in initViews, so InitUser stops calling
		// updateViewsByLogin on views being destroyed.
		InitUser.getInstance().removeUserInfoChangedListener(userInfoChangedListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the logged-in user on every resume; the callback is null, so this method
		// handles no result itself.
		if (InitUser.getInstance().hasLogin()) {
			InitUser.getInstance().network2Relogin(getActivity(), null);
		}
	}
}
