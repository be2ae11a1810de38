/*
 * Holds the prize value of a Task's daily entry; fastjson can fill it through either the public
 * field or the setter.
 */
package cn.sylalio.topnews9.model;

public class Daily {
    public String prize;

    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }
}
