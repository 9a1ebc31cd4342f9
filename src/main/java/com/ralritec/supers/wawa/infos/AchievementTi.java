/*
 * Groups three AchievementInfo entries under separate play, recharge and catch fields, with plain
 * getters and setters. Each field stays null until its setter is called, so callers should check
 * before reading nested values.
 */
package com.ralritec.supers.wawa.infos;

public class AchievementTi {

    private AchievementInfo play_medal;
    private AchievementInfo recharge_medal;
    private AchievementInfo catch_medal;

    public AchievementInfo getPlay_medal() {
        return play_medal;
    }

    public void setPlay_medal(AchievementInfo play_medal) {
        this.play_medal = play_medal;
    }

    public AchievementInfo getRecharge_medal() {
        return recharge_medal;
    }

    public void setRecharge_medal(AchievementInfo recharge_medal) {
        this.recharge_medal = recharge_medal;
    }

    public AchievementInfo getCatch_medal() {
        return catch_medal;
    }

    public void setCatch_medal(AchievementInfo catch_medal) {
        this.catch_medal = catch_medal;
    }
}
