package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrorix.android.contacts.netparser.model.CategoryDetailNumber;

/**
 * Parcelable creator for CategoryDetailNumber; the Object-returning overrides delegate to typed
 * helpers.
 */
public final class CategoryDetailNumberCreator
  implements Parcelable.Creator
{
  public CategoryDetailNumber createDetail(Parcel paramParcel)
  {
    return new CategoryDetailNumber(paramParcel);
  }

  @Override
  public Object createFromParcel(Parcel paramParcel)
  {
    return createDetail(paramParcel);
  }

  @Override
  public Object[] newArray(int paramInt)
  {
    return createDetailArray(paramInt);
  }
  
  public CategoryDetailNumber[] createDetailArray(int paramInt)
  {
    // An array of paramInt null slots.
    return new CategoryDetailNumber[paramInt];
  }
}
