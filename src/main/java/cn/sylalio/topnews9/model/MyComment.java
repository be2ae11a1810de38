/*
 * Pairs one comment with the article it belongs to. MyCommentParser builds a list of these through
 * fastjson, matching the JSON keys comment and article to these fields or their accessors.
 */
package cn.sylalio.topnews9.model;

import java.io.Serializable;

public class MyComment implements Serializable{
    public MyCommentChind comment;
    public Archives article;
    public Archives getArticle() {
        return article;
    }

    public void setArticle(Archives article) {
        this.article = article;
    }

    public MyCommentChind getComment() {
        return comment;
    }

    public void setComment(MyCommentChind comment) {
        this.comment = comment;
    }

    

    
}
