/*
 * Static builders that each add one server command and its fields to a caller-supplied JSONObject
 * and return that same object, so the result can go straight into
 * HttpRequestByVolley.buildGetRequest. The head is changed in place and is expected to come fresh
 * from initPublicParm, which already carries the shared device fields and token. Reusing one head
 * for two builders would leave keys of the first command in the second body, because put only
 * replaces keys with the same name. A null argument makes org.json's put remove that key, so the
 * key is left out rather than sent as JSON null.
 */
package com.shop.preferential.http;

import com.shop.preferential.pojo.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelp {
/**
 * Arguments map to keys by position, not by name: n becomes nickname and yanStr becomes authCode.
 */
public static JSONObject registerNet(JSONObject head,String name,String password,String invite,String n, String yanStr){
	try {
		head.put("command", "register");
		head.put("userName", name);
		head.put("password", password);
		head.put("userInvite", invite);
		head.put("nickname", n);
		head.put("authCode", yanStr);
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return head;
}
	/**
	 * The password string is put as given, with no transformation here.
	 */
	public static JSONObject loginNet(JSONObject head,String name,String password){
		try {
			head.put("command", "login");
			head.put("userName", name);
			head.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return head;
	}
	/**
	 * Shares the expenditure command with getMoneyNet but carries tradeType and merchantId instead
	 * of token, password and alipay; per is sent as hcoinsMoney.
	 */
	public static JSONObject expenditureNet(JSONObject head,String id, String per, String type, String tradeType, String seller){
		try {
			head.put("command", "expenditure");
			head.put("personId", id);
			head.put("hcoinsMoney", per);
			head.put("hcoinsType", type);
			head.put("tradeType", tradeType);
			head.put("merchantId", seller);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return head;
	}
	/**
	 * Sends command changeCity; log, lat and findSize are strings, so any numeric formatting is up
	 * to the caller.
	 */
	public static JSONObject hotNet(JSONObject head, String log, String lat,String areaId,String findSize,String areaName){
		try {
			head.put("command", "changeCity");
			head.put("log", log);
			head.put("lat", lat);
			head.put("areaId", areaId);
			head.put("findSize", findSize);
			head.put("areaName", areaName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return head;
	}
	/**
	 * The areaId argument is sent as merchantId.
	 */
	public static JSONObject detailNet(JSONObject head,String areaId,String personId){
		try {
			head.put("command", "merchantShow");
			head.put("merchantId", areaId);
			head.put("personId", personId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return head;
	}
	/**
	 * Callers pass maxResult before pageIndex, the reverse of the put order, which does not matter
	 * in the JSON body. The fields match recomNet exactly and only the command differs.
	 */
	public static JSONObject sellerListNet(JSONObject head,String log,String lat,String areaId,String maxResult,String pageIndex,String classifyId,String order,String distance,String areaName,String search){
		try {
			head.put("command", "merchantList");
			head.put("log", log);
			head.put("lat", lat);
			head.put("areaId", areaId);
			head.put("pageIndex", pageIndex);
			head.put("maxResult", maxResult);
			head.put("classifyId", classifyId);
			head.put("order", order);
			head.put("distance", distance);
			head.put("areaName", areaName);
			head.put("search", search);
		} catch (JSONException e) {
		}
		return head;
	}
	/**
	 * Sends the same ten fields as sellerListNet under command recommend; recommendListNet uses
	 * the same command with only the location and paging fields.
	 */
	public static JSONObject recomNet(JSONObject head,String log,String lat,String areaId,String maxResult,String pageIndex,String classifyId,String order,String distance,String areaName,String search){
		try {
			head.put("command", "recommend");
			head.put("log", log);
			head.put("lat", lat);
			head.put("areaId", areaId);
			head.put("pageIndex", pageIndex);
			head.put("maxResult", maxResult);
			head.put("classifyId", classifyId);
			head.put("order", order);
			head.put("distance", distance);
			head.put("areaName", areaName);
			head.put("search", search);
		} catch (JSONException e) {
		}
		return head;
	}
	/**
	 * Location plus paging only: unlike sellerListNet, there are no classifyId, order, distance or
	 * search keys.
	 */
	public static JSONObject discountListNet(JSONObject head,String log,String lat,String areaId,String maxResult,String pageIndex,String areaName){
		try {
			head.put("command", "discountList");
			head.put("log", log);
			head.put("lat", lat);
			head.put("areaId", areaId);
			head.put("pageIndex", pageIndex);
			head.put("maxResult", maxResult);
			head.put("areaName", areaName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return head;
	}
	/**
	 * Same command as recomNet but with only location and paging keys; with a fresh head,
	 * recomNet's filter keys are simply absent.
	 */
	public static JSONObject recommendListNet(JSONObject head,String log,String lat,String areaId,String maxResult,String pageIndex,String areaName){
		try {
			head.put("command", "recommend");
			head.put("log", log);
			head.put("lat", lat);
			head.put("areaId", areaId);
			head.put("pageIndex", pageIndex);
			head.put("maxResult", maxResult);
			head.put("areaName", areaName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return head;
	}
	/**
	 * Only the command is added, so the request carries just the shared fields from initPublicParm
	 * besides it.
	 */
	public static JSONObject cityNet(JSONObject head){
		try {
			head.put("command", "cityList");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return head;
	}
	/**
	 * Like cityNet, this is a command-only request.
	 */
	public static JSONObject classListNet(JSONObject head){
		try {
			head.put("command", "classifyList");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return head;
	}
	/**
	 * evaluateImages is always sent as an empty string, and the token argument replaces the one
	 * initPublicParm already put in the head.
	 */
	public static JSONObject saveEvaluateNet(JSONObject head,String personId, String token, String hcoinsId, String evaluateServe,String evaluateContent,String evaluateMoney){
		try {
			head.put("command", "saveEvaluate");
			head.put("personId", personId);
			head.put("token", token);
			head.put("hcoinsId", hcoinsId);
			head.put("evaluateServe", evaluateServe);
			head.put("evaluateMoney", evaluateMoney);
			head.put("evaluateContent", evaluateContent);
			head.put("evaluateImages", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return head;
	}
/**
 * Needs personId and token; the token given here overwrites the shared token key.
 */
public static JSONObject findMoneyNet(JSONObject head,String personId,String token){
	try {
		head.put("command", "findMoney");
		head.put("personId", personId);
		head.put("token", token);
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return head;
}
	/**
	 * Same expenditure command as expenditureNet, but hcoinsType is fixed to the literal 1602, and
	 * the amount, password and alipay account come from the caller.
	 */
	public static JSONObject getMoneyNet(JSONObject head,String personId,String token,String money,String password,String alipay ){
		try {
			head.put("command", "expenditure");
			head.put("personId", personId);
			head.put("token", token);
			head.put("hcoinsType", "1602");
			head.put("hcoinsMoney", money);
			head.put("password", password);
			head.put("alipay", alipay);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return head;
	}
	/**
	 * concernNet and concerNet differ by one letter: this one sends saveFocus with a merchantId,
	 * while the other lists focus entries page by page.
	 */
	public static JSONObject concernNet(JSONObject head,String personId,String token,String merchantId){
		try {
			head.put("command", "saveFocus");
			head.put("personId", personId);
			head.put("token", token);
			head.put("merchantId", merchantId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return head;
	}
	/**
	 * Paged request: maxResult comes before pageIndex in the arguments.
	 */
	public static JSONObject concerNet(JSONObject head,String personId,String token,String maxResult,String pageIndex){
		try {
			head.put("command", "focusList");
			head.put("personId", personId);
			head.put("token", token);
			head.put("pageIndex", pageIndex);
			head.put("maxResult", maxResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return head;
	}
	/**
	 * Adds tradeType to the usual personId, token and paging keys.
	 */
	public static JSONObject myConsumeNet(JSONObject head,String personId,String token,String maxResult,String pageIndex,String tradeType){
		try {
			head.put("command", "myConsume");
			head.put("personId", personId);
			head.put("token", token);
			head.put("tradeType", tradeType);
			head.put("pageIndex", pageIndex);
			head.put("maxResult", maxResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return head;
	}
	public static JSONObject modifyNet(JSONObject head,UserInfo userInfo) throws Exception {
		try {
			head.put("command", "myConsume");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return head;
	}
	/**
	 * Six-string overload that sends tradersPassword with a protectKey/protectVal pair alongside
	 * the old and new password. The four-string overload further down sends resetPwd instead, so
	 * the argument count picks the command.
	 */
	public static JSONObject passwordNet(JSONObject head,String personId,String token,String protectKey,String protectVal,String oldPassword,String password){
		try {
			head.put("command", "tradersPassword");
			head.put("personId", personId);
			head.put("token", token);
			head.put("protectKey", protectKey);
			head.put("protectVal", protectVal);
			head.put("oldPassword", oldPassword);
			head.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return head;
	}
	/**
	 * Sends setProtect with protectKey and protectVal plus password, the same pair that the
	 * six-argument passwordNet carries.
	 */
	public static JSONObject protectNet(JSONObject head,String personId,String token,String protectKey,String protectVal,String password){
		try {
			head.put("command", "setProtect");
			head.put("personId", personId);
			head.put("token", token);
			head.put("protectKey", protectKey);
			head.put("protectVal", protectVal);
			head.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return head;
	}
	/**
	 * Same personId, token and paging keys as myFootNet and myFriendNet, differing only in the
	 * command.
	 */
	public static JSONObject myExtractNet(JSONObject head,String personId,String token,String maxResult,String pageIndex){
		try {
			head.put("command", "myExtract");
			head.put("personId", personId);
			head.put("token", token);
			head.put("pageIndex", pageIndex);
			head.put("maxResult", maxResult);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return head;
	}
	/**
	 * suggestion is sent under content and tel under personTel.
	 */
	public static JSONObject feedbackNet(JSONObject head,String personId,String token,String suggestion,String tel){
		try {
			head.put("command", "feedback");
			head.put("personId", personId);
			head.put("token", token);
			head.put("content", suggestion);
			head.put("personTel", tel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return head;
	}
	public static JSONObject myFootNet(JSONObject head,String personId,String token,String maxResult,String pageIndex){
		try {
			head.put("command", "myFootprint");
			head.put("personId", personId);
			head.put("token", token);
			head.put("pageIndex", pageIndex);
			head.put("maxResult", maxResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return head;
	}
	/**
	 * All values come from UserInfo getters, so userInfo must be non-null, and a getter result of
	 * null drops that key.
	 */
	public static JSONObject updPersonNet(JSONObject head,UserInfo userInfo){
		try {
			head.put("command", "updPerson");
			head.put("personId", userInfo.getPersonId());
			head.put("token", userInfo.getToken());

			head.put("nickname", userInfo.getNickname());
			head.put("personSex", userInfo.getPersonSex());
			head.put("personBirthday", userInfo.getPersonBirthday());
			head.put("personImage", userInfo.getPersonImage());
			head.put("personAddress", userInfo.getPersonAddress());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return head;
	}
	public static JSONObject startUpNet(JSONObject head){
		try {
			head.put("command", "startUp");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return head;
	}
	/**
	 * The type argument is sent under the search key.
	 */
	public static JSONObject sendMsgNet(JSONObject head,String name,String type){
		try {
			head.put("command", "sendMsg");
			head.put("userName", name);
			head.put("search", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return head;
	}

	/**
	 * Paired with retrievePwdNet2 through userName: this one sends retrievePwd with the auth code,
	 * and the other sends retrievePwdLash with the new password.
	 */
	public static JSONObject retrievePwdNet1(JSONObject head,String name,String authCode){
		try {
			head.put("command", "retrievePwd");
			head.put("userName", name);
			head.put("authCode", authCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return head;
	}
	public static JSONObject retrievePwdNet2(JSONObject head,String name,String password){
		try {
			head.put("command", "retrievePwdLash");
			head.put("userName", name);
			head.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return head;
	}
	public static JSONObject myFriendNet(JSONObject head,String personId,String token,String maxResult,String pageIndex){
		try {
			head.put("command", "myFriend");
			head.put("personId", personId);
			head.put("token", token);
			head.put("pageIndex", pageIndex);
			head.put("maxResult", maxResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return head;
	}
	/**
	 * Four-string overload that sends resetPwd with the old and new password and no protect
	 * fields.
	 */
	public static JSONObject passwordNet(JSONObject head,String personId,String token,String oldPassword,String password){
		try {
			head.put("command", "resetPwd");
			head.put("personId", personId);
			head.put("token", token);
			head.put("oldPassword", oldPassword);
			head.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return head;
	}
}
