/*
 * Measures an AutoFitSizeNumberView at 360 by 300 while it shows a placeholder, then sets real
 * digits without measuring again. It checks that the text size is above 50 and that the measured
 * height still covers the digits' drawn bounds. Native graphics mode makes the paint report real
 * glyph bounds. tearDown clears the static size cache so sizes from one test are not reused in the
 * next.
 */
package com.dalvono.android.ui.widget;

import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View.MeasureSpec;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoFitSizeNumberViewTest {
  @After
  public void tearDown() {
    AutoFitSizeNumberView.sizeCache.clear();
  }

  /** Measured while showing the "--" placeholder, the view still holds the value that arrives later. */
  @Test
  public void heightFitsDigitsSetAfterMeasure() {
    AutoFitSizeNumberView view = new AutoFitSizeNumberView(RuntimeEnvironment.getApplication(), null);
    view.setText("--");
    view.measure(MeasureSpec.makeMeasureSpec(360, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
    view.setText("98"); // the live value: setText does not measure again
    Rect digits = new Rect();
    // Gets the bounds of "98" in the view's own paint, at the size the view settled on when
    // measured.
    view.paint.getTextBounds("98", 0, 2, digits);
    assertTrue(view.paint.getTextSize() > 50);
    // The message shows both heights if the check fails.
    assertTrue(view.getMeasuredHeight() + " < " + digits.height(), view.getMeasuredHeight() >= digits.height());
  }
}
