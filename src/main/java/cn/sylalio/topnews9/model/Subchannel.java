/*
 * Serializable data holder for a subchannel's id, catid, name and uri, with plain getters and
 * setters.
 */
package cn.sylalio.topnews9.model;

import java.io.Serializable;

public class Subchannel implements Serializable{
    /**
     * The getters and setters only read and write these public fields, so direct access and
     * accessor access always see the same value.
     */
    public String channelId;
    public String catid;
    public String channelName;
    public String uri;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getCatid() {
        return catid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
    
    
}
