/*
 * Builds one request per server API call and returns the parsed reply. Each public method creates
 * a new Entity_DJson, sets the api code on its head and fills its body. For a GET call the body
 * gets a finished query URL under "strurl". For a POST call it gets form fields and a list of
 * files. The request then goes to sendMessageGET or sendMessagePOST, except in sendPic. Those two
 * check connectivity: online they send the request, store any non-empty reply under the request's
 * toJson string and parse it; offline they look up the reply stored under that same string. A null
 * return means the reply was empty or missing, or the call threw.
 */
package com.norrono.net;

import android.util.Log;

import com.norrono.base.Base_Session;
import com.norrono.entities.Entity_DHead;
import com.norrono.entities.Entity_DJson;
import com.norrono.entities.Entity_Essay;
import com.norrono.entities.Entity_User;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods and no fields. Apart from the objects returned by
 * Net_OfflineManager.getInstance and Base_Session.getInstance, calls share no state.
 */
public final class Net_Client {

	/**
	 * api_00021:用户注册
	 * 
	 * @param num
	 *            用户ID
	 * @param pwd
	 *            密码
	 */
	public static Entity_DJson Register(String num, String pwd) {
		Entity_DJson sendDJson = new Entity_DJson();
		try {
			// The head's api code and the body's fields belong to the request object that the
			// sender converts with toJson and toBytes. Fill them completely before the send call.
			sendDJson.getHead().setApiCode("api_00021");

			sendDJson.getBody().put("userid", num);
			sendDJson.getBody().put("passwd", pwd);
			// userid and pwd are appended to the query as given, without URLEncoder. The body also
			// keeps them under "userid" and "passwd".
			sendDJson.getBody().put("strurl",
					"http://api.easyzw.com/index.php?apicode=api_00021&userid="
							+ num + "&password=" + pwd);
			// sendMessageGET returns a new parsed object, or null, in place of the request. The
			// caller never gets its own request object back.
			sendDJson = sendMessageGET(sendDJson);
		} catch (Exception e) {
			// Reached only when building the request throws. sendMessageGET catches its own
			// exceptions, so a failed send shows up as a null from the line above instead.
			sendDJson = null;
			Log.d("ERROR", "NetClientJ_Register(user) " + e);
		}

		return sendDJson;
	}

	/**
	 * api_00013:用户登录
	 * 
	 * @param user
	 *            用户对象实体
	 */
	public static Entity_DJson Login(Entity_User user) {

		Entity_DJson sendDJson = new Entity_DJson();
		try {
			sendDJson.getHead().setApiCode("api_00013");
			// The body records getUserName under "username". The URL sends getUserId under
			// "userid", with getPassWord under "password".
			sendDJson.getBody().put("username", user.getUserName());
			sendDJson.getBody().put("passwd", user.getPassWord());
			sendDJson.getBody()
					.put("strurl",
							"http://api.easyzw.com/index.php?apicode=api_00013&userid="
									+ user.getUserId() + "&password="
									+ user.getPassWord());
			sendDJson = sendMessageGET(sendDJson);
		} catch (Exception e) {
			sendDJson = null;

			Log.d("ERROR", "NetClientJ_Login(user) " + e);
		}

		return sendDJson;
	}

	/**
	 * api_00032:QQ登录
	 * 
	 * @param OpenId
	 * @param AvatarsUrl
	 *            头像地址
	 * @param UserName
	 *            昵称
	 */
	public static Entity_DJson QQLogin(String OpenId, String AvatarsUrl,
			String UserName) {

		Entity_DJson sendDJson = new Entity_DJson();
		try {
			sendDJson.getHead().setApiCode("api_00032");
			String strurl = "http://api.easyzw.com/index.php?apicode=api_00032";
			// Each parameter is added only when non-empty. A null argument makes isEmpty throw,
			// and the catch turns that into a null return. Example: OpenId "a1", AvatarsUrl "",
			// UserName "ab" gives a query of apicode=api_00032&openid=a1&username=ab.
			if (!OpenId.isEmpty()) {
				strurl += "&openid=" + OpenId;
			}
			if (!AvatarsUrl.isEmpty()) {
				strurl += "&avatars=" + AvatarsUrl;
			}
			if (!UserName.isEmpty()) {
				// Only the user name is UTF-8 URL-encoded. The openid and the avatar address are
				// appended as given.
				strurl += "&username=" + URLEncoder.encode(UserName, "utf-8");
			}
			sendDJson.getBody().put("strurl", strurl);
			sendDJson = sendMessageGET(sendDJson);
		} catch (Exception e) {
			sendDJson = null;

			Log.d("ERROR",
					"NetClientJ_QQLogin(openId, nickName, avatarsUrl) " + e);
		}

		return sendDJson;
	}

	/**
	 * api_00022:用户重置密码
	 * 
	 * @param userid
	 * @param pwd
	 *            新密码
	 */
	public static Entity_DJson ResetPWD(String userid, String pwd) {
		Entity_DJson sendDJson = new Entity_DJson();
		try {
			// Unlike Register, only "strurl" is put into the body. The user id and new password
			// travel in the query alone.
			sendDJson.getHead().setApiCode("api_00022");
			sendDJson.getBody()
					.put("strurl",
							"http://api.easyzw.com/index.php?apicode=api_00022&userid="
									+ userid + "&password=" + pwd);
			sendDJson = sendMessageGET(sendDJson);
		} catch (Exception e) {
			sendDJson = null;

			Log.d("ERROR", "NetClientJ_ResetPWD(user) " + e);
		}

		return sendDJson;
	}

	/**
	 * api_00014:获得用户详细信息
	 */
	public static Entity_DJson GetUserInfo(String userid) {
		Entity_DJson pic = new Entity_DJson();
		try {

			// Plain GET pattern: the api code plus the user id, with no optional parameters.
			pic.getHead().setApiCode("api_00014");
			pic.getBody()
					.put("strurl",
							"http://api.easyzw.com/index.php?apicode=api_00014&userid="
									+ userid);
			pic = sendMessageGET(pic);

		} catch (Exception e) {
			pic = null;

			Log.d("ERROR", "NetClientJ_GetUserInfo(user) " + e);

		}

		return pic;

	}

