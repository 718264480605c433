package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorix.android.contacts.netparser.model.CategoryDetailData;

public final class CategoryDetailDataCreator implements Parcelable.Creator<CategoryDetailData> {
    @Override
    public CategoryDetailData createFromParcel(Parcel parcel) {
        return new CategoryDetailData(parcel);
    }

    @Override
    public CategoryDetailData[] newArray(int size) {
        return new CategoryDetailData[size];
    }
}
