/*
 * Holds the server's reply to creating an ad. Gson reads it from the "id" and "isPendingPayment"
 * keys, and it is carried between Android components as a Parcelable.
 */
package com.pelvoria.segundamano.adInsertion;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AdCreated implements Parcelable {

	@SerializedName("id")
	private String id;

	@SerializedName("isPendingPayment")
	private String pendingPayment;

	/**
	 * Starts both fields as empty strings rather than null, so isPendingPayment gives false for a
	 * fresh object.
	 */
	public AdCreated(){
		id = "";
		pendingPayment = "";
	}

	/**
	 * Reads the fields in the order writeToParcel writes them, id first and then pendingPayment.
	 * Changing one order without the other would swap the two values.
	 */
	protected AdCreated(Parcel in) {
		id = in.readString();
		pendingPayment = in.readString();
	}

	public static final Creator<AdCreated> CREATOR = new ParcelCreator();

	/**
	 * Only the exact string "true" counts, so "TRUE", "" and null all give false.
	 */
	public boolean isPendingPayment() {
		return "true".equals(pendingPayment);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(pendingPayment);
	}

	static final class ParcelCreator implements Parcelable.Creator {
		ParcelCreator() {
		}

		public AdCreated parseAd(Parcel in) {
			return new AdCreated(in);
		}

		public AdCreated[] newAdArray(int size) {
			return new AdCreated[size];
		}

		@Override
		public Object createFromParcel(Parcel input) {
			return this.parseAd(input);
		}

		@Override
		public Object[] newArray(int size) {
			return this.newAdArray(size);
		}
	}
}
