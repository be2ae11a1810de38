/*
 * Plain holder for a label and a drawable resource id.
 */
package cn.sylalio.topnews9.model;

/**
 * 分享面板上的一项：文字和图标
 */
public class ImageItem {
	public String text;
	public int imageRes;

	public ImageItem(String text, int imageRes) {
		this.text = text;
		this.imageRes = imageRes;
	}
}
