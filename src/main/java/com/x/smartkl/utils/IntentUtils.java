/*
 * Builds and launches Android intents for the app's screens, the system browser, the dialer and
 * the Baidu Maps app, through static helpers that each take the calling Activity. Each helper
 * creates an explicit or implicit Intent, attaches extras under keys defined as fields here or as
 * inline string literals, and starts it either plainly or with startActivityForResult. The
 * receiving screens must read the same key strings, matching case exactly, for the values to
 * arrive. Request codes defined here come back to the calling activity's onActivityResult, where
 * the caller tells results apart by code.
 */
package com.x.smartkl.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.x.smartkl.base.WebShowActivity;
import com.x.smartkl.entity.AddressListEntity;
import com.x.smartkl.entity.InfoDetailEntity;
import com.x.smartkl.entity.ListSetEntity;
import com.x.smartkl.module.account.ThirdLoginActivity;
import com.x.smartkl.module.faxian.BusinessDetailActivity;
import com.x.smartkl.module.info.InfoArticleDetailActivity;
import com.x.smartkl.module.info.InfoArticleErrorActivity;
import com.x.smartkl.module.info.InfoCommentsListActivity;
import com.x.smartkl.module.info.InfoPictureShowActivity;
import com.x.smartkl.module.info.VideoPlayActivity;
import com.x.smartkl.module.info.ZhuantiInfoListActivity;
import com.x.smartkl.module.mine.UserCommentsActivity;
import com.x.smartkl.module.order.OrderCancleActivity;
import com.x.smartkl.module.order.OrderConfirmActivity;
import com.x.smartkl.module.order.OrderDetailActivity;
import com.x.smartkl.module.order.PayResultActivity;
import com.x.smartkl.module.personal.AddressEditActivity;
import com.x.smartkl.module.personal.AddressManageListActivity;
import com.x.smartkl.module.shop.ShopDetailActivity;
import com.x.smartkl.module.touchimage.PictureShowActivity;
import com.x.smartkl.module.user.UserChooseAreaActivity;
import com.x.smartkl.module.user.UserSelectSexActivity;

public class IntentUtils {

    // 地址选择
    public static String INTENT_CONTACTS_CHOOSE = "INTENT_CONTACTS_CHOOSE";

    // 资讯-类型
    public static String INTENT_INFO_TITLE_NORMAL = "INTENT_INFO_TITLE_NORMAL";
    public static String INTENT_INFO_TITLE_OTHER = "INTENT_INFO_TITLE_OTHER";

    // 资讯详情
    public static String INTENT_INFO_DETAIL_ID = "INTENT_INFO_DETAIL_ID";
    public static String INTENT_INFO_DETAIL_TYPE = "INTENT_INFO_DETAIL_TYPE";
    public static String INTENT_INFO_DETAIL_TITLE = "INTENT_INFO_DETAIL_TITLE";
    public static String INTENT_INFO_DETAIL_PIC = "INTENT_INFO_DETAIL_PIC";

    // 专题资讯列表
    public static String INTENT_ZHUANTI_TITLE = "INTENT_ZHUANTI_TITLE";
    public static String INTENT_ZHUANTI_ID = "INTENT_ZHUANTI_ID";

    // 订单
    public static String INTENT_ORDER_ID = "INTENT_ORDER_ID";

    // 商品详情页
    public static String INTENT_SHOP_ID = "INTENT_SHOP_ID";
    // 商品参数
    public static String INTENT_SHOP_SPEC = "INTENT_SHOP_SPEC";
    public static String INTENT_SHOP_PRICE = "INTENT_SHOP_PRICE";
    public static String INTENT_SHOP_NUM = "INTENT_SHOP_NUM";

    // 地址管理
    public static String INTENT_ADDRESS_ISMANAGE = "INTENT_ADDRESS_ISMANAGE";

    // 单传实体
    public static String INTENT_ENTITY = "INTENT_ENTITY";
    // 单传关键字
    public static String INTENT_KEY = "INTENT_KEY";

    /* 三方登陆跳转 */
    public static String INTENT_TLOGIN_TYPE = "INTENT_TLOGIN_TYPE";
    /**
     * The four third-party login keys are filled together by intent2ThirdLoginActivity, each
     * carrying one of its String arguments.
     */
    public static String INTENT_TLOGIN_URL = "INTENT_TLOGIN_URL";
    public static String INTENT_TLOGIN_NAME = "INTENT_TLOGIN_NAME";
    public static String INTENT_TLOGIN_OPENID = "INTENT_TLOGIN_OPENID";