	/**
	 * 获得收货地址
	 */
	public static Entity_DJson GetAddress(String userid) {
		Entity_DJson pic = new Entity_DJson();
		try {

			// Reads with api_00017. CUserAddress writes with api_00018 and DUserAddress uses
			// api_00019, all keyed by the same user id parameter.
			pic.getHead().setApiCode("api_00017");
			pic.getBody()
					.put("strurl",
							"http://api.easyzw.com/index.php?apicode=api_00017&userid="
									+ userid);
			pic = sendMessageGET(pic);

		} catch (Exception e) {
			pic = null;

			Log.d("ERROR", "NetClientJ_GetUserInfo(user) " + e);

		}

		return pic;
	}

	/**
	 * api_00016:更改用户昵称
	 */
	public static Entity_DJson CNickname(String userid, String nickname) {

		Entity_DJson sendDJson = new Entity_DJson();
		try {
			sendDJson.getHead().setApiCode("api_00016");

			// Besides the URL, the body keeps "userid" and "nickNameNew". In the query only the
			// nickname is URL-encoded.
			sendDJson.getBody().put("userid", userid);
			sendDJson.getBody().put("nickNameNew", nickname);
			sendDJson.getBody()
					.put("strurl",
							"http://api.easyzw.com/index.php?apicode=api_00016&userid="
									+ userid
									+ "&nickNameNew="
									+ URLEncoder.encode(nickname, "utf-8"));
			sendDJson = sendMessageGET(sendDJson);
		} catch (Exception e) {
			sendDJson = null;

			Log.d("ERROR", "NetClientJ_CNickname(user) " + e);
		}

		return sendDJson;
	}

	/**
	 * api_00018:修改用户收货地址
	 */
	public static Entity_DJson CUserAddress(String userid,
			Map<String, String> data) {

		Entity_DJson sendDJson = new Entity_DJson();
		try {
			sendDJson.getHead().setApiCode("api_00018");
			// data must contain recivname, Prov, city, region and address. URLEncoder.encode on
			// the null from a missing key throws, and the method then returns null. recivtel is
			// appended without encoding, so a missing recivtel becomes the text "null" through
			// string concatenation.
			sendDJson.getBody()
					.put("strurl",
							"http://api.easyzw.com/index.php?apicode=api_00018&userid="
									+ userid
									+ "&recivname="
									+ URLEncoder
											.encode(data.get("recivname"),
													"utf-8")
									+ "&recivtel="
									+ data.get("recivtel")
									+ "&Prov="
									+ URLEncoder.encode(data.get("Prov"),
											"utf-8")
									+ "&city="
									+ URLEncoder.encode(data.get("city"),
											"utf-8")
									+ "&region="
									+ URLEncoder.encode(data.get("region"),
											"utf-8")
									+ "&address="
									+ URLEncoder.encode(data.get("address"),
											"utf-8"));
			sendDJson = sendMessageGET(sendDJson);
		} catch (Exception e) {
			sendDJson = null;
			Log.d("ERROR", "NetClientJ_CUserAddress(userid) " + e);
		}

		return sendDJson;
	}

	/**
	 * api_00019:删除用户地址
	 */
	public static Entity_DJson DUserAddress(String userid) {

		Entity_DJson sendDJson = new Entity_DJson();
		try {
			// Only the user id is sent. The query names no particular address.
			sendDJson.getHead().setApiCode("api_00019");

			sendDJson.getBody()
					.put("strurl",
							"http://api.easyzw.com/index.php?apicode=api_00019&userid="
									+ userid);
			sendDJson = sendMessageGET(sendDJson);
		} catch (Exception e) {
			sendDJson = null;
			Log.d("ERROR", "NetClientJ_CUserAddress(userid) " + e);
		}

		return sendDJson;
	}

	/**
	 * api_00015:用户更换头像
	 * 
	 * @param userid
	 * @param u
	 *            头像图片文件
	 */
	public static Entity_DJson CUserIcon(String userid, File u) {

		Entity_DJson pic = new Entity_DJson();
		try {

			// No "strurl" is set. sendMessagePOST posts to the session's POST URL instead, so the
			// api code is repeated as the "apicode" form field next to "userid".
			pic.getHead().setApiCode("api_00015");
			pic.getBody().put("apicode", "api_00015");
			pic.getBody().put("userid", userid);

			// The single image is wrapped in a list because sendMessagePOST takes a list.
			// "avatars" is the field name passed along with it.
			List<File> uList = new ArrayList<File>();
			uList.add(u);
			pic = sendMessagePOST(uList, "avatars", pic);

		} catch (Exception e) {
			pic = null;

			Log.d("ERROR", "NetClientJ_CUserIcon(userid) " + e);
		}

		return pic;
	}

	/**
	 * api_00001:获得表演频道图片资讯
	 */
	public static Entity_DJson GetPicForPerform() {
		Entity_DJson pic = new Entity_DJson();
		try {

			// No parameters, so every call builds the same request. Offline, every call reads the
			// same stored reply.
			pic.getHead().setApiCode("api_00001");
			pic.getBody().put("strurl",
					"http://api.easyzw.com/index.php?apicode=api_00001");
			pic = sendMessageGET(pic);

		} catch (Exception e) {
			pic = null;

			Log.d("ERROR", "NetClientJ_GetPicForPerform() " + e);
		}

		return pic;
	}

	/**
	 * api_00025:获得专题文章列表
	 * 
	 * @param page
	 * @param pagesize
	 */
	public static Entity_DJson GetSubjectEssay(String classid, int page,
			int pagesize) {
		Entity_DJson pic = new Entity_DJson();
		try {

			pic.getHead().setApiCode("api_00025");
			// classid is sent under the "keywords" parameter.
			String strUrl = "http://api.easyzw.com/index.php?apicode=api_00025&keywords="
					+ classid;

			// Paging rule used throughout this class: page and pagesize are appended only when
			// greater than zero. Example: page 2 and pagesize 0 give "&keywords=<classid>&page=2"
			// with no pagesize.
			if (page > 0) {
				strUrl += "&page=" + page;
			}

			if (pagesize > 0) {
				strUrl += "&pagesize=" + pagesize;
			}

			pic.getBody().put("strurl", strUrl);
			pic = sendMessageGET(pic);

		} catch (Exception e) {
			pic = null;

			Log.d("ERROR", "NetClientJ_GetEssayClass() " + e);
		}

		return pic;
	}

