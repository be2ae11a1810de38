/*
 * Holds a user's nickname, gender, picture, experience values, score, key, level and list of bound
 * platforms, which UserParser fills through fastjson.
 */
package cn.sylalio.topnews9.model;

import java.util.List;

public class User {
    public String nickname;
    public String gender;
    public String pic;
    public String expCur;
    public String expMax;
    public String score;
    public String key;
    public String level;
    public List<String> bindPlatform;
}
