/*
 * Groups a task response as one Daily entry plus a list of optional TaskContent entries;
 * TaskParser.parseObject fills it from a single JSON object.
 */
package cn.sylalio.topnews9.model;

import java.util.List;

public class Task {
    public Daily daily;
    public List<TaskContent> optional;
}
