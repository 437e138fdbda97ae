/*
 * Describes a chat room by name, uid and chat type, and can travel through an Android Parcel or
 * through Java serialization. writeToParcel and the Parcel constructor must handle the fields in
 * the same order (string, long, int), or reading back yields wrong values.
 */
package com.alderel.watch.international.dolphin.module.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ChatRoomBean implements Parcelable ,Serializable {
    public String name;
    public long uid;
    public int chatType;

    public ChatRoomBean( String name, long uid, int chatType ) {
        this.name = name;
        this.uid = uid;
        this.chatType = chatType;
    }

    @Override
    public int describeContents() {
        // Zero means the written contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel( Parcel parcel, int i ) {
        parcel.writeString( name );
        parcel.writeLong( uid );
        parcel.writeInt( chatType );
    }

    /**
     * Android rebuilds instances from a Parcel through this static CREATOR field.
     */
    public static final Creator<ChatRoomBean> CREATOR = new Creator<ChatRoomBean>() {
        @Override
        public ChatRoomBean createFromParcel( Parcel parcel ) {
            return new ChatRoomBean( parcel );
        }

        @Override
        public ChatRoomBean[] newArray( int i ) {
            // Returns an array of nulls of length i for the framework to fill.
            return new ChatRoomBean[i];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes. Adding a field needs a matching write and
     * read at the same position.
     */
    protected ChatRoomBean( Parcel parcel ) {
        name = parcel.readString();
        uid = parcel.readLong();
        chatType = parcel.readInt();
    }
}
