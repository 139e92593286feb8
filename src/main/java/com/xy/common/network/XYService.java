/*
 * Holds the SDK's server endpoints as constants. As interface fields they are implicitly public,
 * static and final, and those built by concatenating with xyUrl or xyUrlfa are still compile-time
 * constants. The entries fall into groups: a main host for orders, config, and role and level
 * reports; per-channel user paths under xyUrl; and a second host under xyUrlfa for init, pay, play
 * log, level and channel user paths. Several entries end at "/" or "?" rather than at a resource
 * name.
 */
package com.xy.common.network;

public interface XYService {

    /**
     * Base for relative paths such as pathCheckUserPayTimes; unlike xyUrl, it already includes the
     * sdkv2 segment.
     */
    String baseUrl = "https://www.publisher.example/sdkv2/";
    String pathCheckUserPayTimes = "/h5/api/checkorder2";
    String createOrder = "https://www.publisher.example/xyapi/publishsdk/pay";
    String notifyUrl = "https://ginger.publisher.example/payget/huaweixyfxv2notify";
    /**
     * Ends with "?", so it takes a query string; logingame does the same.
     */
    String vivoNotifyUrl = "http://ginger.publisher.example/payget/vivoxyfxrepair?";
    String getpayuser = "https://www.publisher.example/mgsdk/api/getpayuser";
    String logingame = "https://www.publisher.example//h5/game/logingame?";
    /**
     * Prefix for the per-channel user paths below. Changing it moves all of them, but not the URLs
     * written out in full elsewhere in this interface.
     */
    String xyUrl = "https://www.publisher.example/";
    String xiaomi = xyUrl + "xyapi/publishsdk/user/xiaomi/tszz/2273000";
    String uc = xyUrl + "xyapi/publishsdk/user/uc/tszz/2273001";
    String qihoo = xyUrl + "xyapi/publishsdk/user/360/tszz/2273007";
    String yyb = xyUrl + "xyapi/publishsdk/user/tencent/tszz/2273005";
    String leidian = xyUrl + "xyapi/publishsdk/user/leidian/tszz/2273004";
    String jinli = xyUrl + "xyapi/publishsdk/user/jinli/tszz/2273009";
    String kupai = xyUrl + "xyapi/publishsdk/user/kupai/tszz/2273006";
    String ludashi = xyUrl + "xyapi/publishsdk/user/ludashi/tszz/1961015";
    String n7723 = xyUrl + "xyapi/publishsdk/user/7723/tszz/1961037";
    String zhangkun = xyUrl + "xyapi/publishsdk/user/zhangkun/tszzly/1571001";
    /**
     * This entry and the two near the end of the group stop at a slash with no numeric segment,
     * unlike the others in the group.
     */
    String zijie = xyUrl + "xyapi/publishsdk/user/zijie/tszz/";
    String baidu = xyUrl + "xyapi/publishsdk/user/baidu/tszz/2273010";
    String huya = xyUrl + "xyapi/publishsdk/user/huya/tszz/2273017";
    String mumu = xyUrl + "xyapi/publishsdk/user/mumu/tszz/2273018";
    String momoyu = xyUrl + "xyapi/publishsdk/user/momoyu/tszz/1961036";
    String bilibili = xyUrl + "xyapi/publishsdk/user/bilibili/tszz/2273011";
    String huawei = xyUrl + "xyapi/publishsdk/user/huawei/tszz/2273012";
    String wufan = xyUrl + "xyapi/publishsdk/user/wufan/tszz/2273015";
    String nubia = xyUrl + "xyapi/publishsdk/user/nubia/tszz/2273008";
    String n4399 = xyUrl + "xyapi/publishsdk/user/4399/tszz/2273016";
    String meizu = xyUrl + "xyapi/publishsdk/user/meizu/tszz/2273019";
    String samsung = xyUrl + "xyapi/publishsdk/user/samsung/tszz/2273021";
    String oppo = xyUrl + "xyapi/publishsdk/user/oppo/tszz/";
    String vivo = xyUrl + "xyapi/publishsdk/user/vivo/tszz/";
    String lenovo = xyUrl + "xyapi/publishsdk/user/lenovo/tszz/2273020";

    String yixin = xyUrl + "xyapi/publishsdk/user/yixin/tszz/2273031";
    String xiaoqi = xyUrl + "xyapi/publishsdk/user/xiaoqi/tszz/2273030";
    String yeshen = xyUrl + "xyapi/publishsdk/user/yeshen/tszz/2273033";
    /**
     * Second host, used to build the fasdk entries below; youxifan, isHoliday and getSdkConfig
     * still use xyUrl.
     */
    String xyUrlfa = "https://fa.publisher.example/";
    String isHoliday = xyUrl + "xyapi/publishsdk/fcminfo";
    String fasdkpublishsdkInit = xyUrlfa + "fasdk/init";
    String fasdkpay = xyUrlfa + "fasdk/pay";
    String fasdkplaylog = xyUrlfa + "fasdk/playlog";
    String fasdkupdateLevel = xyUrlfa + "fasdk/updateLevel";
    /**
     * Channel user paths on the second host; some carry a trailing numeric segment, and others
     * stop at a slash.
     */
    String fasdk9377 = xyUrlfa + "fasdk/user/9377/";
    String fasdkwanzi = xyUrlfa + "fasdk/user/wanzi/";
    String fasdk4366 = xyUrlfa + "fasdk/user/4366/18";
    String fasdkchitu = xyUrlfa + "fasdk/user/chitu/";
    String fasdkshangshi = xyUrlfa + "fasdk/user/shangshi/";
    String fasdktanwan = xyUrlfa + "fasdk/user/tanwan/";
    String fasdkwanxin = xyUrlfa + "fasdk/user/wanxin/";
    String fasdkyougu = xyUrlfa + "fasdk/user/yougu/31";
    String fasdkjiuwan = xyUrlfa + "fasdk/user/jiuwan/5";
    String fasdkanfeng = xyUrlfa + "fasdk/user/anfeng/";
    String fasdk7477 = xyUrlfa + "fasdk/user/7477/";
    String fasdkai6 = xyUrlfa + "fasdk/user/ai6/";
    String fasdk602 = xyUrlfa + "fasdk/user/602/";
    String fasdkyoufou = xyUrlfa + "fasdk/user/youfou/";
    String saiqin = xyUrlfa + "fasdk/user/saiqin/";
    String shengyue = xyUrlfa + "fasdk/user/shengyue/";
    String youxifan = xyUrl + "xyapi/publishsdk/user/youxifan/tszz/2273028";

    String getSdkConfig = xyUrl + "xyapi/publishsdk/getSdkConfig";

    String usertKey = "YOUR_USER_KEY";

    /**
     * From here on each URL is written in full, so it does not follow changes to xyUrl.
     */
    String getConfig = "https://www.publisher.example//mgsdk/sdkconfig";
    String updateLevel = "https://www.publisher.example/mgsdk/account/updateLevel";
    String playlog = "https://www.publisher.example/mgsdk/account/playlog";
    String orderSend = "https://www.publisher.example/xyapi/andsdk/orderSend";
    String paySend = "https://www.publisher.example/xyapi/andsdk/paySend";
    String gameOnlineout = "https://www.publisher.example/xyapi/publishsdk/gameOnlineOut";
    String createRole = "https://www.publisher.example/mgsdk/account/createRole";
    String publishsdkInit = "https://www.publisher.example/xyapi/publishsdk/init";

}
