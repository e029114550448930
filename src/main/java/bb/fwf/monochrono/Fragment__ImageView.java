/*
 * Shows one slide of the image pager. The "position" argument set by Adapter__ImagePager indexes
 * Activity__General.slides, and that name is resolved to a drawable in this package and set on the
 * image view.
 */
package bb.fwf.monochrono;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

@SuppressWarnings({"deprecation", "unused"})
public class Fragment__ImageView extends Fragment {
        private Activity activity;
        private String pn;
        private Resources res;
        private int position;
        private ImageView slide_container;
        private int slide_identifier;
        private Drawable slide_drawable;
        private Bundle fragment_arguments;
        public static ProgressBar progress;

        @Override
        public void onCreate(Bundle savedInstanceState) {
                // Resources and package name are cached here because onCreate runs before
                // onCreateView, which needs them to resolve the slide.
                super.onCreate(savedInstanceState);
                activity = getActivity();
                res = activity.getResources();
                pn = activity.getPackageName();
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
                super.onActivityCreated(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                View root_view = inflater.inflate(R.layout.fragment__slide, container, false);
                fragment_arguments = getArguments();
                // The arguments bundle must be present, as Adapter__ImagePager sets it; a bundle
                // lacking the key yields 0, the first slide.
                position = fragment_arguments.getInt("position");
                slide_container = (ImageView) root_view.findViewById(R.id.slide_container);
                slide_identifier = res.getIdentifier(Activity__General.slides[position], "drawable", pn);

                // API 21 and later use the theme-aware getDrawable overload; older versions fall
                // back to the deprecated one, which the class-level suppression covers.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        slide_drawable = res.getDrawable(slide_identifier, activity.getTheme());
                } else {
                        slide_drawable = res.getDrawable(slide_identifier);
                }

                slide_container.setImageDrawable(slide_drawable);

                return root_view;
        }
}