    /**
     * The request codes are distinct consecutive ints from 10000 to 10008, so a caller can switch
     * on requestCode. A new code should stay distinct from these and from any other codes the
     * calling activity uses.
     */
    public static int REQUEST_CODE_INFO_NEEDUPDATE = 10000;
    public static int REQUEST_CODE_INFO_TITLE = 10001;
    public static int REQUEST_CODE_ADDRESS_CHOOSE = 10002;

    public static int REQUEST_CODE_REGISTER = 10003;
    public static int REQUEST_CODE_TLOGIN = 10004;
    public static int REQUEST_CODE_TREGISTER = 10005;

    public static int REQUEST_CODE_CHOOSEAREA = 10006;

    public static int REQUEST_CODE_CANCELORDER = 10007;
    public static int REQUEST_CODE_CHOOSEADDR = 10008;

    /**
     * 跳转到系统浏览器
     */
    public static void intent2SystemWeb(Activity activity, String url) {
        Intent intent = new Intent();
        // No component is set, so the system picks a handler from the URI scheme. If no app
        // matches, startActivity throws ActivityNotFoundException.
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // Unlike intent2baiduMap, this call is not wrapped in a try/catch, so a missing handler's
        // exception reaches the caller.
        activity.startActivity(intent);
    }

    /**
     * 拨打电话
     */
    public static void intent2Call(Activity activity, String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user, so no CALL_PHONE permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // The number is appended without encoding, so phone "12345" gives "tel:12345". As in
        // intent2SystemWeb, a missing dialer app throws to the caller.
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        activity.startActivity(intent);
    }

    /**
     * 唤醒百度地图并显示标注点
     */
    public static void intent2baiduMap(Activity activity, String lat, String lng, String title, String content) {
        Intent intent = new Intent();
        // Latitude comes before longitude. For example, lat "39.9" and lng "116.4" give
        // "location=39.9,116.4". Title and content are encoded into the query.
        intent.setData(Uri.parse("baidumap://map/marker?location=" + lat + "," + lng
                + "&title=" + Uri.encode(title) + "&content=" + Uri.encode(content) + "&traffic=on"));
        // Catching ActivityNotFoundException turns a missing Baidu Maps app into a short toast
        // instead of a crash.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "您尚未安装百度地图app", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 跳转到用户评论列表
     */
    public static void intent2UserCommentsListActivity(Activity activity, String id) {
        Intent newIntent = new Intent(activity, UserCommentsActivity.class);
        // INTENT_KEY carries different types across helpers. It holds a String id here and in
        // intent2BusinessDetailActivity and intent2ShopDetail, and a Boolean in the area and sex
        // helpers, so each receiver must read it with the getter for its own type.
        newIntent.putExtra(IntentUtils.INTENT_KEY, id);
        activity.startActivity(newIntent);
    }

    /**
     * 跳转到便民详情
     */
    public static void intent2BusinessDetailActivity(Activity activity, String id) {
        Intent businessdetailintent = new Intent(activity, BusinessDetailActivity.class);
        businessdetailintent.putExtra(IntentUtils.INTENT_KEY, id);
        activity.startActivity(businessdetailintent);
    }

    /**
     * 跳转到支付结果页
     */
    public static void intent2ShowPayResultActivity(Activity activity, boolean is_success) {
        Intent payintent = new Intent(activity, PayResultActivity.class);
        // The key is the literal "intent_string_second" rather than a field of this class, so
        // PayResultActivity must read the boolean under that exact string.
        payintent.putExtra("intent_string_second", is_success);
        activity.startActivity(payintent);
    }

    /**
     * 跳转到订单确认
     */
    public static void intent2OrderConfirm(Activity activity, String id, String spec, String price, String num) {
        // Price and quantity travel as Strings exactly as given, with no parsing or range check
        // here.
        Intent payintent = new Intent(activity, OrderConfirmActivity.class);
        payintent.putExtra(IntentUtils.INTENT_SHOP_ID, id);
        payintent.putExtra(IntentUtils.INTENT_SHOP_SPEC, spec);
        payintent.putExtra(IntentUtils.INTENT_SHOP_PRICE, price);
        payintent.putExtra(IntentUtils.INTENT_SHOP_NUM, num);
        activity.startActivity(payintent);
    }

    /**
     * 跳到商品详情界面
     */
    public static void intent2ShopDetail(Activity activity, String id) {
        Intent intent = new Intent(activity, ShopDetailActivity.class);
        intent.putExtra(IntentUtils.INTENT_KEY, id);
        activity.startActivity(intent);
    }

    /**
     * 跳转到选择地区
     */
    public static void intent2ChooseAreaListActivity(Activity activity, Boolean isMust) {
        Intent newIntent = new Intent(activity, UserChooseAreaActivity.class);
        // Passing a Boolean object rather than a boolean selects Intent's Serializable overload,
        // and a null isMust is stored as a null extra rather than as false.
        newIntent.putExtra(IntentUtils.INTENT_KEY, isMust);
        // The result arrives in the caller's onActivityResult with REQUEST_CODE_CHOOSEAREA.
        // intent2UserSelectSexActivity is built the same way but starts without asking for a
        // result.
        activity.startActivityForResult(newIntent, REQUEST_CODE_CHOOSEAREA);
    }

    /**
     * 跳转到选择性别
     */
    public static void intent2UserSelectSexActivity(Activity activity, Boolean isMust) {
        Intent newIntent = new Intent(activity, UserSelectSexActivity.class);
        newIntent.putExtra(IntentUtils.INTENT_KEY, isMust);
        activity.startActivity(newIntent);
    }

    /**
     * 跳转到播放视频界面
     */
    public static void intent2VideoPlay(Activity activity, InfoDetailEntity infoResult, String id, String title, String key) {
        Intent intent = new Intent(activity, VideoPlayActivity.class);
        // "intent_entity" is lower-case and so a different key from INTENT_ENTITY, because extra
        // keys are case-sensitive. The id likewise goes under the literal "intent_id".
        intent.putExtra("intent_entity", infoResult);
        intent.putExtra(IntentUtils.INTENT_INFO_DETAIL_TITLE, title);
        intent.putExtra(IntentUtils.INTENT_KEY, key);
        intent.putExtra("intent_id", id);
        activity.startActivity(intent);
    }

    /**
     * 展示网页
     */
    public static void intent2WebShow(Activity activity, String url, String title, boolean hideAll) {
        // All three keys are literals, and "intent_key" differs from INTENT_KEY by case, so the
        // web screen must read these exact strings.
        Intent intent = new Intent(activity, WebShowActivity.class);
        intent.putExtra("intent_string", url);
        intent.putExtra("intent_key", title);
        intent.putExtra("intent_key_second", hideAll);
        activity.startActivity(intent);
    }

    /**
     * Behaves like the four-argument overload with hideAll false. This body duplicates that one
     * rather than delegating to it, so a key change must be made in both.
     */
    public static void intent2WebShow(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, WebShowActivity.class);
        intent.putExtra("intent_string", url);
        intent.putExtra("intent_key", title);
        intent.putExtra("intent_key_second", false);
        activity.startActivity(intent);
    }

