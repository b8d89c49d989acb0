/*
 * Flattens a FileInfo into a Parcel and rebuilds it field by field. A leading int flag marks
 * whether an entry follows, so a holder with no FileInfo survives the round trip as a holder whose
 * getFileInfo returns null.
 */
package com.privenex.filemanager.webstorage.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries a FileInfo in the replies the service broadcasts (FILE_INFO, FILE_LIST).
 */
public class FileInfoParcel implements Parcelable {

	private FileInfo fileInfo = null;

	public FileInfoParcel() {
	}

	private FileInfoParcel(Parcel in) {
		// A parcel written without an entry reads back as an empty holder.
		if(in.readInt() == 0)
			return;

		// Fields are read in exactly the order writeToParcel writes them; any change to one side
		// must be made to the other, or every later field is read from the wrong place.
		fileInfo = new FileInfo();
		fileInfo.id = in.readString();
		fileInfo.name = in.readString();
		fileInfo.parentPath = in.readString();
		// The boolean travels as an int, 1 or 0.
		fileInfo.isFolder = in.readInt() != 0;
		fileInfo.size = in.readLong();
		fileInfo.updateTime = in.readLong();
		fileInfo.contentSrc = in.readString();
		fileInfo.exportFormat = in.readString();
	}

	public FileInfo getFileInfo() {
		return fileInfo;
	}

	public void setFileInfo(FileInfo info) {
		fileInfo = info;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The 0 flag is the only thing written, which is what makes the reading constructor return
		// early.
		if(fileInfo == null) {
			dest.writeInt(0);
			return;
		}

		dest.writeInt(1);
		dest.writeString(fileInfo.id);
		dest.writeString(fileInfo.name);
		dest.writeString(fileInfo.parentPath);
		dest.writeInt(fileInfo.isFolder ? 1 : 0);
		dest.writeLong(fileInfo.size);
		dest.writeLong(fileInfo.updateTime);
		dest.writeString(fileInfo.contentSrc);
		dest.writeString(fileInfo.exportFormat);
	}

	/**
	 * Parcelable requires this static field; the system uses it to rebuild holders and arrays of
	 * holders from a parcel.
	 */
	public static final Parcelable.Creator<FileInfoParcel> CREATOR = new Parcelable.Creator<FileInfoParcel>() {
		@Override
		public FileInfoParcel createFromParcel(Parcel in) {
			return new FileInfoParcel(in);
		}

		@Override
		public FileInfoParcel[] newArray(int size) {
			return new FileInfoParcel[size];
		}
	};
}
