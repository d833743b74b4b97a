/*
 * Shows one row for each entry of the FontFamily string array, drawing each row's text view in the
 * typeface loaded from the asset at that entry's path. The constructor writes the static
 * fontFamilies array, so every instance reads whichever array was loaded most recently.
 */
package com.jallato.landscape.greenhillphotoframes.pv1;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public final class FontAdapter extends BaseAdapter {
	Context context;
	public static String[] fontFamilies;
	public Typeface typeface;

	public FontAdapter(Context context) {
		this.context = context;
		fontFamilies = context.getResources().getStringArray(R.array.FontFamily);
	}

	public final int getCount() {
		return fontFamilies.length;
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0L;
	}
	
	public final View getView(int position, View convertView,	ViewGroup parent) {
		if (convertView == null)
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout, null);

		TextView textView = (TextView) convertView.findViewById(R.id.textfont);
		// A new Typeface is created from assets on each getView call, recycled rows included, and
		// the field keeps only the latest one.
		typeface = Typeface.createFromAsset(context.getAssets(), fontFamilies[position]);
		textView.setTypeface(typeface);
		
		return convertView;
	}
	
}
