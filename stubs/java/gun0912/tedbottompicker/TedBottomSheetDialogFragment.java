package gun0912.tedbottompicker;

import android.net.Uri;

/** Stand-in for TedBottomPicker's bottom sheet: here only its listener for the picked image. */
public final class TedBottomSheetDialogFragment {

    public interface OnImageSelectedListener {
        void onImageSelected(Uri uri);
    }
}
