/*
 * Parcelable.Creator for CategoryDetailNumber. createFromParcel delegates to createDetail, which
 * builds the object from the parcel, and newArray delegates to createDetailArray for a typed array
 * of the requested length.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorix.android.contacts.netparser.model.CategoryDetailNumber;

public final class CategoryDetailNumberCreator
  implements Parcelable.Creator
{
  public CategoryDetailNumber createDetail(Parcel source)
  {
    return new CategoryDetailNumber(source);
  }

  @Override
  public Object createFromParcel(Parcel source)
  {
    return createDetail(source);
  }

  @Override
  public Object[] newArray(int size)
  {
    return createDetailArray(size);
  }
  
  public CategoryDetailNumber[] createDetailArray(int size)
  {
    // An array of size null slots.
    return new CategoryDetailNumber[size];
  }
}
