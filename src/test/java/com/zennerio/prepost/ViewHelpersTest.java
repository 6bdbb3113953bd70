/*
 * Checks small view helpers under Robolectric. The home screen's dial field must shrink its text
 * to fit a 300-pixel width, never below 14sp, and return to 32sp for short text. AnimUtils' easing
 * curve, BitmapScaler's two fit methods and ClickSpan's optional callback are checked on fixed
 * inputs. CustPagerTransformer's scale and shift are checked on the pages of a laid-out ViewPager.
 */
package com.zennerio.prepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.animation.Interpolator;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zennerio.prepost.dialpadview.AnimUtils;
import com.zennerio.prepost.utils.BitmapScaler;
import com.zennerio.prepost.utils.ClickSpan;
import com.zennerio.prepost.utils.CustPagerTransformer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J15: dial text shrinks to fit, easing curve, bitmap scaling, clickable span and pager scaling.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewHelpersTest {
    final Context app = RuntimeEnvironment.getApplication();

    static int exactly(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    @Test
    public void dialTextShrinksToFitDownToTheMinimum() {
        TestSupport.reset();
        Screen_Home_Recyclerview_Test screen = Robolectric.buildActivity(Screen_Home_Recyclerview_Test.class).setup().get();
        TextView digits = screen.findViewById(R.id.digits);
        // Measuring and laying out at exactly 300 pixels gives the field the width its text is
        // fitted to.
        digits.measure(exactly(300), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        digits.layout(0, 0, 300, digits.getMeasuredHeight());
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        float original = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, dm);
        float min = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm);

        // a number about one and a half times as wide as the field at the original size
        Paint atOriginal = new Paint(digits.getPaint());
        atOriginal.setTextSize(original);
        String number = "";
        // Whole blocks of ten digits are added until the text measures at least 450 pixels at
        // 32sp, so it needs about two thirds of that size or less to fit.
        while (atOriginal.measureText(number) < 450) {
            number += "0123456789";
        }
        digits.setText(number);
        float shrunk = digits.getTextSize();
        // The expected size scales the original by the field width over the text width: text
        // measuring 500 pixels at 32sp gives 0.6 of the original, within half a pixel.
        assertEquals(original * 300 / atOriginal.measureText(number), shrunk, 0.5f);
        assertTrue(shrunk < original && shrunk > min);
        // Four copies measure at least 1800 pixels, needing at most a sixth of 32sp, about 5.3sp;
        // that is under 14sp, so the minimum applies.
        digits.setText(number + number + number + number);
        assertEquals(min, digits.getTextSize(), 0.01f);
        // Short text that fits again brings the size back to the original.
        digits.setText("12");
        assertEquals(original, digits.getTextSize(), 0.01f);
    }

    @Test
    public void easingBitmapScalingAndClickSpan() {
        Interpolator ease = AnimUtils.EASE_OUT_EASE_IN;
        assertEquals(0f, ease.getInterpolation(0f), 0.001f);
        assertEquals(1f, ease.getInterpolation(1f), 0.001f);
        // Above the midpoint at 0.5 but below the straight line at 0.05: the curve starts slowly
        // and then catches up.
        assertTrue(ease.getInterpolation(0.5f) > 0.5f);
        assertTrue(ease.getInterpolation(0.05f) < 0.05f);

        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Bitmap wide = BitmapScaler.scaleToFitWidth(source, 400);
        // Both fits keep the 2:1 aspect: width 400 gives height 200, and height 50 gives width
        // 100.
        assertEquals("400x200", wide.getWidth() + "x" + wide.getHeight());
        Bitmap low = BitmapScaler.scaleToFitHeight(source, 50);
        assertEquals("100x50", low.getWidth() + "x" + low.getHeight());

        int[] clicks = {0};
        new ClickSpan(() -> clicks[0]++).onClick(new View(app));
        // A ClickSpan with a null callback must ignore the click instead of throwing, so only the
        // first span counts.
        new ClickSpan(null).onClick(new View(app));
        assertEquals(1, clicks[0]);
    }

    @Test
    public void pagerScalesPagesByTheirOffsetFromTheCentre() {
        ViewPager pager = new ViewPager(app);
        pager.measure(exactly(1000), exactly(500));
        pager.layout(0, 0, 1000, 500);
        View[] pages = {new View(app), new View(app)};
        for (int i = 0; i < 2; i++) {
            pager.addView(pages[i]);
            pages[i].measure(exactly(1000), exactly(500));
            pages[i].layout(500 * i, 0, 500 * i + 1000, 500);
        }
        CustPagerTransformer transformer = new CustPagerTransformer(app);
        transformer.transformPage(pages[0], 0);
        assertEquals(1f, pages[0].getScaleX(), 0.001f);
        transformer.transformPage(pages[1], 0.5f);
        // At offset 0.5 the page is scaled to 0.81 and moved left by 0.19 of the largest shift.
        assertEquals(0.81f, pages[1].getScaleY(), 0.001f);
        // 250 dp in pixels, rounded to the nearest whole pixel; at density 1.0 this is 250, so the
        // expected shift is -47.5.
        float maxShift = (int) (250 * app.getResources().getDisplayMetrics().density + 0.5f);
        assertEquals(-maxShift * 0.19f, pages[1].getTranslationX(), 0.01f);

        // Scrolling by 500 lines page 1 up with the pager's visible area, where it is back to full
        // scale.
        pager.scrollTo(500, 0);
        transformer.transformPage(pages[1], 0);
        assertEquals(1f, pages[1].getScaleX(), 0.001f);
    }
}
