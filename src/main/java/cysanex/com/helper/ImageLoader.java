package cysanex.com.helper;

import android.widget.ImageView;

import com.koushikdutta.ion.Ion;

import cysanex.com.fullenglishgrammartest.R;

/**
 * Loads an image from the network into a view, through Ion.
 */
public class ImageLoader {

    public void DisplayImage(String url, ImageView imageView) {
        Ion.with(imageView).placeholder(R.drawable.ajax_loader).load(url);
    }
}
