/*
 * Feeds the slide pager: the page count is the length of Activity__General.slides. Each page is a
 * new Fragment__ImageView that receives its index as the "position" argument, which the fragment
 * uses to pick its slide image.
 */
package bb.fwf.monochrono;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class Adapter__ImagePager extends FragmentPagerAdapter {
        private Activity activity;

        public Adapter__ImagePager(Activity activity, FragmentManager fm) {
                super(fm);
                this.activity = activity;
        }

        @Override
        public int getCount() {
                return Activity__General.slides.length;
        }

        public Fragment getItem(int position) {
                Fragment__ImageView image_fragment = new Fragment__ImageView();
                Bundle fragment_arguments = new Bundle();
                fragment_arguments.putInt("position", position);
                image_fragment.setArguments(fragment_arguments);
                return image_fragment;
        }
}
