/*
 * Builds request descriptors for the app's server API without sending anything. Each endpoint
 * method fills a HashMap of named parameters and passes it with a path to getMethod or postMethod.
 * getMethod encodes the values into a query string, and postMethod keeps them as a form body. Both
 * prefix the path with the server base read from the smartkl.server system property, then wrap the
 * result and its Volley method code in a RestEntity for the caller to run. Static helpers build
 * image, web and avatar URLs from the same base, and a lazily created shared instance is the only
 * other state.
 */
package com.x.smartkl.netwrok;

import android.text.TextUtils;

import com.android.volley.Request;
import com.x.smartkl.entity.ChannelItemEntity;
import com.x.smartkl.entity.RestEntity;
import com.x.smartkl.utils.RegUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class NetInterface {

	/**
	 * Shared instance set by getInstance on first use; the class keeps no per-instance state, so
	 * any instance builds the same requests.
	 */
	private static NetInterface netService;

	/**
	 * Read once when the class loads, so changing the smartkl.server property later has no effect.
	 * Every helper below concatenates onto it, so a trailing slash here would double up with the
	 * leading slash of the paths.
	 */
	private static final String PIC_ADDRESS = System.getProperty("smartkl.server", "http://app.cityportal.example");

	/**
	 * Plain concatenation with no separator, so picPath must begin with a slash, as the path in
	 * getAvatarPath does.
	 */
	public static String getPicPath(String picPath) {
		return PIC_ADDRESS + picPath;
	}

	/**
	 * Same joining as getPicPath, which is why every endpoint path handed to getMethod and
	 * postMethod starts with a slash.
	 */
	public String getURL(String subPath) {
		return PIC_ADDRESS + subPath;
	}

	/**
	 * Inserts the slash itself, so subPath is given without one: "news/1" yields the base followed
	 * by "/news/1".
	 */
	public static String getWebUrl(String subPath) {
		return PIC_ADDRESS + "/" + subPath;
	}

	/**
	 * Behaves the same as getWebUrl; a subPath that already starts with a slash ends up with two.
	 */
	public static String getImageUrl(String subPath) {
		return PIC_ADDRESS + "/" + subPath;
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static NetInterface getInstance() {
		if (netService == null) {
			netService = new NetInterface();
		}
		return netService;
	}

	/**
	 * URL-encodes a value as UTF-8 form data, so a space becomes + and & becomes %26; for example
	 * "a b&c" turns into "a+b%26c". Null and empty input both give the empty string, which is how
	 * getMethod sends a key with no value.
	 */
	public String getUTF8String(String string) {
		try {
			if (!TextUtils.isEmpty(string)) {
				string = URLEncoder.encode(string, "UTF-8");
			} else {
				string = "";
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return string;
	}

	/**
	 * For uid "42" the result is the base followed by "/files/avatar/42.png"; the uid is inserted
	 * without encoding.
	 */
	public static String getAvatarPath(String uid) {
		return getPicPath("/files/avatar/" + uid + ".png");
	}

	/**
	 * Builds a GET descriptor whose parameters travel in the URL. A null map leaves the bare path;
	 * otherwise each entry is appended as key=value in the map's iteration order, which HashMap
	 * does not fix.
	 */
	public RestEntity getMethod(String subPath, HashMap<String, String> params) {
		StringBuffer buffString = new StringBuffer();
		if (null != params) {
			Set<String> set = params.keySet();
			Iterator<String> iterator = set.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				// Only the value is encoded; keys such as condition[is_hot] are appended exactly
				// as given. A null value becomes empty, giving "key=".
				String value = getUTF8String(params.get(key));
				// The first pair gets ? and each later pair gets &, depending on whether anything
				// has been appended yet: {p=1, limit=10} on /goods/sellers gives
				// /goods/sellers?p=1&limit=10, or the two pairs in the other order.
				buffString.append(TextUtils.isEmpty(buffString.toString().trim()) ? "?"
						: "&");
				buffString.append(key + "=" + value);
			}
		}
		// The query is joined straight onto the path, so subPath must not already contain a ? of
		// its own.
		String url = getURL(subPath + buffString.toString().trim());
		return new RestEntity(Request.Method.GET, url);
	}

	// 参数放在 POST 表单里，不进 url
	public RestEntity postMethod(String subPath, HashMap<String, String> params) {
		// Unlike getMethod, this URL carries no query and the values are not URL-encoded. The
		// params map must be non-null, because its keys are iterated directly.
		RestEntity restEntity = new RestEntity(Request.Method.POST, getURL(subPath));
		// A fresh map is filled instead of keeping the caller's, so later changes to the caller's
		// map do not reach the request.
		restEntity.params = new HashMap<String, String>();
		for (String key : params.keySet()) {
			// Null values are replaced with empty strings, so every key is still sent when its
			// value was never set.
			restEntity.params.put(key, params.get(key) == null ? "" : params.get(key));
		}
		return restEntity;
	}

	public RestEntity getWeather() {
		// No parameters, so the URL is the bare path; the other no-argument endpoints below work
		// the same way.
		return getMethod("/weather/all", null);
	}

	public RestEntity getNickPic(String uid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		return getMethod("/main/get_nick_pic", params);
	}

	/**
	 * 获取热销商家列表
	 */
	public RestEntity getBusinessHotList(String page, String limit) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("p", page);
		params.put("limit", limit);
		return getMethod("/goods/sellers_hot", params);
	}

	/**
	 * 获取商家列表
	 */
	public RestEntity getBusinessList(String page, String limit) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("p", page);
		params.put("limit", limit);
		return getMethod("/goods/sellers", params);
	}

	/**
	 * 获取商家详细
	 */
	public RestEntity getBusinessDetail(String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		return getMethod("/goods/seller", params);
	}

	/**
	 * 商品列表
	 */
	public RestEntity getShopList(String page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("p", page);
		return getMethod("/plat/goods", params);
	}

	/**
	 * 热销
	 */
	public RestEntity getHotShopList1(String p) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("p", p);
		// Uses the same path as getShopList, with the fixed filter key condition[is_hot]=1 and the
		// extra c=1 added; the brackets in the key go into the URL unencoded.
		params.put("condition[is_hot]", "1");
		params.put("c", "1");
		return getMethod("/plat/goods", params);
	}

	/**
	 * 获取单件商品详细
	 */
	public RestEntity getShopDetail(String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		return getMethod("/goods/detail", params);
	}

	/**
	 * 预创建订单
	 */
	public RestEntity orderPreCreate(String id, String spec, String price,
			String num) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("goodsIds", id);
		params.put("spec", spec);
		params.put("price", price);
		params.put("num", num);
		return getMethod("/order/precreate", params);
	}

	/**
	 * 创建订单
	 */
	public RestEntity orderCreate(String id, String addrId, String spec,
			String price, String msg) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("goodsIds", id);
		params.put("addrId", addrId);
		params.put("spec", spec);
		// The price argument is sent under the key total, not under price as in orderPreCreate.
		params.put("total", price);
		params.put("msg", msg);
		return getMethod("/order/doCreate", params);
	}

	/**
	 * 预支付
	 */
	public RestEntity preparePay(String oid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("oid", oid);
		return getMethod("/order/prePay", params);
	}

	/**
	 * 支付
	 */
	public RestEntity payOrder(String oid, String use_coin) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("oid", oid);
		params.put("use_coin", use_coin);
		return getMethod("/order/doPay", params);
	}

	/**
	 * 取消订单
	 */
	public RestEntity cancelOrder(String oid, String reason) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The order id goes under the key id, while preparePay and payOrder send it as oid.
		params.put("id", oid);
		params.put("reason", reason);
		return getMethod("/order/del", params);
	}

	/**
	 * 我的订单列表
	 */
	public RestEntity getMineOrderList(String p) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("p", p);
		return getMethod("/user/myOrder", params);
	}

	/**
	 * 添加地址
	 * */
	public RestEntity AddAddress(String name, String mobile, String code,
			String city, String address, String use) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("name", name);
		params.put("mobile", mobile);
		params.put("code", code);
		params.put("city", city);
		params.put("address", address);
		params.put("use", use);
		return getMethod("/addr/add", params);
	}

	/**
	 * 编辑地址
	 * */
	public RestEntity EditAddress(String id, String name, String mobile,
			String code, String city, String address, String isDefault) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("name", name);
		params.put("mobile", mobile);
		params.put("code", code);
		params.put("city", city);
		params.put("address", address);
		// Posts to the same /addr/add path as AddAddress and differs from it only by the extra id
		// parameter; isDefault is sent under the key use.
		params.put("use", isDefault);
		return getMethod("/addr/add", params);
	}

	/**
	 * 删除地址
	 * */

	public RestEntity DeleteAddress(String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		return getMethod("/addr/del", params);
	}

	/**
	 * 设置地址为默认
	 * */
	public RestEntity setDefaultAddress(String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		return getMethod("/addr/set_default", params);
	}

	/**
	 * 地址列表
	 * */
	public RestEntity MyAddresList() {
		return getMethod("/addr/my", null);
	}

	/**
	 * 省列表
	 * */
	public RestEntity getProvince() {
		return getMethod("/plat/getAllProvince", null);
	}

	/**
	 * 市列表
	 * */
	public RestEntity getCity(String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		return getMethod("/plat/getCity", params);
	}

	/**
	 * 区域列表
	 * */
	public RestEntity getArea(String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		return getMethod("/plat/getArea", params);
	}

	/**
	 * 绑定推送
	 * */
	public RestEntity bindingPush(String token, String key, String accessID) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("key", key);
		params.put("id", accessID);
		// Fixed os value of 1, the same value writeComment sends.
		params.put("os", "1");
		return getMethod("/main/bind", params);
	}

	/***
	 * 切换区域城市
	 * */
	public RestEntity changeArea(String block_id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("block_id", block_id);
		return getMethod("/common/change_block", params);
	}

	/**
	 * 区域城市列表
	 * */
	public RestEntity areaList(String lng, String lat) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("lng", lng);
		params.put("lat", lat);
		return getMethod("/common/block_list", params);
	}

	/**
	 * 获取消息列表
	 * */
	public RestEntity messageList(String page, String limit) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Concatenating with "" turns a null page or limit into the text "null" instead of the
		// empty value getMethod would otherwise send.
		params.put("p", page + "");
		params.put("limit", limit + "");
		return getMethod("/main/message_list", params);
	}

	/**
	 * 设置消息已读
	 * */
	public RestEntity msgSetRead(String send_id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("send_id", send_id);
		return getMethod("/common/is_read", params);
	}

	/**
	 * 设置全部消息已读
	 * */
	public RestEntity msgSetAllRead() {
		return getMethod("/common/all_read", null);
	}

	/**
	 * 签到
	 * */
	public RestEntity sign() {
		return getMethod("/common/sign", null);
	}

	/**
	 * 查询消息阅读状态
	 * */
	public RestEntity msgStatus() {
		return getMethod("/common/read_status", null);
	}

	/**
	 * 查询签到状态
	 * */
	public RestEntity signStatus() {
		return getMethod("/common/sign_status", null);
	}

	/**
	 * 便民列表
	 * */
	public RestEntity bianminList() {
		return getMethod("/common/easy_list", null);
	}

	/**
	 * 积分列表
	 * */
	public RestEntity getJifenList(String page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("p", page + "");
		// Page size is fixed at 20, so callers choose only the page.
		params.put("limit", "20");
		return getMethod("/common/point_list", params);
	}

	/**
	 * splash
	 * */
	public RestEntity getSplash() {
		return getMethod("/common/boot_pic", null);

	}

	/**
	 * 第三方登录
	 * */
	public RestEntity tLogin(String third_id, String third) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("third_id", third_id);
		params.put("third", third);
		return getMethod("/user/check_bind", params);
	}

	/**
	 * 绑定第三方
	 * */
	public RestEntity bindtLogin(String third_id, String third) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("third_id", third_id);
		params.put("third", third);
		return getMethod("/user/bind_third", params);
	}

	/**
	 * 登录
	 * */
	public RestEntity login(String mobile, String passward, String token) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("m", mobile);
		// The password is posted in the form body exactly as passed, whereas register, forgotPwd
		// and changePwd first run theirs through RegUtils.getMD5.
		params.put("p", passward);
		params.put("type", "1");
		params.put("token", token);
		return postMethod("/user/login", params);
	}

	/**
	 * 获取验证码
	 * */
	public RestEntity getSmsCode(String mobile, String type) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("m", mobile);
		params.put("type", type);
		return getMethod("/user/get_sms", params);
	}

	/**
	 * 注册
	 * */
	public RestEntity register(String mobile, String pwd, String code) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("m", mobile);
		// The form carries the RegUtils.getMD5 result, never the raw pwd argument.
		params.put("p", RegUtils.getMD5(pwd));
		params.put("code", code);
		return postMethod("/user/register", params);
	}

	/**
	 * 忘记密码
	 * */
	public RestEntity forgotPwd(String mobile, String code, String pwd) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("m", mobile);
		params.put("code", code);
		params.put("pwd", RegUtils.getMD5(pwd));
		return postMethod("/user/get_pwd", params);
	}

	/**
	 * 修改密码
	 * */
	public RestEntity changePwd(String old_pwd, String new_pwd) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("oldpwd", RegUtils.getMD5(old_pwd));
		params.put("newpwd", RegUtils.getMD5(new_pwd));
		return postMethod("/user/mod_pwd", params);
	}

	public RestEntity getInfoFenlei() {
		// Same path as getChannelList and getUnloginChannelList, but without the type parameter.
		return getMethod("/main/info_cat", null);
	}

	/**
	 * 退出登录
	 * */
	public RestEntity logout() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "1");
		return getMethod("/user/logout", params);
	}

	/**
	 * 获取频道列表
	 * */
	public RestEntity getChannelList() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The type value, 0 here and 1 in getUnloginChannelList, is the only difference between
		// the two requests.
		params.put("type", "0");
		return getMethod("/main/info_cat", params);
	}

	/**
	 * 获取频道列表未登录
	 * */
	public RestEntity getUnloginChannelList() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "1");
		return getMethod("/main/info_cat", params);
	}

	/**
	 * 设置频道隐藏
	 * */
	public RestEntity hideType(String id, String type) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("type", type);
		return getMethod("/main/info_hide", params);
	}

	/**
	 * 获取频道资讯列表
	 * */
	public RestEntity infoList(String id, int page, int limit) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id + "");
		params.put("p", page + "");
		params.put("limit", limit + "");
		return getMethod("/main/info_detail", params);
	}

	/**
	 * 设置频道排序
	 * */
	public RestEntity typeSort(ArrayList<ChannelItemEntity> list) {
		// Serialises the list as a JSON array in list order, using each item's position as its
		// sort value. Items with ids 5 and 9 give
		// [{"id":5,"sort":0,"hide":h1},{"id":9,"sort":1,"hide":h2}], where h1 and h2 are their
		// getIsHide results; an empty list gives [].
		String str_sort = "[";
		for (int i = 0; i < list.size(); i++) {
			ChannelItemEntity entity = list.get(i);
			str_sort += "{" + "\"id\":" + entity.id + "," + "\"sort\":" + i
					+ "," + "\"hide\":" + entity.getIsHide() + "" + "}";
			// A comma follows every item except the last, so the array has no trailing separator.
			if (i != list.size() - 1) {
				str_sort += ",";
			}
		}
		str_sort += "]";
		HashMap<String, String> params = new HashMap<String, String>();
		// The whole array is a single query value, so getMethod URL-encodes its quotes, braces and
		// commas.
		params.put("ids", str_sort + "");
		return getMethod("/main/sort", params);
	}

	/**
	 * 获取详情
	 * */
	public RestEntity infoDetail(String id, String type) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mid", id + "");
		params.put("type", type + "");
		return getMethod("/main/detail", params);
	}

	/**
	 * 文章报错
	 * */
	public RestEntity articleError(String mid, ArrayList<String> list,
			String content) {

		// Builds the reason list with 1-based bug_id numbers and each name inserted as is, without
		// quotes: ["x","y"] gives [{bug_id:1,bug_name:x},{bug_id:2,bug_name:y}].
		String reasons = "";
		reasons += "[";
		for (int i = 0; i < list.size(); i++) {
			reasons += "{";
			reasons += "bug_id:" + (i + 1);
			reasons += ",bug_name:" + list.get(i);
			reasons += "}";
			if (i != list.size() - 1) {
				reasons += ",";
			}
		}
		reasons += "]";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mid", mid);
		params.put("reasons", reasons);
		params.put("content", content);
		// Sent as a GET, so mid, the reason list and the free-text content are all URL-encoded
		// into the query.
		return getMethod("/main/bug", params);
	}

	/**
	 * 获取评论数量
	 * */
	public RestEntity infoCommentsNums(String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mid", id + "");
		return getMethod("/main/comment_count", params);
	}

	/**
	 * 首页头条列表
	 * */
	public RestEntity homeInfoList() {
		HashMap<String, String> params = new HashMap<String, String>();
		// A fixed count of 10 with no page parameter.
		params.put("limit", "10");
		return getMethod("/main/index_info", params);
	}

	/**
	 * 发表评论
	 * */
	public RestEntity writeComment(String id, String type, String comment) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("type", type);
		params.put("os", "1");
		params.put("content", comment);
		return getMethod("/main/comment", params);
	}

	/**
	 * 我的评论
	 * */
	public RestEntity commentList(String p, String limit) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("p", p);
		params.put("limit", limit);
		return getMethod("/main/my_comment", params);
	}

	/**
	 * 他人评论
	 * */
	public RestEntity hisCommentList(String id, String p, String limit) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", id);
		params.put("p", p);
		params.put("limit", limit);
		return getMethod("/main/his_comment", params);
	}

	/**
	 * 评论列表
	 * */
	public RestEntity infoCommentList(String id, String p) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("p", p);
		return getMethod("/main/info_comment", params);
	}

	/**
	 * 点赞
	 * */
	public RestEntity dianzan(String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		return getMethod("/main/like", params);
	}

	/**
	 * 举报评论
	 * */
	public RestEntity commentsReport(String upid, String reason) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("upid", upid);
		params.put("reason", reason);
		return getMethod("/main/report", params);
	}

	/**
	 * 首页便民热点
	 * */
	public RestEntity homeHotBianmin() {
		return getMethod("/common/easy_hot", null);
	}

	/**
	 * 首页轮播
	 * */
	public RestEntity homeCarouse() {
		return getMethod("/main/loop", null);
	}

	/**
	 * 搜索
	 * */
	public RestEntity infoSearch(String key, String p, String limit) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keyword", key + "");
		params.put("p", p + "");
		params.put("limit", limit + "");
		return getMethod("/main/search", params);
	}

	/**
	 * 搜索记录
	 * */
	public RestEntity searchHistory() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Always asks for the first page of 10 entries.
		params.put("p", "1");
		params.put("limit", "10");
		return getMethod("/main/search_history", params);
	}

	/**
	 * 浏览记录
	 * */
	public RestEntity readHistory(String page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("p", page);
		params.put("limit", "10");
		return getMethod("/main/read_history", params);
	}

	/**
	 * 专题列表
	 * */
	public RestEntity zhuantiList(String special, String page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("special", special);
		params.put("p", page);
		params.put("limit", "10");
		return getMethod("/main/special_list", params);
	}

	/**
	 * 检查版本
	 * */
	public RestEntity checkVersion(String version) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "1");
		params.put("version", version);
		return getMethod("/common/version", params);
	}

	/**
	 * 修改昵称
	 * */
	public RestEntity changeNickname(String nickname) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("nickname", nickname);
		// Uses the /user/headpic path, the same one changeTouxiang returns.
		return getMethod("/user/headpic", params);
	}

	/**
	 * 修改性别
	 * */
	public RestEntity changeSexy(String type) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		return getMethod("/user/change_sex", params);
	}

	/**
	 * 修改头像
	 * */
	public String changeTouxiang() {
		// Returns only the full URL string rather than a RestEntity, so no method or parameters
		// are attached.
		return getURL("/user/headpic");
	}

	/**
	 * 意见反馈
	 * */
	public String feedBack() {
		// Like changeTouxiang, this returns just the URL for the path.
		return getURL("/common/feedback");
	}

}
