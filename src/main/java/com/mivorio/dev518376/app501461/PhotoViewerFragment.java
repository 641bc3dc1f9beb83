/*
 * Builds one photo page. newInstance puts the path, title and caption into arguments, which
 * survive re-creation, while the caption flag and the cache are plain fields, which do not.
 * onCreateView fills in the texts, then shows the photo from ImageCache, or tags the view with its
 * path and lets ImageLoadTask fill it later. setCaptionsVisible may be called before or after the
 * view exists.
 */
package com.mivorio.dev518376.app501461;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo pager: the photo with its title and caption. A long press on the photo
 * opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String PATH = "path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";

    private boolean captionsVisible;
    private ImageCache imageCache;
    private TextView caption;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
            boolean captionsVisible, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(PATH, path);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        fragment.setArguments(args);
        // When the system re-creates the fragment, these fields are lost: captionsVisible becomes
        // false and imageCache null. onCreateView restores the cache.
        fragment.captionsVisible = captionsVisible;
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_page, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
        caption = view.findViewById(R.id.caption);
        caption.setText(args.getString(CAPTION));
        caption.setAlpha(captionsVisible ? 1 : 0);

        // A page restored by the pager's saved state has no cache handed in.
        if (imageCache == null)
            imageCache = ImageCache.getInstance(getActivity());
        String path = args.getString(PATH);
        ImageView photo = view.findViewById(R.id.photo);
        // The tag must be set before getDrawable, because the load task fills a view only while
        // its tag still equals this path.
        photo.setTag(path);
        BitmapDrawable drawable = imageCache.getDrawable(path, new ImageLoadTask(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // A cleared tag means the photo is in place, matching what ImageLoadTask leaves after
            // a load.
            photo.setTag(null);
        }
        registerForContextMenu(photo);
        return view;
    }

    /** Shows or hides the caption, fading it where fade is true. */
    public void setCaptionsVisible(boolean visible, boolean fade) {
        captionsVisible = visible;
        // Before onCreateView the flag is only stored, and it is applied when the view is
        // inflated.
        if (caption == null)
            return;
        // Cancelling first stops an earlier fade from running on over the new state, for example a
        // show called halfway through a hide.
        caption.animate().cancel();
        if (fade)
            caption.animate().alpha(visible ? 1 : 0);
        else
            caption.setAlpha(visible ? 1 : 0);
    }
}
