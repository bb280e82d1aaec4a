/*
 * A square, green, rounded card that shows a title and an image, both optionally taken from the
 * BigSquareButton XML attributes. Every constructor runs init, which inflates the child layout
 * into the card and keeps references to its title and image views. onMeasure then forces both
 * dimensions to the smaller offered size.
 */
package com.pelvoro.atlantics_ateos_stv.alarme.ui.main;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvoro.atlantics_ateos_stv.alarme.R;
import com.pelvoro.atlantics_ateos_stv.alarme.ui.SquareCardView;

public class BigSquareButton extends SquareCardView {

    private TextView titleView;
    private ImageView imageView;

    public BigSquareButton(Context context) {
        super(context);
        init(null);
    }

    public BigSquareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public BigSquareButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs){
        // Inflating with this as root attaches the children directly to the card, so the lookups
        // below search only inside it.
        inflate(getContext(), R.layout.view_big_square_button, this);
        titleView = (TextView) findViewById(R.id.title);
        imageView = (ImageView) findViewById(R.id.image);
        // With no attributes (the code-only constructor), title and image stay as the inflated
        // layout defines them.
        if(attrs != null){
            TypedArray array = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.BigSquareButton, 0, 0);
            try{
                setTitle(array.getString(R.styleable.BigSquareButton_title));
                setImage(array.getDrawable(R.styleable.BigSquareButton_image));
            } finally {
                // Recycling in finally returns the TypedArray even if a getter throws; it must not
                // be read after this.
                array.recycle();
            }
        }
        setCardBackgroundColor(getResources().getColor(R.color.green));
        // setRadius takes pixels, so the 5 dp radius is converted first; at density 2.0 it becomes
        // 10 px.
        setRadius(dipToPixels(getContext(), 5));
    }

    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     *
     * @param context Context to get resources and device specific display metrics
     * @param dp A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @return A float value to represent px equivalent to dp depending on device density
     */
    public static float dipToPixels(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // For DIP units applyDimension multiplies by metrics.density, e.g. 5 dp at density 3.0
        // gives 15.0 px.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);

        return px;
    }

    public void setTitle(String title){
        titleView.setText(title);
    }

    public void setImage(Drawable image){
        imageView.setImageDrawable(image);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The smaller size wins: an offer of 300 by 500 gives a 300 by 300 card. The spec modes
        // are ignored, so a spec carrying size 0 collapses the card to 0 by 0.
        int min = width < height ? width : height;

        // EXACTLY specs make the card and its children measure to exactly min in both directions.
        super.onMeasure(MeasureSpec.makeMeasureSpec(min, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(min, MeasureSpec.EXACTLY));
    }

    public TextView getTitleView(){
        return titleView;
    }

}
