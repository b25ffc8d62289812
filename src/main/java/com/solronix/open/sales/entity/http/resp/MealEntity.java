/*
 * Wraps a single optional name string as a Parcelable: writeToParcel writes it and the Parcel
 * constructor, reached through CREATOR, reads it back. The only constructor takes a Parcel, so
 * instances come from unparcelling, and setOptionalName can change the value afterwards.
 */
package com.solronix.open.sales.entity.http.resp;

import android.os.Parcel;
import android.os.Parcelable;

public class MealEntity implements Parcelable {

    public String optionalName;

    public MealEntity(Parcel in) {
        optionalName = in.readString();
    }

    public static final Creator<MealEntity> CREATOR = new Creator<MealEntity>() {
        @Override
        public MealEntity createFromParcel(Parcel in) {
            return new MealEntity(in);
        }

        @Override
        public MealEntity[] newArray(int size) {
            return new MealEntity[size];
        }
    };

    public String getOptionalName() {
        return optionalName;
    }

    public void setOptionalName(String optionalName) {
        this.optionalName = optionalName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(optionalName);
    }
}
