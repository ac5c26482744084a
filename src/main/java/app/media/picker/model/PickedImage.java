package app.media.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image chosen in the image picker: the path of its file. The picker returns a list of these
 * as the Parcelable list extra "ImagePickerImages".
 */
public class PickedImage implements Parcelable {
    private final String path;

    public PickedImage(String path) {
        this.path = path;
    }

    protected PickedImage(Parcel in) {
        path = in.readString();
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    public static final Creator<PickedImage> CREATOR = new Creator<PickedImage>() {
        @Override
        public PickedImage createFromParcel(Parcel in) {
            return new PickedImage(in);
        }

        @Override
        public PickedImage[] newArray(int size) {
            return new PickedImage[size];
        }
    };
}
