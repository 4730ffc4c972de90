package com.renrelix.fsdk.callmonitor.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the number-lookup server (or the contacts) tell about a number; passed to the cards as
 * the "call_info" extra.
 */
public class PhoneNumberInfo implements Parcelable {

    public String number;
    /** Name from the server, or the contact's name. */
    public String name;
    public String tag;
    /** Tag category, see ContactHelper.getTagResId. */
    public int tagType;
    public String location;
    public String carrier;
    /** E.164 form of the number; empty when the server's answer is incomplete. */
    public String formattedNumber;
    /** Card style, "B" when the server gives none. */
    public String adType;
    /** Greater than 0 when an ad may be shown. */
    public int adFlag;
    public int adPre;

    public PhoneNumberInfo() {
    }

    protected PhoneNumberInfo(Parcel in) {
        number = in.readString();
        name = in.readString();
        tag = in.readString();
        tagType = in.readInt();
        location = in.readString();
        carrier = in.readString();
        formattedNumber = in.readString();
        adType = in.readString();
        adFlag = in.readInt();
        adPre = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
        dest.writeString(name);
        dest.writeString(tag);
        dest.writeInt(tagType);
        dest.writeString(location);
        dest.writeString(carrier);
        dest.writeString(formattedNumber);
        dest.writeString(adType);
        dest.writeInt(adFlag);
        dest.writeInt(adPre);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhoneNumberInfo> CREATOR = new Creator<PhoneNumberInfo>() {
        @Override
        public PhoneNumberInfo createFromParcel(Parcel in) {
            return new PhoneNumberInfo(in);
        }

        @Override
        public PhoneNumberInfo[] newArray(int size) {
            return new PhoneNumberInfo[size];
        }
    };

    @Override
    public String toString() {
        return "PhoneNumberInfo{number=" + number + ", name=" + name + ", tag=" + tag + ", tagType=" + tagType
                + ", location=" + location + ", carrier=" + carrier + ", formattedNumber=" + formattedNumber
                + ", adType=" + adType + ", adFlag=" + adFlag + ", adPre=" + adPre + "}";
    }
}
