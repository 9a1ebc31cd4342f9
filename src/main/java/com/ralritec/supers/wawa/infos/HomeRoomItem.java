/*
 * Describes one room entry as fourteen fields and passes it between Android components as a
 * Parcelable. writeToParcel writes the int id and then thirteen strings in a fixed order. CREATOR
 * reads them back in the same order into a new instance through its setters. Both sides must stay
 * in step: adding, removing or reordering a field on one side only shifts every later value into
 * the wrong field.
 */
package com.ralritec.supers.wawa.infos;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeRoomItem implements Parcelable{
    private int id;
    private String roomEid;
    private String roomBgImg;
    private String roomName;
    private String roomInfo;
    private String roomState;
    private String roomTag;
    private String roomPrice;
    private String roomSize;
    private String roomTag2;
    private String frontStream;
    private String sideStream;
    private String dollId;
    private String discountPrice;

    /**
     * The Parcelable contract requires a public static final field named CREATOR; the framework
     * finds it by that name to rebuild instances.
     */
    public static final Creator<HomeRoomItem> CREATOR = new Creator<HomeRoomItem>() {

        @Override
        public HomeRoomItem createFromParcel(Parcel in) {
            // Values are set through the setters, not a Parcel constructor; each read takes the
            // next value, so this order must match writeToParcel exactly.
            HomeRoomItem roomItem = new HomeRoomItem();

            // Read with readInt because id is written first with writeInt; reading it any other
            // way would misalign every later field.
            roomItem.setId(in.readInt());
            // Null strings survive the round trip, since writeString records a null and readString
            // returns it.
            roomItem.setRoomEid(in.readString());
            roomItem.setRoomBgImg(in.readString());
            roomItem.setRoomName(in.readString());
            roomItem.setRoomInfo(in.readString());
            roomItem.setRoomState(in.readString());
            roomItem.setRoomTag(in.readString());
            roomItem.setRoomPrice(in.readString());
            roomItem.setRoomSize(in.readString());
            roomItem.setRoomTag2(in.readString());
            roomItem.setFrontStream(in.readString());
            roomItem.setSideStream(in.readString());
            roomItem.setDollId(in.readString());
            roomItem.setDiscountPrice(in.readString());

            return roomItem;
        }

        @Override
        public HomeRoomItem[] newArray(int size) {
            return new HomeRoomItem[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(roomEid);
        dest.writeString(roomBgImg);
        dest.writeString(roomName);
        dest.writeString(roomInfo);
        dest.writeString(roomState);
        dest.writeString(roomTag);
        dest.writeString(roomPrice);
        dest.writeString(roomSize);
        dest.writeString(roomTag2);
        dest.writeString(frontStream);
        dest.writeString(sideStream);
        dest.writeString(dollId);
        dest.writeString(discountPrice);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRoomEid() {
        return roomEid;
    }

    public void setRoomEid(String roomEid) {
        this.roomEid = roomEid;
    }

    public String getRoomBgImg() {
        return roomBgImg;
    }

    public void setRoomBgImg(String roomBgImg) {
        this.roomBgImg = roomBgImg;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomInfo() {
        return roomInfo;
    }

    public void setRoomInfo(String roomInfo) {
        this.roomInfo = roomInfo;
    }

    public String getRoomState() {
        return roomState;
    }

    public void setRoomState(String roomState) {
        this.roomState = roomState;
    }

    public String getRoomTag() {
        return roomTag;
    }

    public void setRoomTag(String roomTag) {
        this.roomTag = roomTag;
    }

    public String getRoomPrice() {
        return roomPrice;
    }

    public void setRoomPrice(String roomPrice) {
        this.roomPrice = roomPrice;
    }

    public String getRoomSize() {
        return roomSize;
    }

    public void setRoomSize(String roomSize) {
        this.roomSize = roomSize;
    }

    public String getRoomTag2() {
        return roomTag2;
    }

    public void setRoomTag2(String roomTag2) {
        this.roomTag2 = roomTag2;
    }

    public String getFrontStream() {
        return frontStream;
    }

    public void setFrontStream(String frontStream) {
        this.frontStream = frontStream;
    }

    public String getSideStream() {
        return sideStream;
    }

    public void setSideStream(String sideStream) {
        this.sideStream = sideStream;
    }

    public String getDollId() {
        return dollId;
    }

    public void setDollId(String dollId) {
        this.dollId = dollId;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }
}
