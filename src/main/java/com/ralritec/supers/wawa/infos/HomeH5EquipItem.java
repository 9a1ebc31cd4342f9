/*
 * Item record of eight strings that can travel in Intents and Bundles as a Parcelable.
 * writeToParcel flattens the fields in a fixed order, and CREATOR rebuilds a new item by reading
 * them back in the same order through the setters.
 */
package com.ralritec.supers.wawa.infos;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeH5EquipItem implements Parcelable {
    private String eid;
    private String name;
    private String pic;
    private String tagPrice;
    private String price;
    private String dollSize;
    private String flag;
    private String flag2;

    /**
     * Android finds the rebuild factory through this public static field named CREATOR, so
     * renaming it breaks unparceling.
     */
    public static final Creator<HomeH5EquipItem> CREATOR = new Creator<HomeH5EquipItem>() {

        @Override
        public HomeH5EquipItem createFromParcel(Parcel in) {
            // These reads must mirror writeToParcel exactly. Because every field is a String,
            // swapping two lines would not fail; it would silently put the price into tagPrice,
            // for example. A new field must be added to both methods at the same position.
            HomeH5EquipItem item = new HomeH5EquipItem();
            item.setEid(in.readString());
            item.setName(in.readString());
            item.setPic(in.readString());
            item.setTagPrice(in.readString());
            item.setPrice(in.readString());
            item.setDollSize(in.readString());
            item.setFlag(in.readString());
            item.setFlag2(in.readString());
            return item;
        }

        @Override
        public HomeH5EquipItem[] newArray(int size) {
            return new HomeH5EquipItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString gives it back as null, so unset fields
        // round-trip unchanged.
        dest.writeString(eid);
        dest.writeString(name);
        dest.writeString(pic);
        dest.writeString(tagPrice);
        dest.writeString(price);
        dest.writeString(dollSize);
        dest.writeString(flag);
        dest.writeString(flag2);
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTagPrice() {
        return tagPrice;
    }

    public void setTagPrice(String tagPrice) {
        this.tagPrice = tagPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDollSize() {
        return dollSize;
    }

    public void setDollSize(String dollSize) {
        this.dollSize = dollSize;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getFlag2() {
        return flag2;
    }

    public void setFlag2(String flag2) {
        this.flag2 = flag2;
    }
}
