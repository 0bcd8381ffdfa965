/*
 * Adapter that renders promoted-app entries as grid cells, each with a name label and a square
 * icon. The deviation argument selects a size and an icon set: 0 uses a quarter of the screen
 * width plus a tilt animation, and 1 or 2 use a sixth. If the first entry has no local icon path,
 * icons come from bundled drawables chosen by position. Otherwise each cell loads its own entry's
 * path as a URI.
 */
package bramevia.smart_flashlight_onclap;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bramevia.smart_flashlight_onclap.data.AdsData;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<AdsData>dataArrayList;
	/**
	 * Only 0, 1 and 2 are handled. Any other value leaves the icon size and image as they are in
	 * the inflated or recycled view.
	 */
	private int deviation;
	DisplayMetrics displayMetrics;
	

	public GridAdapter(Context context,ArrayList<AdsData>dataArrayList, int deviation) {

		this.context = context;

		this.dataArrayList=dataArrayList;
		this.deviation=deviation;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Screen metrics are captured once at construction and are not refreshed afterwards, for
		// example on rotation.
		displayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		

	}

	@Override
	public int getCount() {
		return dataArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		// Always returns null and id 0, so callers must index the list they supplied themselves.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh animation is loaded for every cell, so each cell animates independently.
		final Animation anim1 = AnimationUtils.loadAnimation(context, R.anim.rtilt);
		final TextView textView;
		final ImageView imageView;

		// Recycled views are reused, and their text and image are overwritten below.
		if (convertView == null) {

			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


			convertView = layoutInflater.inflate(R.layout.grid_item, parent,
					false);
		}

		textView = (TextView) convertView.findViewById(R.id.grid_text);
		imageView = (ImageView) convertView.findViewById(R.id.grid_image);
		textView.setText(dataArrayList.get(position).getAppName());
		textView.setGravity(Gravity.CENTER);

		if(deviation==0)
		{
			// On a screen 1080 px wide this gives a 270 × 270 px icon; the deviation 1 and 2
			// branches below give 180 × 180 px.
			imageView.getLayoutParams().width=displayMetrics.widthPixels/4;
			imageView.getLayoutParams().height=displayMetrics.widthPixels/4;
			imageView.setAnimation(anim1);
			// The whole list's mode is decided by entry 0: with no path there, every cell uses
			// drawables. Positions beyond the last handled one get no image set, so a recycled
			// view may keep its previous icon.
			if(dataArrayList.get(0).getPhonePathForAppIcon()==null) {
				if (position == 0) {

					imageView.setImageResource(R.drawable.e1);


				} else if (position == 1) {

					imageView.setImageResource(R.drawable.e2);

				} else if (position == 2) {

					imageView.setImageResource(R.drawable.e3);

				} else if (position == 3) {

					imageView.setImageResource(R.drawable.e4);

				} else if (position == 4) {

					imageView.setImageResource(R.drawable.e5);

				} else if (position == 5) {

					imageView.setImageResource(R.drawable.e6);

				} else if (position == 6) {

					imageView.setImageResource(R.drawable.e7);

				} else if (position == 7) {

					imageView.setImageResource(R.drawable.e8);

				} else if (position == 8) {

					imageView.setImageResource(R.drawable.e9);

				}
			}
			else{
				// The stored path is parsed as a URI; a plain file path without a scheme is passed
				// through unchanged.
				imageView.setImageURI(Uri.parse(dataArrayList.get(position).getPhonePathForAppIcon()));
			}
		}
		else if(deviation==1)
		{
			imageView.getLayoutParams().width=displayMetrics.widthPixels/6;
			imageView.getLayoutParams().height=displayMetrics.widthPixels/6;


			if(dataArrayList.get(0).getPhonePathForAppIcon()==null) {
				if (position == 0) {

					imageView.setImageResource(R.drawable.ll1);


				} else if (position == 1) {

					imageView.setImageResource(R.drawable.ll2);

				} else if (position == 2) {

					imageView.setImageResource(R.drawable.ll3);

				} else if (position == 3) {

					imageView.setImageResource(R.drawable.ll4);

				} else if (position == 4) {

					imageView.setImageResource(R.drawable.ll5);

				} else if (position == 5) {

					imageView.setImageResource(R.drawable.ll6);

				}
			}
			else{
				imageView.setImageURI(Uri.parse(dataArrayList.get(position).getPhonePathForAppIcon()));
			}
				
		}
		else if(deviation==2)
		{
			imageView.getLayoutParams().width=displayMetrics.widthPixels/6;
			imageView.getLayoutParams().height=displayMetrics.widthPixels/6;

			if(dataArrayList.get(0).getPhonePathForAppIcon()==null) {
				if (position == 0) {

					imageView.setImageResource(R.drawable.ss1);


				} else if (position == 1) {

					imageView.setImageResource(R.drawable.ss2);

				} else if (position == 2) {

					imageView.setImageResource(R.drawable.ss3);

				} else if (position == 3) {

					imageView.setImageResource(R.drawable.ss4);

				} else if (position == 4) {

					imageView.setImageResource(R.drawable.ss5);

				} else if (position == 5) {

					imageView.setImageResource(R.drawable.ss6);

				}
			}
			else{
				imageView.setImageURI(Uri.parse(dataArrayList.get(position).getPhonePathForAppIcon()));
			}
				
		}
		
		
		
		return convertView;
	}

}