	/**
	 * api_00037:获得自书类别
	 * 
	 * @param page
	 * @param pagesize
	 */
	public static Entity_DJson GetzishuEssay(String channelid, int flag,
			int page, int pagesize) {
		Entity_DJson pic = new Entity_DJson();
		try {

			pic.getHead().setApiCode("api_00037");
			String strUrl = "http://api.easyzw.com/index.php?apicode=api_00037";

			// channelid is checked with isEmpty, so null throws and the method returns null. flag,
			// page and pagesize are each dropped when zero or negative. Example: "", 3, 1, 20
			// gives apicode=api_00037&flag=3&page=1&pagesize=20.
			if (!channelid.isEmpty()) {
				strUrl += "&keywords=" + channelid;
			}
			if (flag > 0) {
				strUrl += "&flag=" + flag;
			}
			if (page > 0) {
				strUrl += "&page=" + page;
			}

			if (pagesize > 0) {
				strUrl += "&pagesize=" + pagesize;
			}

			pic.getBody().put("strurl", strUrl);
			pic = sendMessageGET(pic);

		} catch (Exception e) {
			pic = null;

			Log.d("ERROR", "NetClientJ_GetEssayClass() " + e);
		}

		return pic;
	}

	/**
	 * api_00025:获得专题文章列表
	 * 
	 * @param page
	 * @param pagesize
	 */
	public static Entity_DJson GetEssaySubjectList_Class(String keywords,
			String ClassId, int page, int pagesize) {
		Entity_DJson pic = new Entity_DJson();
		try {

			pic.getHead().setApiCode("api_00025");
			// reid and keywords are always present in the query, even when empty, because no
			// isEmpty check guards them.
			String strUrl = "http://api.easyzw.com/index.php?apicode=api_00025&reid="
					+ ClassId + "&keywords=" + keywords;
			if (page > 0) {
				strUrl += "&page=" + page;
			}

			if (pagesize > 0) {
				strUrl += "&pagesize=" + pagesize;
			}

			pic.getBody().put("strurl", strUrl);
			pic = sendMessageGET(pic);

		} catch (Exception e) {
			pic = null;

			Log.d("ERROR", "NetClientJ_GetEssayClass() " + e);
		}

		return pic;
	}

	/**
	 * api_00025:获得专题文章列表
	 * 
	 * @param Digital
	 * @param page
	 * @param pagesize
	 */
	public static Entity_DJson GetEssaySubjectList_Digit(String keywords,
			String Digital, int page, int pagesize) {
		Entity_DJson pic = new Entity_DJson();
		try {

			pic.getHead().setApiCode("api_00025");
			// Digital is sent as the "flag" parameter, next to keywords.
			String strUrl = "http://api.easyzw.com/index.php?apicode=api_00025&keywords="
					+ keywords + "&flag=" + Digital;
			if (page > 0) {
				strUrl += "&page=" + page;
			}

			if (pagesize > 0) {
				strUrl += "&pagesize=" + pagesize;
			}

			pic.getBody().put("strurl", strUrl);
			pic = sendMessageGET(pic);

		} catch (Exception e) {
			pic = null;

			Log.d("ERROR", "NetClientJ_GetEssayClass() " + e);
		}

		return pic;
	}

	/**
	 * api_00025:获得专题文章列表
	 * 
	 * @param Digital,ClassId
	 * @param page
	 * @param pagesize
	 */
	public static Entity_DJson GetEssaySubjectList_ClassWithDigit(
			String keywords, String ClassId, String Digital, int page,
			int pagesize) {
		Entity_DJson pic = new Entity_DJson();
		try {

			pic.getHead().setApiCode("api_00025");
			// The api_00025 list methods differ mainly in which of reid, keywords, typeid and flag
			// they place in the base URL. This one fixes reid, keywords and flag.
			String strUrl = "http://api.easyzw.com/index.php?apicode=api_00025&reid="
					+ ClassId + "&keywords=" + keywords + "&flag=" + Digital;
			if (page > 0) {
				strUrl += "&page=" + page;
			}

			if (pagesize > 0) {
				strUrl += "&pagesize=" + pagesize;
			}

			pic.getBody().put("strurl", strUrl);
			pic = sendMessageGET(pic);

		} catch (Exception e) {
			pic = null;

			Log.d("ERROR", "NetClientJ_GetEssayClass() " + e);
		}

		return pic;
	}

	/**
	 * api_00025:获得专题文章列表
	 */
	public static Entity_DJson GetEssaySubjectListAll(String KeyWord,
			String ClassId, String ClassId2, String Digital, int page,
			int pagesize) {
		Entity_DJson pic = new Entity_DJson();
		try {

			pic.getHead().setApiCode("api_00025");
			// ClassId goes to reid and ClassId2 to typeid. All four filters are appended even when
			// empty, unlike GetEssayByCount, which skips empty ones.
			String strUrl = "http://api.easyzw.com/index.php?apicode=api_00025&reid="
					+ ClassId
					+ "&keywords="
					+ KeyWord
					+ "&typeid="
					+ ClassId2 + "&flag=" + Digital;
			if (page > 0) {
				strUrl += "&page=" + page;
			}

			if (pagesize > 0) {
				strUrl += "&pagesize=" + pagesize;
			}

			pic.getBody().put("strurl", strUrl);
			pic = sendMessageGET(pic);

		} catch (Exception e) {
			pic = null;

			Log.d("ERROR", "NetClientJ_GetEssayClass() " + e);
		}

		return pic;
	}

	/**
	 * api_00003:获得推荐
	 * 
	 * @param page
	 * @param pagesize
	 */
	public static Entity_DJson GetRecommand(int page, int pagesize) {
		Entity_DJson pic = new Entity_DJson();
		try {

			pic.getHead().setApiCode("api_00003");
			// Has no filter parameters. Only the optional paging can change the URL.
			String strUrl = "http://api.easyzw.com/index.php?apicode=api_00003";

			if (page > 0) {
				strUrl += "&page=" + page;
			}

			if (pagesize > 0) {
				strUrl += "&pagesize=" + pagesize;
			}

			pic.getBody().put("strurl", strUrl);
			pic = sendMessageGET(pic);

		} catch (Exception e) {
			pic = null;

			Log.d("ERROR", "NetClientJ_GetRecommand() " + e);
		}

		return pic;
	}

