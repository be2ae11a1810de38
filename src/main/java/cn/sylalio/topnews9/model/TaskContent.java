/*
 * Holds one optional task: its id, three state strings, current and maximum progress, a prize and
 * a linked article. Getters and setters wrap the public fields, so fastjson and callers can use
 * either.
 */
package cn.sylalio.topnews9.model;

public class TaskContent {
    public String id;
    public String state_have;
    public String state_istf;
    public String state_had;
    /**
     * Progress values are strings, so callers must parse them before comparing; for example "3"
     * and "10" must become the ints 3 and 10 before they read as 3 of 10.
     */
    public String progressMax;
    public String progressCur;
    public String prize;
    public Archives article;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getState_have() {
        return state_have;
    }

    public void setState_have(String state_have) {
        this.state_have = state_have;
    }

    public String getState_istf() {
        return state_istf;
    }

    public void setState_istf(String state_istf) {
        this.state_istf = state_istf;
    }

    public String getState_had() {
        return state_had;
    }

    public void setState_had(String state_had) {
        this.state_had = state_had;
    }

    public String getProgressMax() {
        return progressMax;
    }

    public void setProgressMax(String progressMax) {
        this.progressMax = progressMax;
    }

    public String getProgressCur() {
        return progressCur;
    }

    public void setProgressCur(String progressCur) {
        this.progressCur = progressCur;
    }

    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    public Archives getArticle() {
        return article;
    }

    public void setArticle(Archives article) {
        this.article = article;
    }

    /**
     * Prints every field in declaration order; article is printed through its own toString, and
     * null fields appear as the word null.
     */
    @Override
    public String toString() {
        return "TaskContent [id=" + id + ", state_have=" + state_have + ", state_istf=" + state_istf + ", state_had=" + state_had + ", progressMax=" + progressMax
                + ", progressCur=" + progressCur + ", prize=" + prize + ", article=" + article + "]";
    }

}