    /**
     * 跳转到三方登陆页
     */
    public static void intent2ThirdLoginActivity(Activity activity, String id, String url, String name, String openid) {
        Intent intent = new Intent(activity, ThirdLoginActivity.class);
        // The id argument is stored under INTENT_TLOGIN_TYPE, so the receiver sees it as the login
        // type.
        intent.putExtra(IntentUtils.INTENT_TLOGIN_TYPE, id);
        intent.putExtra(IntentUtils.INTENT_TLOGIN_URL, url);
        intent.putExtra(IntentUtils.INTENT_TLOGIN_NAME, name);
        intent.putExtra(IntentUtils.INTENT_TLOGIN_OPENID, openid);
        activity.startActivity(intent);
    }

    /**
     * 跳转到图集
     */
    public static void intent2InfoPicActivity(Activity activity, String id, String title, String pic) {
        Intent newIntent = new Intent(activity, InfoPictureShowActivity.class);
        newIntent.putExtra(IntentUtils.INTENT_INFO_DETAIL_ID, id);
        newIntent.putExtra(IntentUtils.INTENT_INFO_DETAIL_TITLE, title);
        newIntent.putExtra(IntentUtils.INTENT_INFO_DETAIL_PIC, pic);
        // Shares REQUEST_CODE_INFO_NEEDUPDATE with intent2InfoDetail, so a caller that starts both
        // cannot tell from the code alone which screen returned.
        activity.startActivityForResult(newIntent, REQUEST_CODE_INFO_NEEDUPDATE);
    }

    /**
     * 跳转到查看大图
     */
    public static void intent2ShowPic(Activity activity, ListSetEntity listSetEntity, String position) {
        Intent intent = new Intent(activity, PictureShowActivity.class);
        // putExtra returns the same Intent, which allows the chained call. The position is sent as
        // a String, not an int.
        intent.putExtra("intent_entity", listSetEntity).putExtra("intent_key_second", position);
        activity.startActivity(intent);
    }

    /**
     * 跳转到资讯详情页
     */
    public static void intent2InfoDetail(Activity activity, String id, String type, String title, String pic) {
        Intent newIntent = new Intent(activity, InfoArticleDetailActivity.class);
        newIntent.putExtra(IntentUtils.INTENT_INFO_DETAIL_ID, id);
        newIntent.putExtra(IntentUtils.INTENT_INFO_DETAIL_TYPE, type);
        // The title goes under INTENT_INFO_TITLE_NORMAL, not under INTENT_INFO_DETAIL_TITLE, which
        // intent2InfoPicActivity and intent2VideoPlay use for their titles.
        newIntent.putExtra(IntentUtils.INTENT_INFO_TITLE_NORMAL, title);
        newIntent.putExtra(IntentUtils.INTENT_INFO_DETAIL_PIC, pic);
        activity.startActivityForResult(newIntent, REQUEST_CODE_INFO_NEEDUPDATE);
    }

