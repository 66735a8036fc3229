/*
 * Groups the three text views and one image view of a pack list row.
 */
package org.callatia.ChainGemFree;

import android.widget.ImageView;
import android.widget.TextView;

class PackItemViewHolder {
	public TextView myTextView;
	public TextView scoreTextView;
	public TextView totalLevelsTextView;
	public ImageView myImageView;
}
