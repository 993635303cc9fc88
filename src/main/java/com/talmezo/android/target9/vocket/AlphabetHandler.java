/*
 * Plain data holder for one row of the word list: a word, a flag marking it as a section header,
 * an id that detail requests send to the server, and an alphabet id. It implements Parcelable, so
 * a row can be packed into a Parcel and rebuilt from one.
 */
package com.talmezo.android.target9.vocket;

import android.os.Parcel;
import android.os.Parcelable;

public class AlphabetHandler implements Parcelable {
    private String word;
    private boolean isHeader;
    private int id;
    private int alphabetId;

    AlphabetHandler() {

    }

    /**
     * Rebuilds a row from a Parcel. The fields are read in the same order that writeToParcel
     * writes them, so changing the order in either place corrupts every field that follows.
     */
    private AlphabetHandler(Parcel in) {
        word = in.readString();
        // Parcel has no boolean writer here, so the flag is stored as one byte; any non-zero byte
        // reads back as true.
        isHeader = in.readByte() != 0;
        id = in.readInt();
        alphabetId = in.readInt();
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean isHeader) {
        this.isHeader = isHeader;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAlphabetId() {
        return alphabetId;
    }

    public void setAlphabetId(int alphabetId) {
        this.alphabetId = alphabetId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(word);
        dest.writeByte((byte) (isHeader ? 1 : 0));
        dest.writeInt(id);
        dest.writeInt(alphabetId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this creator to rebuild rows, and arrays of rows, from a Parcel.
     */
    public static final Creator<AlphabetHandler> CREATOR = new Creator<AlphabetHandler>() {
        @Override
        public AlphabetHandler createFromParcel(Parcel in) {
            return new AlphabetHandler(in);
        }

        @Override
        public AlphabetHandler[] newArray(int size) {
            return new AlphabetHandler[size];
        }
    };
}
