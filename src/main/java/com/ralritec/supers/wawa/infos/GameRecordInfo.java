/*
 * Plain data holder for one game record: a long game id, a numeric wawa id and eid, a photo
 * reference, text content, an integer result code and a time kept as text. Only gameid is a long,
 * so it can hold ids beyond int range. The result is stored as given, and unset ints read as 0.
 */
package com.ralritec.supers.wawa.infos;

public class GameRecordInfo {

    private long gameid;
    private int wawaid;
    private String wawa_photo;
    private String content;
    private int eid;
    private int game_result;
    private String game_time;

    public long getGameid() {
        return gameid;
    }

    public void setGameid(long gameid) {
        this.gameid = gameid;
    }

    public int getWawaid() {
        return wawaid;
    }

    public void setWawaid(int wawaid) {
        this.wawaid = wawaid;
    }

    public String getWawa_photo() {
        return wawa_photo;
    }

    public void setWawa_photo(String wawa_photo) {
        this.wawa_photo = wawa_photo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getEid() {
        return eid;
    }

    public void setEid(int eid) {
        this.eid = eid;
    }

    public int getGame_result() {
        return game_result;
    }

    public void setGame_result(int game_result) {
        this.game_result = game_result;
    }

    public String getGame_time() {
        return game_time;
    }

    public void setGame_time(String game_time) {
        this.game_time = game_time;
    }
}
