/*
 * Serializable data holder for one archive entry, which HorizonParser fills through fastjson;
 * imageUri holds a list of strings, and the counts stay strings.
 */
package cn.sylalio.topnews9.model;

import java.io.Serializable;
import java.util.List;

public class HorizonArchives implements Serializable {
	
	public String id;
	public String catid;
	public String title;
	public List<String> imageUri;
	public String uri;
	public String commentCount;
	public String click;
	public String web_url;
}
