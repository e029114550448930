/*
 * Binds the grid rows for Activity__Wallpapers. Each row shows previews[position] plus the
 * "caption" and "text" values of the item at the same position, so previews must be index-aligned
 * with items and at least as long.
 */
package bb.fwf.monochrono;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class Adapter__ListItem extends ArrayAdapter<ListItem__HashMap> {
        private Activity activity;
        private LayoutInflater inflater;
        private Integer layout;
        private Resources res;
        /**
         * Held by reference, and getCount reads its current size, so rows added to this list
         * appear after notifyDataSetChanged.
         */
        private ArrayList<ListItem__HashMap> items;
        private Bitmap[] previews;
        private int[] images_ids;
        private String pn;

        public Adapter__ListItem(Activity activity, ArrayList<ListItem__HashMap> items, Integer layout, Bitmap[] previews) {
                super(activity, layout, items);
                this.activity = activity;
                this.items = items;
                this.layout = layout;
                this.previews = previews;
                inflater = LayoutInflater.from(activity);
        }

        public int getCount() {
                return items.size();
        }

        public ListItem__HashMap getItem(int position) {
                return null;
        }

        public long getItemId(int position) {
                return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                res = activity.getResources();
                pn = activity.getPackageName();

                // The first use of a row inflates it and caches its three child views in a
                // ViewHolder tag; recycled rows take the holder back from the tag, skipping the
                // findViewById lookups.
                if (convertView == null) {
                        LayoutInflater inflater = activity.getLayoutInflater();
                        convertView = inflater.inflate(layout, parent, false);
                        holder = new ViewHolder();
                        holder.preview_image = (ImageView) convertView.findViewById(R.id.image);
                        holder.preview_caption = (TextView) convertView.findViewById(R.id.caption);
                        holder.preview_text = (TextView) convertView.findViewById(R.id.text);
                        convertView.setTag(holder);
                } else {
                        holder = (ViewHolder) convertView.getTag();
                }
                
                // All three fields are rebound on every call, because a recycled row still holds
                // the previous position's content.
                holder.preview_image.setImageBitmap(previews[position]);
                holder.preview_caption.setText(items.get(position).getItemParams("caption"));
                holder.preview_text.setText(items.get(position).getItemParams("text"));

                return convertView;
        }

        /**
         * Per-row cache of child views, stored as the row's tag.
         */
        static class ViewHolder {
                ImageView preview_image;
                TextView preview_caption;
                TextView preview_text;
        }
}