	/**
	 * api_00008:获得文章内容
	 * 
	 * @param zID
	 *            文章ID
	 * @param imei
	 * @param cuserid
	 *            为"10000"时不传用户ID
	 */
	public static Entity_DJson GetEssayContent(String zID, String imei,
			String cuserid) {

		Entity_DJson pic = new Entity_DJson();
		try {

			pic.getHead().setApiCode("api_00008");
			// zid and imei are always sent. The user id is added below only in some cases.
			String strUrl = "http://api.easyzw.com/index.php?apicode=api_00008&zid="
					+ zID + "&imei=" + imei;

			// The text "10000" suppresses the userid parameter. Example: cuserid "10000" gives
			// only zid and imei; any other value, including "", is appended as "&userid=<value>".
			// A null cuserid throws on equals, and the method returns null.
			if (!cuserid.equals("10000")) {
				strUrl += "&userid=" + cuserid;
			}
			pic.getBody().put("strurl", strUrl);
			pic = sendMessageGET(pic);

		} catch (Exception e) {
			pic = null;

			Log.d("ERROR", "NetClientJ_GetEssayContent() " + e);
		}

		return pic;

	}

	/**
	 * api_00012:获得评论列表
	 * 
	 * @param zID
	 *            文章ID
	 * @param page
	 * @param pagesize
	 */
	public static Entity_DJson GetEssayComments(String zID, int page,
			int pagesize) {

		Entity_DJson pic = new Entity_DJson();
		try {

			pic.getHead().setApiCode("api_00012");
			// Comments are selected only by article id, with the usual optional paging.
			String strUrl = "http://api.easyzw.com/index.php?apicode=api_00012&zid="
					+ zID;

			if (page > 0) {
				strUrl += "&page=" + page;
			}

			if (pagesize > 0) {
				strUrl += "&pagesize=" + pagesize;
			}

			pic.getBody().put("strurl", strUrl);
			pic = sendMessageGET(pic);

		} catch (Exception e) {
			pic = null;

			Log.d("ERROR", "NetClientJ_GetEssayComments() " + e);
		}

		return pic;

	}

	/**
	 * api_00011:发表评论
	 * 
	 * @param comment
	 *            评论内容
	 */
	public static Entity_DJson SubmitComment(String zID, String comment,
			String userid) {
		Entity_DJson pic = new Entity_DJson();
		try {

			pic.getHead().setApiCode("api_00011");
			// zid and userid are appended as given. The comment text is UTF-8 URL-encoded, so a
			// space becomes '+' and each non-ASCII character becomes %XX escapes of its UTF-8
			// bytes.
			String strUrl = "http://api.easyzw.com/index.php?apicode=api_00011&zid="
					+ zID + "&userid=" + userid;
			strUrl += "&comment=" + URLEncoder.encode(comment, "utf-8");

			pic.getBody().put("strurl", strUrl);
			pic = sendMessageGET(pic);

		} catch (Exception e) {
			pic = null;

			Log.d("ERROR", "NetClientJ_SubmitComment() " + e);
		}

		return pic;

	}

	/**
	 * api_00006:获得文章列表
	 * 
	 * @param ClassCode
	 * @param page
	 * @param pagesize
	 */
	public static Entity_DJson GetEssayList(String ClassCode, int page,
			int pagesize) {
		Entity_DJson pic = new Entity_DJson();
		try {

			pic.getHead().setApiCode("api_00006");
			// ClassCode is sent as the "flag" parameter of api_00006.
			String strUrl = "http://api.easyzw.com/index.php?apicode=api_00006&&flag="
					+ ClassCode;

			if (page > 0) {
				strUrl += "&page=" + page;
			}

			if (pagesize > 0) {
				strUrl += "&pagesize=" + pagesize;
			}

			pic.getBody().put("strurl", strUrl);
			pic = sendMessageGET(pic);

		} catch (Exception e) {
			pic = null;

			Log.d("ERROR", "NetClientJ_GetEssayList() " + e);
		}

		return pic;
	}

	/**
	 * api_00007:获得文章列表
	 * 
	 * @param page
	 * @param pagesize
	 * @param classId
	 */
	public static Entity_DJson GetEssayList_Class(int page, int pagesize,
			String classId) {
		Entity_DJson pic = new Entity_DJson();
		try {

			pic.getHead().setApiCode("api_00007");
			// classId is sent as "reid" for api_00007. The following api_00007 methods vary which
			// of reid, typeid and flag they fix.
			String strUrl = "http://api.easyzw.com/index.php?apicode=api_00007&reid="
					+ classId;

			if (page > 0) {
				strUrl += "&page=" + page;
			}

			if (pagesize > 0) {
				strUrl += "&pagesize=" + pagesize;
			}

			pic.getBody().put("strurl", strUrl);
			pic = sendMessageGET(pic);

		} catch (Exception e) {
			pic = null;

			Log.d("ERROR", "NetClientJ_GetEssayList() " + e);
		}

		return pic;
	}

	/**
	 * api_00007:获得文章列表
	 * 
	 * @param page
	 * @param pagesize
	 * @param classId
	 * @param Digit
	 */
	public static Entity_DJson GetEssayList_ClassWithDigit(int page,
			int pagesize, String classId, String Digit) {
		Entity_DJson pic = new Entity_DJson();
		try {

			pic.getHead().setApiCode("api_00007");
			// Fixes both reid and flag, always present even when empty.
			String strUrl = "http://api.easyzw.com/index.php?apicode=api_00007&reid="
					+ classId + "&flag=" + Digit;

			if (page > 0) {
				strUrl += "&page=" + page;
			}

			if (pagesize > 0) {
				strUrl += "&pagesize=" + pagesize;
			}

			pic.getBody().put("strurl", strUrl);
			pic = sendMessageGET(pic);

		} catch (Exception e) {
			pic = null;

			Log.d("ERROR", "NetClientJ_GetEssayList() " + e);
		}

		return pic;
	}

