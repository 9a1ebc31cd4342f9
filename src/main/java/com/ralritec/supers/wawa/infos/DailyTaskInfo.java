/*
 * Mutable record for one daily task: an id, description text, progress counters, a money amount
 * and a claim status, each behind a plain getter and setter.
 */
package com.ralritec.supers.wawa.infos;

public class DailyTaskInfo {

    private int taskid;
    private String content;
    /**
     * Completed and total are independent ints; nothing here keeps completed within 0..total.
     */
    private int completed;
    private int total;
    /**
     * Money is stored as a long, with no unit conversion here.
     */
    private long money;
    private int status;//0可领取，-1不可领，1已领取

    public int getTaskid() {
        return taskid;
    }

    public void setTaskid(int taskid) {
        this.taskid = taskid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCompleted() {
        return completed;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
