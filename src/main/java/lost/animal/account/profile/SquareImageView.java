package lost.animal.account.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Description : 네모 이미지뷰
 **/
public class SquareImageView extends ImageView {

    /**
     * The constructor of the square image view
     */
    public SquareImageView (Context context) {
        super(context);
    }

    /**
     * The constructor of the square image view
     *
     */
    public SquareImageView(Context context, AttributeSet attrs) {
        super (context, attrs);
    }

    /**
     * The constructor of the square image view
     */
    public SquareImageView (Context context, AttributeSet attrs, int defStyle) {
        super (context, attrs, defStyle);
    }

    /**
     * overide the callback method
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //set the width and height for the image
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