	/**
	 * api_00007:获得文章列表
	 * 
	 * @param Digit
	 * @param page
	 * @param pagesize
	 */
	public static Entity_DJson GetEssayListAll(int page, int pagesize,
			String classId, String classId2, String Digit) {
		Entity_DJson pic = new Entity_DJson();
		try {

			pic.getHead().setApiCode("api_00007");
			// Adds typeid from classId2 between reid and flag.
			String strUrl = "http://api.easyzw.com/index.php?apicode=api_00007&reid="
					+ classId + "&typeid=" + classId2 + "&flag=" + Digit;

			if (page > 0) {
				strUrl += "&page=" + page;
			}

			if (pagesize > 0) {
				strUrl += "&pagesize=" + pagesize;
			}

			pic.getBody().put("strurl", strUrl);
			pic = sendMessageGET(pic);

		} catch (Exception e) {
			pic = null;

			Log.d("ERROR", "NetClientJ_GetEssayList() " + e);
		}

		return pic;
	}

	/**
	 * api_00007:获得文章列表
	 * 
	 * @param Digit
	 * @param page
	 * @param pagesize
	 */
	public static Entity_DJson GetEssayList_Digit(int page, int pagesize,
			String Digit) {
		Entity_DJson pic = new Entity_DJson();
		try {

			pic.getHead().setApiCode("api_00007");
			// Filters by flag alone.
			String strUrl = "http://api.easyzw.com/index.php?apicode=api_00007&flag="
					+ Digit;

			if (page > 0) {
				strUrl += "&page=" + page;
			}

			if (pagesize > 0) {
				strUrl += "&pagesize=" + pagesize;
			}

			pic.getBody().put("strurl", strUrl);
			pic = sendMessageGET(pic);

		} catch (Exception e) {
			pic = null;

			Log.d("ERROR", "NetClientJ_GetEssayList() " + e);
		}

		return pic;
	}

	/**
	 * api_00004:获得主页类别
	 * 
	 * @param Type
	 */
	public static Entity_DJson GetEssayClass(String Type) {
		Entity_DJson pic = new Entity_DJson();
		try {

			pic.getHead().setApiCode("api_00004");
			pic.getBody()
					.put("strurl",
							"http://api.easyzw.com/index.php?apicode=api_00004&pagesize=50&page=1&atype="
									+ Type);
			pic = sendMessageGET(pic);

		} catch (Exception e) {
			pic = null;

			Log.d("ERROR", "NetClientJ_GetEssayClass() " + e);
		}

		return pic;
	}

	/**
	 * Requests api_00030 with no parameters and returns the parsed reply, or null when the reply
	 * is empty, missing offline, or the call throws.
	 */
	public static Entity_DJson getsubject() {
		Entity_DJson pic = new Entity_DJson();
		try {

			pic.getHead().setApiCode("api_00030");
			pic.getBody()
					.put("strurl",
							"http://api.easyzw.com/index.php?apicode=api_00030");
			pic = sendMessageGET(pic);

		} catch (Exception e) {
			pic = null;

			Log.d("ERROR", "NetClientJ_getsubject() " + e);
		}

		return pic;
	}

	/**
	 * api_00005:获得分类列表
	 * 
	 * @param typeID
	 * @param page
	 * @param pagesize
	 */
	public static Entity_DJson GetEssayClassList(String typeID, int page,
			int pagesize) {
		Entity_DJson pic = new Entity_DJson();

		try {

			pic.getHead().setApiCode("api_00005");
			// typeID is sent as "typeid", with the usual optional paging.
			String strUrl = "http://api.easyzw.com/index.php?apicode=api_00005&&typeid="
					+ typeID;

			if (page > 0) {
				strUrl += "&page=" + page;
			}

			if (pagesize > 0) {
				strUrl += "&pagesize=" + pagesize;
			}

			pic.getBody().put("strurl", strUrl);
			pic = sendMessageGET(pic);

		} catch (Exception e) {
			pic = null;

			Log.d("ERROR", "NetClientJ_GetEssayClassList() " + e);
		}

		return pic;
	}

	/**
	 * api_00007:获得文章列表
	 * 
	 * @param Digit
	 * @param Class1
	 * @param page
	 * @param pagesize
	 */
	public static Entity_DJson GetEssayByCount(String Class2, String Class1,
			String Digit, int page, int pagesize) {
		Entity_DJson pic = new Entity_DJson();
		try {

			pic.getHead().setApiCode("api_00007");
			// Starts from the bare api_00007 URL and adds each filter only when non-empty, in the
			// fixed order flag, reid, typeid, then paging. Example: Class2 "7", Class1 "", Digit
			// "2", page 1, pagesize 0 gives apicode=api_00007&flag=2&typeid=7&page=1. Any null
			// string argument throws on isEmpty, giving a null return.
			String strUrl = "http://api.easyzw.com/index.php?apicode=api_00007";
			if (!Digit.isEmpty()) {
				strUrl += "&flag=" + Digit;
			}

			if (!Class1.isEmpty()) {
				strUrl += "&reid=" + Class1;
			}

			if (!Class2.isEmpty()) {
				strUrl += "&typeid=" + Class2;
			}

			if (page > 0) {
				strUrl += "&page=" + page;
			}

			if (pagesize > 0) {
				strUrl += "&pagesize=" + pagesize;
			}

			pic.getBody().put("strurl", strUrl);
			pic = sendMessageGET(pic);

		} catch (Exception e) {
			pic = null;

			Log.d("ERROR", "NetClientJ_GetEssayClassList() " + e);
		}

		return pic;
	}

	/**
	 * api_00010:收藏
	 * 
	 * @param userid
	 * @param zid
	 */
	public static Entity_DJson Collect(String userid,
			String zid, int flag) {

		Entity_DJson pic = new Entity_DJson();
		try {

			// flag is an int and is always appended, including 0. Its value is passed through
			// uninterpreted.
			pic.getHead().setApiCode("api_00010");
			pic.getBody()
					.put("strurl",
							"http://api.easyzw.com/index.php?apicode=api_00010&&userid="
									+ userid + "&zid=" + zid
									+ "&flag=" + flag);
			pic = sendMessageGET(pic);

		} catch (Exception e) {
			pic = null;

			Log.d("ERROR", "NetClientJ_Collect() " + e);
		}

		return pic;
	}

