/*
 * Gives a ViewPager a carousel effect in which, during a swipe, the card being left shrinks and
 * sinks while the card being approached grows and rises. The constructor registers the instance as
 * a page-change listener, so ViewPager drives onPageScrolled. That method takes cards, page count
 * and resting elevation from a CardProvider and sets scale and elevation from how far the swipe
 * has gone. setScaleEnabled switches scaling on or off and animates the current card to its new
 * resting scale. transformPage, onPageSelected and onPageScrollStateChanged have empty bodies.
 */
package carousel;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

public class CardScaleListener implements ViewPager.OnPageChangeListener,ViewPager.PageTransformer {
    /**
     * Supplies the cards by page index, the elevation of a resting card and the page count used
     * for the bounds check. cardAt may return null, and every caller here skips a null card.
     */
    public interface CardProvider {
        CardView cardAt(int position);
        float getBaseElevation();
        int getCount();
    }

    private ViewPager viewPager;
    /**
     * positionOffset from the previous scroll event, compared against the new one to find the
     * swipe direction. It starts at 0, and ViewPager reports offsets in [0, 1), so the first event
     * is read as moving toward position + 1.
     */
    private float lastOffset;
    /**
     * Starts false, so scroll events change only elevation until setScaleEnabled(true) is called.
     */
    private boolean scaleEnabled;
    private CardProvider provider;

    /**
     * Registers only the page-change callbacks; the PageTransformer side is not installed here.
     */
    public CardScaleListener(ViewPager viewPager,CardProvider provider) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        this.provider = provider;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        float baseElevation=provider.getBaseElevation();

        // The card that shrinks and the card that grows swap roles with the swipe direction.
        int currentPosition;
        int nextPosition;
        float realOffset;
        // A falling offset means the swipe heads toward the lower index, so position + 1 is the
        // card being left and progress is 1 - positionOffset. Example: position 2 with the offset
        // going 0.7 to 0.6 gives current 3, next 2 and realOffset 0.4.
        boolean goingLeft = lastOffset > positionOffset;
        if(goingLeft){
            currentPosition = position + 1;
            nextPosition = position;
            realOffset = 1-positionOffset;
        } else {
            currentPosition = position;
            nextPosition = position + 1;
            realOffset = positionOffset;
        }

        // On the last page position + 1 is out of range, so nothing changes. This return comes
        // before lastOffset is stored.
        if (nextPosition > provider.getCount()-1 || currentPosition > provider.getCount()-1 ) return;

        CardView current = provider.cardAt(currentPosition);

        if (current != null) {
            if (scaleEnabled) {
                // We use a factor of 0.1 to scale our cards.
                float scale = (float) (0.1 * (1 - realOffset) + 1);
                current.setScaleX(scale);
                current.setScaleY(scale);
            }
            // Elevation falls from 8 × base at realOffset 0 to base at 1. With base 2 and
            // realOffset 0.25 this gives 2 + 14 × 0.75 = 12.5.
            current.setCardElevation(baseElevation + (baseElevation * 7f) * (1 - realOffset));
        }

        CardView next = provider.cardAt(nextPosition);

        if (next != null) {
            if (scaleEnabled) {
                // We use a factor of 0.1 to scale our cards.
                float scale = (float) (0.1 * realOffset + 1);
                next.setScaleX(scale);
                next.setScaleY(scale);
            }
            // Rises from base at realOffset 0 to 8 × base at 1, the reverse of the current card.
            next.setCardElevation(baseElevation + (baseElevation * 7f) * (realOffset));
        }

        lastOffset = positionOffset;
    }

    @Override
    public void transformPage(View view, float position) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setScaleEnabled(boolean scaleEnabled) {
        // Only a real change animates. Turning scaling off returns the centred card to 1. Turning
        // it on grows the card to 1.1, the scale onPageScrolled gives a settled card at realOffset
        // 0.
        if (this.scaleEnabled && !scaleEnabled){

            CardView current = provider.cardAt(viewPager.getCurrentItem());

            if (current != null) {

                current.animate().scaleY(1);
                current.animate().scaleX(1);

            }

        }else if (!this.scaleEnabled && scaleEnabled){
            CardView current = provider.cardAt(viewPager.getCurrentItem());

            if (current != null) {

                current.animate().scaleY(1.1f);
                current.animate().scaleX(1.1f);

            }
        }
        // The field is assigned last because both branches above compare the old value with the
        // new one.
        this.scaleEnabled = scaleEnabled;
    }
}
