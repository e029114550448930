package bb.fwf.monochrono;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Depth effect while swiping: the page leaving to the left moves as usual, the page coming from
 * the right fades in and grows from a smaller scale as if from behind. Pages off screen are
 * hidden.
 */
public class ViewPager__DepthTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1 || position >= 1) {
            // Off screen
            page.setAlpha(0);
        } else if (position <= 0) {
            // Leaving to the left: the default slide
            page.setAlpha(1);
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);
        } else {
            // Coming from the right: held in place against the slide, fading in and growing
            page.setAlpha(1 - position);
            page.setTranslationX(page.getWidth() * -position);
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