	/**
	 * api_00028:取消收藏
	 * 
	 * @param userid
	 * @param zid
	 */
	public static Entity_DJson CollectCancel(String userid,
			String zid) {

		Entity_DJson pic = new Entity_DJson();
		try {

			// Shares api_00028 with Clear. This call sends zid, while Clear sends "empty" with a
			// class id instead.
			pic.getHead().setApiCode("api_00028");
			pic.getBody()
					.put("strurl",
							"http://api.easyzw.com/index.php?apicode=api_00028&&userid="
									+ userid + "&zid=" + zid);
			pic = sendMessageGET(pic);

		} catch (Exception e) {
			pic = null;

			Log.d("ERROR", "NetClientJ_CollectCancel() " + e);
		}

		return pic;
	}

	/**
	 * api_00009:操作--赞
	 * 
	 * @param zid
	 * @param deviceid
	 */
	public static Entity_DJson Zan(String zid, String deviceid) {

		Entity_DJson pic = new Entity_DJson();
		try {

			// The device id goes under "imei" with the article id. No user id is part of this
			// request.
			pic.getHead().setApiCode("api_00009");
			pic.getBody().put("strurl",
					"http://api.easyzw.com/index.php?apicode=api_00009&&imei="
							+ deviceid + "&zid=" + zid);
			pic = sendMessageGET(pic);

		} catch (Exception e) {
			pic = null;

			Log.d("ERROR", "NetClientJ_Collect() " + e);
		}

		return pic;
	}

	/**
	 * api_00029:意见反馈
	 * 
	 * @param userid
	 *            用户ID
	 * @param message
	 *            意见内容
	 * @param telID
	 *            电话
	 */
	public static Entity_DJson Yjfk(String userid, String message,
			String telID) {
		// 自定义网络访问的值对象
		Entity_DJson vowSendDJson = new Entity_DJson();

		try {
			// 设置通信编码
			vowSendDJson.getHead().setApiCode("api_00029");

			// Only the advice text is URL-encoded. telNum and userid are appended as given.
			vowSendDJson.getBody()
					.put("strurl",
							"http://api.easyzw.com/index.php?apicode=api_00029&telNum="
									+ telID
									+ "&advice="
									+ URLEncoder.encode(message, "UTF-8")
									+ "&userid=" + userid);
			vowSendDJson = sendMessageGET(vowSendDJson);
		} catch (Exception e) {
			// 记录错误
			Log.d("ERROR", "NetClientJ_Yjfk() " + e);
			// 置空
			vowSendDJson = null;
		}

		return vowSendDJson;
	}

	/**
	 * 投稿
	 * 
	 * @param userid
	 * @param ee
	 *            文章实体，无图片时以GET提交，有图片时以POST上传
	 * @param SubjectID
	 *            flag参数
	 * @return 返回结果
	 */
	public static Entity_DJson Release(String userid, Entity_Essay ee,
			String SubjectID) {
		// 自定义网络访问的值对象
		Entity_DJson vowSendDJson = new Entity_DJson();

		try {

			// 设置通信编码
			vowSendDJson.getHead().setApiCode("api_00027");
			// ee.HasPic() picks the transport. Without pictures all fields go into a GET query;
			// with pictures they become POST form fields and the image files are uploaded.
			if (!ee.HasPic()) {
				StringBuffer sb = new StringBuffer();
				sb.append("http://api.easyzw.com/index.php?apicode=api_00027&userid="
						+ userid);
				// typeid, counthtml, title and content are each added only when non-empty. Only
				// title and content are URL-encoded. A null from any getter throws on isEmpty, and
				// the method returns null.
				if (!ee.getClassid().isEmpty()) {
					sb.append("&typeid=" + ee.getClassid());
				}
				if (!ee.getCount().isEmpty()) {
					sb.append("&counthtml=" + ee.getCount());
				}
				if (!ee.getTitle().isEmpty()) {
					sb.append("&title=" + URLEncoder.encode(ee.getTitle(), "utf-8"));
				}
				if (!ee.getContent().isEmpty()) {
					sb.append("&content="
							+ URLEncoder.encode(ee.getContent(), "utf-8"));
				}
				// flag is appended unconditionally, so a SubjectID of "" still ends the query with
				// "&flag=".
				sb.append("&flag=" + SubjectID);
				vowSendDJson.getBody().put("strurl", sb.toString());
				vowSendDJson = sendMessageGET(vowSendDJson);
				// Returning here means the next branch runs only when HasPic is true.
				return vowSendDJson;
			}

			if (ee.HasPic()) {
				// The POST body holds apicode, userid, typeid, counthtml, title and flag as
				// separate fields. No "strurl" is needed because sendMessagePOST uses the
				// session's POST URL. ee.getContent() is not added in this branch.
				vowSendDJson.getBody().put("apicode", "api_00027");
				vowSendDJson.getBody().put("userid", userid);
				vowSendDJson.getBody().put("typeid", ee.getClassid());
				vowSendDJson.getBody().put("counthtml", ee.getCount());
				vowSendDJson.getBody().put("title", ee.getTitle());
				vowSendDJson.getBody().put("flag", SubjectID);

				List<File> uList = new ArrayList<File>();
				// Each path in getImgpath becomes a File, in list order. The whole list is posted
				// under the field name "content". An empty path list still takes this branch and
				// posts no files.
				for (int i = 0; i < ee.getImgpath().size(); i++) {
					File u = new File(ee.getImgpath().get(i));
					uList.add(u);
				}
				vowSendDJson = sendMessagePOST(uList, "content", vowSendDJson);
				return vowSendDJson;

			}
		} catch (Exception e) {
			// 记录错误
			Log.d("ERROR", "NetClientJ_Yjfk() " + e);
		}

		// Reached only after a caught exception, since both branches return. The catch does not
		// clear vowSendDJson, so this explicit null is what the caller gets.
		return null;
	}

	/**
	 * api_00020:版本升级检测
	 */
	public static Entity_DJson VersionCheck() {
		Entity_DJson rtn = new Entity_DJson();
		try {
			// Parameterless GET. Offline, every call maps to the same stored reply.
			rtn.getHead().setApiCode("api_00020");
			rtn.getBody().put("strurl",
					"http://api.easyzw.com/index.php?apicode=api_00020");
			rtn = sendMessageGET(rtn);

		} catch (Exception e) {
			rtn = null;
			Log.d("ERROR", "NetClientJ_VersionCheck() " + e);
		}
		return rtn;
	}

