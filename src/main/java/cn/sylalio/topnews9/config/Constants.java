/*
 * Holds app-wide constant values: the preference file name, storage paths, user-facing messages,
 * page indexes, delay values, a preference key, and the server endpoints for archives, articles,
 * search, accounts, tasks, platform binding and comments. Every field is a static final, so all
 * values are fixed when the class first loads.
 */
package cn.sylalio.topnews9.config;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.File;

@SuppressLint("SdCardPath")
public class Constants {
    /**
     * CacheUtil also uses this as its private SharedPreferences file name, so renaming it leaves
     * already cached channel data unreadable under the new name.
     */
    public static final String APP_NAME="topnews9";
    
    public static final String DB_DIR_PATH = "/data/data/com.topnews9/databases";
    /**
     * Evaluated once, when Constants is first loaded, so every path built from it stays fixed for
     * the life of the process.
     */
    public static final String SD_PATH=Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Ends with a separator so subpaths can be appended directly: with SD_PATH "/sd" this is
     * "/sd/huiz/topnews9/", and BASE_IMAGE_CACHE becomes "/sd/huiz/topnews9/cache/images/".
     */
    public static final String BASE_PATH=SD_PATH + File.separator + "huiz" + File.separator+APP_NAME+File.separator;
    public static final String BASE_IMAGE_CACHE=BASE_PATH + "cache" + File.separator + "images" + File.separator;
    
    /**
     * User-facing messages, shown as they stand, so editing them changes the visible text.
     */
    public static final String NO_NETWORK="网络连接不上服务器(1.1),请检查你的网络";
    public static final String NEWS_IS_NEW="已经是最新资讯，请畅读";
    
    /**
     * Plain int page indexes; each must keep a distinct value so the pages can be told apart.
     */
    public static final int LEFT_MENU_PAGE_YIXIN=0;
    public static final int LEFT_MENU_PAGE_FRIEND=1;
    
    public static final int TIME_DELAY_WELCOME=5000;
    public static final int TIME_DELAY_GUIDE=2000;
    
    public static final String IS_USE="isUse";
    
    
    /**
     * Every endpoint shares one host and differs only in its c and a query values, so a host
     * change must be made in each string.
     */
    public static final String BASE_NET_URL="http://api.newsportal.example/index.php?m=app&c=index&a=getTopArchives";
    
    public static final String URI_GETARCHIVESLIST="http://api.newsportal.example/index.php?m=app&c=index&a=getArchivesList";
    public static final String URI_GETARTICLE="http://api.newsportal.example/index.php?m=app&c=index&a=getArticle";
    public static final String URI_ADCLICK="http://api.newsportal.example/index.php?m=app&c=index&a=adClick";
    
    public static final String NET_SEARCH="http://api.newsportal.example/index.php?m=app&c=index&a=s";
    
    public static final String URI_SHARETOSERVER="http://api.newsportal.example/index.php?m=app&c=user&a=shareArticle";
    
    /**
     * Account endpoints under the user controller.
     */
    public static final String URI_REGISTER="http://api.newsportal.example/index.php?m=app&c=user&a=register";
    public static final String URI_LOGIN="http://api.newsportal.example/index.php?m=app&c=user&a=login";
    public static final String URI_LOGINOUT="http://api.newsportal.example/index.php?m=app&c=user&a=logout";
    
    public static final String URI_GETTASK="http://api.newsportal.example/index.php?m=app&c=user&a=getTask";
    
    public static final String URI_applyTask="http://api.newsportal.example/index.php?m=app&c=user&a=applyTask";
    
    public static final String URI_GETUSERINFO="http://api.newsportal.example/index.php?m=app&c=user&a=getUserInfo";
    
    public static final String URI_getBindPlatform="http://api.newsportal.example/index.php?m=app&c=user&a=getBindPlatform";
    
    public static final String URI_BINDPLATFORM="http://api.newsportal.example/index.php?m=app&c=user&a=bindplatform";
    
    public static final String URI_unbindplatform="http://api.newsportal.example/index.php?m=app&c=user&a=unbindplatform";
    
    public static final String URI_MYCOMMENT="http://api.newsportal.example/index.php?m=app&c=user&a=getUserCommentsByUid";
    
    public static final String URI_MYSHARE="http://api.newsportal.example/index.php?m=app&c=user&a=getUserShareByUid";
    
    /**
     * Comment listing and comment posting endpoints.
     */
    public static final String URI_COMMENT="http://api.newsportal.example/index.php?m=app&c=Comments&a=getComments";
    public static final String URI_SEND_COMMENT="http://api.newsportal.example/index.php?m=app&c=Comments&a=sendComment";
}
