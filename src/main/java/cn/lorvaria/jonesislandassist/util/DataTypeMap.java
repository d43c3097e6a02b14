/*
 * Holds the base URLs the app uses for its web services and builds two URLs that carry a
 * time-based key. Each built URL hashes values from Md5Tool together with the current time in
 * whole seconds. It appends that time as a time parameter and ends with '&' so callers can add
 * more query parameters.
 */
package cn.lorvaria.jonesislandassist.util;

public class DataTypeMap
{

    /*********************************************************************************************
     *
     * 地址
     *
     *********************************************************************************************/

    public static class NetHeadURL
    {
        // 网络地址

        public final static String HEAD_URL = "http://market.portal.example"
                + "/index.php?";

        public final static String NEW_COLLETC_URL = "http://assist.portal.example/index.php?";

        public final static String HEAR_PIC = "http://db.portal.example";

        public final static String NEW_COMMENT = "http://comment.portal.example/index.php?";

        public final static String NEW_BBS = "http://bbs.portal.example/member.php?";

        public final static String Zhaomu_title = "http://assist.portal.example/index.php?m=zhaomu";

        public final static String Love_title = "http://assist.portal.example/index.php?m=love&a=create";

        public final static String NEW_TONGJI = "http://stats.portal.example/api/index/?";
        
        public final static String NEW_PASS = "http://pass.portal.example";

        /**
         * The key is Md5Tool.md5 applied to (Md5Tool.md5 of Md5Tool.keyvalue) joined with the
         * seconds value. It is placed in the gamedogkey parameter, and the time parameter follows
         * it.
         */
        public static final String NEW_HEAD_URL()
        {
            // Milliseconds divided by 1000 in integer math gives whole seconds, e.g. 12345678 ms
            // becomes 12345.
            long l = System.currentTimeMillis() / 1000;
            String key =
                    Md5Tool.md5(Md5Tool.md5(Md5Tool.keyvalue) + l);
            return "http://card.portal.example/index.php?gamedogkey="
                    + key
                    + "&time="
                    + System.currentTimeMillis() / 1000 + "&";
        }
        
        /**
         * Builds the linghao request URL, whose sign parameter is derived from the current time.
         */
        public   final static String Linghao ()
		{
	        long l = System.currentTimeMillis()/1000;
	        // Hashes twice: Md5Tool.linghao() joined with the seconds is hashed, then that hash
	        // joined with Md5Tool.getprisignid() is hashed again to give the sign value.
	        String key = Md5Tool.md5(Md5Tool.md5(Md5Tool.linghao() + l) + Md5Tool.getprisignid());
	        return "http://card.portal.example/index.php?m=apizhushou&a=linghao&sign="
	                + key +"&time="+ System.currentTimeMillis()/1000 +"&";
		}

    }

}