	/**
	 * 发送图片数据
	 * 
	 * @param pic
	 *            请求数据
	 */
	public static Entity_DJson sendPic(Entity_DJson pic) {
		// Unlike the private senders, this skips the connectivity check and the offline store. It
		// posts the given object to the "/index.php" path with a null field name and no files,
		// parses only a non-empty reply, and logs any exception, returning null.
		Entity_DJson rtn = null;

		try {
			// 信息发送接收
			String jStr = Net_HttpAccessor.sendMessagePost("/index.php", null,
					null, pic);

			// 判定返回
			if (jStr != null && !jStr.equals("")) {
				rtn = Entity_DJson.createReceiveDJson(jStr);
			}

		} catch (Exception e) {
			Log.d("ERROR", "NetClientJ_sendPic(pic) " + e);
		}
		return rtn;
	}

	/**
	 * 搜索
	 * 
	 * @param key
	 *            关键词
	 */
	public static Entity_DJson GetSearch(String key) {

		Entity_DJson sendDJson = new Entity_DJson();
		try {
			sendDJson.getHead().setApiCode("api_00002");
			// key is appended without encoding, under the parameter "keyword".
			sendDJson.getBody().put("strurl",
					"http://api.easyzw.com/index.php?apicode=api_00002&keyword="+key);
			sendDJson = sendMessageGET(sendDJson);
		} catch (Exception e) {
			sendDJson = null;

			Log.d("ERROR", "NetClientJ_GetEssayClass() " + e);
		}

		return sendDJson;
	}

	/**
	 * 我的投稿
	 */
	public static Entity_DJson GetMyContributesList(String userid, int page,
			int pagesize) {
		Entity_DJson pic = new Entity_DJson();
		try {
			pic.getHead().setApiCode("api_00023");
			// Lists by user id with the usual optional paging.
			String strUrl = "http://api.easyzw.com/index.php?apicode=api_00023&&userid="
					+ userid;
			if (page > 0) {
				strUrl += "&page=" + page;
			}

			if (pagesize > 0) {
				strUrl += "&pagesize=" + pagesize;
			}

			pic.getBody().put("strurl", strUrl);
			pic = sendMessageGET(pic);
		} catch (Exception e) {
			pic = null;

			Log.d("ERROR", "NetClientJ_GetEssayClass() " + e);
		}

		return pic;
	}

	/**
	 * 我的收藏
	 * 
	 * @param userid
	 * @param classid
	 */
	public static Entity_DJson GetMyCollectionList(String userid, String classid) {

		Entity_DJson sendDJson = new Entity_DJson();
		try {
			sendDJson.getHead().setApiCode("api_00024");
			// Page 1 and Entity_DHead.DEFAULT_PAGE_SIZE are set only on the head object. The URL
			// carries no paging parameters, and classid is sent as "flag".
			sendDJson.getHead().setPage(1);
			sendDJson.getHead().setPageSize(Entity_DHead.DEFAULT_PAGE_SIZE);
			sendDJson.getBody()
					.put("strurl",
							"http://api.easyzw.com/index.php?apicode=api_00024&userid="
									+ userid + "&flag=" + classid);
			sendDJson = sendMessageGET(sendDJson);
		} catch (Exception e) {
			sendDJson = null;

			Log.d("ERROR", "NetClientJ_GetEssayClass() " + e);
		}

		return sendDJson;
	}

	/**
	 * 获取公共专题频道
	 * 
	 * @param page
	 * @param pagesize
	 */
	public static Entity_DJson GetSubjectList(int page, int pagesize) {
		Entity_DJson sendDJson = new Entity_DJson();
		try {

			// Overloaded below. This form sends only paging, and the other adds keywords.
			sendDJson.getHead().setApiCode("api_00026");
			String strUrl = "http://api.easyzw.com/index.php?apicode=api_00026";
			if (page > 0) {
				strUrl += "&page=" + page;
			}

			if (pagesize > 0) {
				strUrl += "&pagesize=" + pagesize;
			}

			sendDJson.getBody().put("strurl", strUrl);
			sendDJson = sendMessageGET(sendDJson);

		} catch (Exception e) {
			sendDJson = null;

			Log.d("ERROR", "NetClientJ_GetEssayClass() " + e);
		}

		return sendDJson;
	}

	/**
	 * 获取公共专题文章
	 * 
	 * @param KeyWord
	 * @param page
	 * @param pagesize
	 */
	public static Entity_DJson GetSubjectList(String KeyWord, int page,
			int pagesize) {
		Entity_DJson sendDJson = new Entity_DJson();
		try {

			sendDJson.getHead().setApiCode("api_00026");
			// keywords is always present in this overload, even when KeyWord is empty.
			String strUrl = "http://api.easyzw.com/index.php?apicode=api_00026&keywords="
					+ KeyWord;
			if (page > 0) {
				strUrl += "&page=" + page;
			}

			if (pagesize > 0) {
				strUrl += "&pagesize=" + pagesize;
			}

			sendDJson.getBody().put("strurl", strUrl);
			sendDJson = sendMessageGET(sendDJson);

		} catch (Exception e) {
			sendDJson = null;

			Log.d("ERROR", "NetClientJ_GetEssayClass() " + e);
		}

		return sendDJson;
	}

	/**
	 * 频道列表
	 * 
	 * @param typeId
	 *            reid参数
	 * @param keyword
	 * @param uid
	 *            typeid参数
	 */
	public static Entity_DJson GetClassSubjectList(String typeId,
			String keyword, String uid) {

		Entity_DJson sendDJson = new Entity_DJson();
		try {
			// typeId is sent as reid and uid as typeid. As in GetMyCollectionList, the head's page
			// and page size are set but not placed in the URL.
			sendDJson.getHead().setApiCode("api_00025");
			sendDJson.getHead().setPage(1);
			sendDJson.getHead().setPageSize(Entity_DHead.DEFAULT_PAGE_SIZE);
			sendDJson.getBody()
					.put("strurl",
							"http://api.easyzw.com/index.php?apicode=api_00025&reid="
									+ typeId + "&keywords=" + keyword
									+ "&typeid=" + uid);
			sendDJson = sendMessageGET(sendDJson);
		} catch (Exception e) {
			sendDJson = null;

			Log.d("ERROR", "NetClientJ_GetEssayClass() " + e);
		}

		return sendDJson;
	}

