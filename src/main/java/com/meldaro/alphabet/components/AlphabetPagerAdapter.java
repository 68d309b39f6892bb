/*
 * Supplies the ViewPager with one page per LettersInfo entry, each showing a picture and,
 * depending on the show_letters and show_words preferences, the letter and word images, with tap
 * targets that play sounds through a SoundManager. Pages are inflated on demand and kept in a map
 * keyed by position, which the scroll listener and the arrow logic read to find the page on
 * screen. The constructor builds the starting page itself and plays its sound. A scroll listener
 * then hides the arrows while dragging and, once the pager is idle, shows them and plays the
 * page's letter info if the page changed. destroyItem recycles a page's bitmaps and drops it from
 * the map, so a later visit inflates it again.
 */
package com.meldaro.alphabet.components;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.meldaro.alphabet.R;
import com.meldaro.alphabet.utils.LettersInfo;
import com.meldaro.alphabet.utils.SoundManager;
import com.meldaro.library.common.utils.BitmapUtils;

import java.util.HashMap;
import java.util.Map;

public class AlphabetPagerAdapter extends PagerAdapter {

    private final Activity activity;
    private final SoundManager soundManager;
    private final ViewPager viewPager;
    /**
     * Read once from preferences in the constructor, so every page this adapter builds uses the
     * values from that moment.
     */
    private boolean showLetter, showWord;

    /**
     * Pages by position; holds every instantiated page plus the starting page, and is how the
     * listener and showArrows find a page's view.
     */
    private Map<Integer, View> cache = new HashMap<Integer, View>();

    public AlphabetPagerAdapter(final Activity activity, final ViewPager viewPager, final int initially) {
        this.activity = activity;
        this.viewPager = viewPager;

        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        showLetter = sharedPreferences.getBoolean("show_letters", true);
        showWord = sharedPreferences.getBoolean("show_words", true);

        soundManager = new SoundManager(activity);

        playLetterInfo(initially);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Page the last sound was played for; starts at the initial page because the
            // constructor already played it, so settling back there stays silent.
            int lastPage = initially;
            
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
            }

            public void onPageScrollStateChanged(int state) {
                final int currentPage = viewPager.getCurrentItem();
                final View currentView = cache.get(currentPage);

                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    if (currentView != null) {
                        hideArrows(currentView);
                    }
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    showArrows(currentPage);
                    // Idle is reported after every settle, including a drag that snaps back to the
                    // same page, so this comparison keeps the sound from replaying.
                    if (currentPage != lastPage) {
                        lastPage = currentPage;
                        playLetterInfo(currentPage);
                    }
                }
            }
        });

        // Built and cached here so showArrows has a view to work on before the pager asks for
        // pages; instantiateItem later reuses this same view.
        final View view = createView(initially);
        cache.put(initially, view);
        showArrows(initially);
    }


    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as its key object, so equality of the two
        // is the test.
        return view.equals(o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View result = cache.get(position);
        if (result == null) {
            result = createView(position);
            cache.put(position, result);
        }
        
        container.addView(result, 0);
        return result;
    }

    private View createView(final int position) {
        final View result = activity.getLayoutInflater().inflate(R.layout.alphabet, null);
        final ImageView letterImage = (ImageView) result.findViewById(R.id.image);
        final ImageView letter = (ImageView) result.findViewById(R.id.letter);
        final ImageView word = (ImageView) result.findViewById(R.id.word);

        // position indexes the LettersInfo values directly, so it must lie in 0..SIZE-1, the range
        // getCount gives the pager.
        final LettersInfo info = LettersInfo.values()[position];

        letterImage.setImageBitmap(BitmapUtils.getBitmapUnscaled(activity, info.imageImgId));
        letterImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                playLetterInfo(position);
            }
        });

        if (showLetter) {
            letter.setImageBitmap(BitmapUtils.getBitmapUnscaled(activity, info.letterImgId));
            letter.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    soundManager.playLetter(position);
                }
            });
        } else {
            letter.setVisibility(View.INVISIBLE);
        }

        if (showWord) {
            word.setImageBitmap(BitmapUtils.getBitmapUnscaled(activity, info.wordImgId));
            word.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    soundManager.playWord(position);
                }
            });
        } else {
            word.setVisibility(View.INVISIBLE);
        }

        setButtonListener(-1, (ImageView) result.findViewById(R.id.previous), result);
        setButtonListener(+1, (ImageView) result.findViewById(R.id.next), result);
        return result;
    }

    private void hideArrows(View currentView) {
        currentView.findViewById(R.id.previous).setVisibility(View.INVISIBLE);
        currentView.findViewById(R.id.next).setVisibility(View.INVISIBLE);
    }

    public void showArrows(int page) {
        final View currentView = cache.get(page);

        if (currentView == null) {
            return;
        }

        // Example with a SIZE of 5: page 0 shows only next, page 4 only previous, pages 1 to 3
        // both; arrows are only made visible here, hiding is left to hideArrows.
        if (page == 0) { // first
            currentView.findViewById(R.id.next).setVisibility(View.VISIBLE);
        } else if (page == LettersInfo.SIZE - 1) { // last
            currentView.findViewById(R.id.previous).setVisibility(View.VISIBLE);
        } else { // other
            currentView.findViewById(R.id.next).setVisibility(View.VISIBLE);
            currentView.findViewById(R.id.previous).setVisibility(View.VISIBLE);
        }
    }

    private void setButtonListener(final int offset, final ImageView arrowButton, final View currentView) {
        arrowButton.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(final View v) {
                // Arrows vanish at once; the scroll listener's idle branch shows the new page's
                // arrows after the smooth scroll settles.
                hideArrows(currentView);
                viewPager.setCurrentItem(viewPager.getCurrentItem() + offset, true);
            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        final View view = (View) object;

        // Bitmaps are recycled before the view leaves, and the map entry is removed so
        // instantiateItem never hands back a view with recycled images.
        BitmapUtils.recycle((ImageView) view.findViewById(R.id.image));
        BitmapUtils.recycle((ImageView) view.findViewById(R.id.letter));
        BitmapUtils.recycle((ImageView) view.findViewById(R.id.word));

        container.removeView(view);
        cache.remove(position);
    }

    @Override
    public int getCount() {
        return LettersInfo.SIZE;
    }

    public void release() {
        this.soundManager.release();
    }

    public void playLetterInfo(int position) {
        soundManager.playLetterInfo(position);
    }
}
