/*
 * Binds the rows of Preference__List's dialog, one row per entry. Each row pairs the entry text in
 * a checkable text view with the preview bitmap of the same index. Only the row whose position
 * equals the selected index given at construction is checked.
 */
package bb.fwf.monochrono;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

public class Adapter__DialogListItem extends ArrayAdapter<ListItem__HashMap> {
        private Context context;
        private LayoutInflater inflater;
        private Integer layout;
        private CharSequence[] entries;
        /**
         * Fixed at construction; -1 checks no row, and moving the check needs a new adapter.
         */
        private int selected;
        private Bitmap[] previews;
        private Resources res;

        public Adapter__DialogListItem(Context context, CharSequence[] entries, int selected, Bitmap[] previews, Integer layout) {
                super(context, layout);
                this.context = context;
                this.entries = entries;
                this.selected = selected;
                this.previews = previews;
                this.layout = layout;
                inflater = LayoutInflater.from(context);
        }
        
        public int getCount() {
                return entries.length;
        }
        
        public ListItem__HashMap getItem(int position) {
                return null;
        }
        
        public long getItemId(int position) {
                return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled: a view is inflated only when none is offered, and text, check
                // state and image are rebound on every call so reused rows show no stale data.
                if (convertView == null) {
                        convertView = View.inflate(getContext(), layout, null);
                }

                CheckedTextView caption = (CheckedTextView) convertView.findViewById(android.R.id.text1);
                caption.setText(entries[position]);
                caption.setChecked(selected == position);

                ImageView preview = (ImageView) convertView.findViewById(R.id.preview);
                // previews must hold at least getCount() bitmaps, one per entry.
                preview.setImageBitmap(previews[position]);

                return convertView;
        }
}