    /**
     * 跳转到资讯详情纠错页
     */
    public static void intent2InfoError(Activity activity, String mid) {
        Intent newIntent = new Intent(activity, InfoArticleErrorActivity.class);
        // The mid argument is sent under the same detail-id key that intent2InfoDetail and
        // intent2InfoCommentsList use for their ids.
        newIntent.putExtra(IntentUtils.INTENT_INFO_DETAIL_ID, mid);
        activity.startActivity(newIntent);
    }

    /**
     * 跳转到专题列表页
     */
    public static void intent2ZhuantiInfoList(Activity activity, String id, String title) {
        Intent zhuantiValue = new Intent(activity, ZhuantiInfoListActivity.class);
        zhuantiValue.putExtra(IntentUtils.INTENT_ZHUANTI_ID, id);
        zhuantiValue.putExtra(IntentUtils.INTENT_ZHUANTI_TITLE, title);
        activity.startActivity(zhuantiValue);
    }

    /**
     * 资讯评论列表
     */
    public static void intent2InfoCommentsList(Activity activity, String id) {
        Intent commentsListIntent = new Intent(activity, InfoCommentsListActivity.class);
        commentsListIntent.putExtra(IntentUtils.INTENT_INFO_DETAIL_ID, id);
        activity.startActivity(commentsListIntent);
    }

    /**
     * 订单详情页
     */
    public static void intent2OrderDetail(Activity activity, String id) {
        Intent orderDetailIntent = new Intent(activity, OrderDetailActivity.class);
        // The order id key is shared with intent2OrderCancel, so both order screens read the id
        // under INTENT_ORDER_ID.
        orderDetailIntent.putExtra(IntentUtils.INTENT_ORDER_ID, id);
        activity.startActivity(orderDetailIntent);
    }

    /**
     * 订单取消页
     */
    public static void intent2OrderCancel(Activity activity, String id) {
        Intent orderCancelIntent = new Intent(activity, OrderCancleActivity.class);
        orderCancelIntent.putExtra(IntentUtils.INTENT_ORDER_ID, id);
        // Starting for a result lets the caller hear back under REQUEST_CODE_CANCELORDER after the
        // cancel screen closes.
        activity.startActivityForResult(orderCancelIntent, REQUEST_CODE_CANCELORDER);
    }

    /**
     * 跳转到编辑地址页
     */
    public static void intent2EditAddress(Activity activity, AddressListEntity entity) {
        Intent contactNewIntent = new Intent(activity, AddressEditActivity.class);
        // Edit and add open the same AddressEditActivity. Edit sets INTENT_ADDRESS_ISMANAGE to
        // true and attaches the entity, while intent2AddAddress sets it to false and attaches
        // none, so the receiver finds no INTENT_ENTITY extra when the flag is false.
        contactNewIntent.putExtra(IntentUtils.INTENT_ADDRESS_ISMANAGE, true);
        contactNewIntent.putExtra(IntentUtils.INTENT_ENTITY, entity);
        activity.startActivity(contactNewIntent);
    }

    /**
     * 跳转到新增地址页
     */
    public static void intent2AddAddress(Activity activity) {
        Intent contactNewIntent = new Intent(activity, AddressEditActivity.class);
        contactNewIntent.putExtra(IntentUtils.INTENT_ADDRESS_ISMANAGE, false);
        activity.startActivity(contactNewIntent);
    }

    /**
     * 选择地址页
     */
    public static void intent2ChooseAddress(Activity activity) {
        Intent contactChooseIntent = new Intent(activity, AddressManageListActivity.class);
        // Choose and manage share AddressManageListActivity. Here the flag is true and the screen
        // is started for a result under REQUEST_CODE_ADDRESS_CHOOSE, while intent2ManageAddress
        // passes false and starts it plainly.
        contactChooseIntent.putExtra(IntentUtils.INTENT_CONTACTS_CHOOSE, true);
        activity.startActivityForResult(contactChooseIntent, REQUEST_CODE_ADDRESS_CHOOSE);
    }

    /**
     * 地址管理页
     */
    public static void intent2ManageAddress(Activity activity) {
        Intent mAddressIntent = new Intent(activity, AddressManageListActivity.class);
        mAddressIntent.putExtra(IntentUtils.INTENT_CONTACTS_CHOOSE, false);
        activity.startActivity(mAddressIntent);
    }
}
