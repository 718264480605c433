/*
 * Parcelable creator for CategoryDetailService: createFromParcel builds one through its Parcel
 * constructor, and newArray returns a typed array of the requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorix.android.contacts.netparser.model.CategoryDetailService;

public final class CategoryDetailServiceCreator
  implements Parcelable.Creator {

  public CategoryDetailService readFromParcel(Parcel parcel) {
    return new CategoryDetailService(parcel);
  }

  @Override
  public Object createFromParcel(Parcel parcel) {
    return readFromParcel(parcel);
  }

  @Override
  public Object[] newArray(int size) {
    return newTypedArray(size);
  }

  public CategoryDetailService[] newTypedArray(int size) {
    return new CategoryDetailService[size];
  }
}