	/**
	 * 频道收录
	 * 
	 * @param keyword
	 *            reid参数
	 */
	public static Entity_DJson GetExpandList(String keyword) {

		Entity_DJson sendDJson = new Entity_DJson();
		try {
			// The single argument is sent as "reid" despite its name. Head paging is set as in the
			// methods above.
			sendDJson.getHead().setApiCode("api_00031");
			sendDJson.getHead().setPage(1);
			sendDJson.getHead().setPageSize(Entity_DHead.DEFAULT_PAGE_SIZE);
			sendDJson.getBody()
					.put("strurl",
							"http://api.easyzw.com/index.php?apicode=api_00031&reid="
									+ keyword);
			sendDJson = sendMessageGET(sendDJson);
		} catch (Exception e) {
			sendDJson = null;

			Log.d("ERROR", "NetClientJ_GetEssayClass() " + e);
		}

		return sendDJson;
	}

	/**
	 * 获得公司地区
	 */
	public static Entity_DJson GetGSDQ() {
		Entity_DJson pic = new Entity_DJson();
		try {
			// Uses the same api code as GetEssayClassList but sends neither typeid nor paging.
			pic.getHead().setApiCode("api_00005");
			pic.getBody()
					.put("strurl",
							"http://api.easyzw.com/index.php?apicode=api_00005");
			pic = sendMessageGET(pic);
		} catch (Exception e) {
			pic = null;
			Log.d("ERROR", "NetClientJ_GetEssayClass() " + e);
		}
		return pic;
	}

	/**
	 * api_00008:获得文章的连接
	 * */
	public static Entity_DJson GetLink(String Zid, String divice) {

		Entity_DJson pic = new Entity_DJson();
		try {

			// Builds the same query as GetEssayContent with cuserid "10000": api_00008 with zid
			// and imei only.
			pic.getHead().setApiCode("api_00008");
			pic.getBody().put(
					"strurl",
					"http://api.easyzw.com/index.php?apicode=api_00008&zid="
							+ Zid + "&imei=" + divice);
			pic = sendMessageGET(pic);

		} catch (Exception e) {
			pic = null;

			Log.d("ERROR", "NetClientJ_GetEssayClass() " + e);
		}

		return pic;
	}

	/**
	 * 清空
	 */
	public static Entity_DJson Clear(String userid, String classid) {
		Entity_DJson sendDJson = new Entity_DJson();
		try {
			// Reuses api_00028 from CollectCancel, sending the class id under "empty" instead of
			// an article id.
			sendDJson.getHead().setApiCode("api_00028");
			sendDJson.getBody()
					.put("strurl",
							"http://api.easyzw.com/index.php?apicode=api_00028&userid="
									+ userid + "&empty=" + classid);
			sendDJson = sendMessageGET(sendDJson);
		} catch (Exception e) {
			sendDJson = null;

			Log.d("ERROR", "NetClientJ_GetEssayClass() " + e);
		}

		return sendDJson;
	}

	/**
	 * 服务器信息发送接收
	 * 
	 * @param uList
	 *            图片列表
	 * @param sendData
	 *            请求数据信息
	 * 
	 * @return 返回结果
	 */
	private static Entity_DJson sendMessagePOST(List<File> uList,
			String fileName, Entity_DJson sendData) {

		// 得到返回信息
		Entity_DJson rtn = null;

		// Same online and offline flow as sendMessageGET. The target is Base_Session's POST URL,
		// and the files are sent under fileName.
		try {
			// 联网状态
			if (Net_Check.isConnectingToInternet()) {

				// 设定通信信息
				String url = Base_Session.getInstance().getPostUrl();
				String jStr = Net_HttpAccessor.sendMessagePost(url, fileName,
						uList, sendData);

				// 判定返回
				if (jStr != null && !jStr.equals("")) {
					// The raw reply is stored before it is parsed. A reply that fails to parse is
					// still stored, while this call returns null through the catch.
					Net_OfflineManager.getInstance().saveOffLineData(
							sendData.toJson(), jStr);
					rtn = Entity_DJson.createReceiveDJson(jStr);
				}
			} else {

				// 得到无网状态下离线信息数据
				String jStr = Net_OfflineManager.getInstance().getOffLineData(
						sendData.toJson());

				if (jStr != null && !jStr.equals("")) {
					rtn = Entity_DJson.createReceiveDJson(jStr);
				}
			}

		} catch (Exception e) {
			// Exceptions are printed and swallowed here, so callers see only a null result.
			e.printStackTrace();
		}

		return rtn;
	}

	/**
	 * 服务器信息发送接收
	 * 
	 * @param sendData
	 *            请求数据信息
	 * 
	 * @return 返回结果
	 */
	private static Entity_DJson sendMessageGET(Entity_DJson sendData) {

		// 得到返回信息
		Entity_DJson rtn = null;

		// The connectivity check decides between a live request and a lookup in the offline store.
		try {
			// 联网状态
			if (Net_Check.isConnectingToInternet()) {
				// 设定通信信息
				String jStr = Net_HttpAccessor.sendMessage(sendData.getBody()
						.getString("strurl"), sendData.toBytes());

				// 判定返回
				if (jStr != null && !jStr.equals("")) {
					// Saving happens before parsing, keyed by the whole request's toJson string. A
					// later offline call with an identical request, including the same page values
					// in the URL, gets this reply back.
					Net_OfflineManager.getInstance().saveOffLineData(
							sendData.toJson(), jStr);
					rtn = Entity_DJson.createReceiveDJson(jStr);
				}
			} else {

				// 得到无网状态下离线信息数据
				String jStr = Net_OfflineManager.getInstance().getOffLineData(
						sendData.toJson());

				if (jStr != null && !jStr.equals("")) {
					rtn = Entity_DJson.createReceiveDJson(jStr);
				}
			}

		} catch (Exception e) {
			// Swallowed like in sendMessagePOST. Callers cannot tell a thrown error from an empty
			// reply or a missing offline entry.
			e.printStackTrace();
		}

		return rtn;
	}

}
