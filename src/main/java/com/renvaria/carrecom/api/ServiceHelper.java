/*
 * Holds the server address, the full endpoint URLs the client calls, and the status strings that
 * responses are compared against. Almost every endpoint is built by prefixing ServerBase, which is
 * read once from the carrecom.server system property and falls back to a fixed address. All fields
 * are static and concatenated during class initialization, so the property must be set before the
 * class is first used. Reassigning ServerBase later leaves the URLs that were already built
 * unchanged.
 */
package com.renvaria.carrecom.api;

public class ServiceHelper {
	//状态码
	public static String msg_code_sucess="success";
	/**
	 * Text-form result flags, kept apart from the numeric-string return codes below.
	 */
	public static String msg_code_fail="fail";
	
	/**
	 * Return codes are strings, so compare them with equals rather than ==; "0" means success and
	 * "-1" means failure.
	 */
	public static String ret_code_sucess="0";//错误为-1
	public static String ret_code_fail="-1";	
	//服务器
	public static String ServerBase=System.getProperty("carrecom.server", "http://203.0.113.10:8080/benz4s/");

	//接口
	public static String NewVersion=ServerBase+"version/update";//1．是否有新版本接口
	/**
	 * Static initializers run in declaration order, so ServerBase must stay above every endpoint,
	 * or each URL would begin with "null"; the "30-60" segment is literal text, not filled in at
	 * runtime.
	 */
	public static String InitPage=ServerBase+"initpage/android/30-60";//2．欢迎界面接口
	public static String GuidePage=ServerBase+"attachs/list";//3.引导界面接口
	public static String UserProtocal=ServerBase+"protocol/android";//4.用户协议接口
	public static String SugesstionList=ServerBase+"android/suggestion/list";//5.投诉建议界面接口
	public static String Login=ServerBase+"login/android";//6.登陆界面接口
	public static String RegisterCode=ServerBase+"message/android/register";//7.获取注册码接口
	public static String Register=ServerBase+"register/android";//8.点击注册接口
	public static String ForgetCode=ServerBase+"message/android/forget";//9.忘记密码接口
	public static String Weather=ServerBase+"index/city/android";//10.获取天气层接口
	public static String About=ServerBase+"about/android";//11.关于我们接口
	public static String ModifierPassSubmit=ServerBase+"user/android";//12.重置密码接口
	public static String CarList=ServerBase+"carlist/android";//13.车辆列表接口
	public static String SuggestionPost=ServerBase+"consultant/feedback/android";//14.投诉建议界面提交接口
	public static String CallMyEx=ServerBase+"consultant/list/android";//联系专员界面接口
	public static String ForgetPassPost=ServerBase+"user/forget/android";//忘记密码提交接口
	public static String AgValidePhone1=ServerBase+"message/android/again1";//注册界面：验证手机获取验证码
	public static String AgValidePhone2=ServerBase+"message/android/again2";//登陆界面验证手机获取验证码
	public static String AgValidePhonePost=ServerBase+"phone/android";//验证手机后提交服务器
	public static String BuyNewCarBoutique=ServerBase+"buycar/boutique";//车厂精品车型页
	public static String BuyNewCarBoutiqueDetail=ServerBase+"buycar/boutiquedetail";//车厂精品车型详情页面
	public static String OwnerMessageCenter=ServerBase+"news/newslist/android";//车主服务界面：车主服务消息中心
	public static String OwnerMessageDetail=ServerBase+"news/detail";//消息内容详情
		
	public static String OwnerWyzc=ServerBase+"rental/list";//车主服务界面点击“我要租车”
	
	/**
	 * Concatenating with an empty string yields exactly ServerBase, with no path appended.
	 */
	public static String myOrders=""+ServerBase;//车主服务界面:我的订单
	public static String BreakRule=ServerBase+"api/weizhang.jsp";//交通服务界面：违章查询（JSP）
	public static String GetBehindPersons=ServerBase+"club/behind";//违章输入信息；获得后继人信息
	/**
	 * Empty string, so this endpoint carries no address at all, not even ServerBase.
	 */
	public static String PostInfoToBehindPerson="";//将输入的车辆信息提交到后台信息
	public static String UploadImg=ServerBase+"api/uploadheadimg.jsp";//上传头像
	public static String GetAvatar=ServerBase+"user/img/android";//获取头像
	public static String NewActivity=ServerBase+"club/event";//车主服务界面最新活动
	public static String NewActivitySigUp=ServerBase+"club/savet";//报名
	public static String MyCollection=ServerBase+"club/collect";//我的收藏列表
	public static String OwnerRescuePhone=ServerBase+"help/tel";//车主服务界面：一键求救----电话号码
	public static String OwnerCzbd=ServerBase+"book/list";//车主服务界面：常规保养列表
	//购买新车
	public static String XZPP=ServerBase+"buycar/brand/android";//选择品牌
	public static String XZXL=ServerBase+"buycar/series";//选择系列
	public static String XZKX=ServerBase+"buycar/model";//选择款式
	public static String XZ4S=ServerBase+"reservation/android";//选择4s店
	public static String AppointSave=ServerBase+"reservation/save";//新车购买预约接口
	public static String ChouJiang=ServerBase+"api/lottery.jsp";//抽奖接口（JSP）
	//在线客服
	public static String TJYY=ServerBase+"buycar/usermessage";//提交预约
	//二手车置换二手车
	public static String ESC= ServerBase+"buycar/swap";//二手车
	public static String WYZCTJYY=ServerBase+"rental/save";//我要租车提交预约
	public static String BXXBXZLX=ServerBase+"usermessage/list";//保险险种列表接口
	/**
	 * Resolves to the same URL as ESC, so both fields reach one endpoint.
	 */
	public static String ESCZH=ServerBase+"buycar/swap";//二手车置换二手车
	public static String XZYS=ServerBase+"api/xingzuo.jsp";//星座运势（JSP）
	public static String SX=ServerBase+"api/shengxiao.jsp";//生肖运势（JSP）
	/**
	 * Absolute URL not derived from ServerBase, so the carrecom.server property does not change
	 * it; the same holds for SMCZ on the next line.
	 */
	public static String XWBG="http://m.toutiao.com/news_hot/";//热门新闻
	public static String SMCZ="http://m.buyiju.com/bazi/";//八字测算

	public static String ShowCar=ServerBase+"buycar/modelpic/android";//展示车型

	public static String BuyNewCarAllPay=ServerBase+"buycar/allmoney";//全款车价计算
	public static String BuyNewCarDkPay=ServerBase+"buycar/daikuanmoney";//贷款车价计算接口

	public static String BoutiqueDetailCollect=ServerBase+"buycar/collect";	//精品车详情页收藏
	public static String BoutiqueDetailCancelCollect=ServerBase+"buycar/collectdel";//精品车详情页取消收藏
	/**
	 * Resolves to the same path as MyCollection, so both fields reach one endpoint.
	 */
	public static String Orders=ServerBase+"club/collect";//我的订单列表

}
