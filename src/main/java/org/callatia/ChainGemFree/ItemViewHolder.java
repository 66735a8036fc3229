/*
 * Groups one row's layout, image and text views in three public fields, with no behaviour of its
 * own.
 */
package org.callatia.ChainGemFree;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ItemViewHolder
{
    public LinearLayout linearLayout;
    public ImageView myImageView;
    public TextView myTextView;
}
