/*
 * Pages through thumbnails with one PreviewFragment per page. Each fragment gets its thumbnail
 * whenever the pager instantiates or re-attaches it, and callers can fetch the fragment at a
 * position afterwards.
 */
package ps.rio.privacysafe.adapter;

import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.kluas.imagepicker.dbHelper.bean.ThumbnailBean;

import java.util.ArrayList;

import ps.rio.privacysafe.ui.fragment.PreviewFragment;

public class PreviewFragmentPagerAdapter extends FragmentStatePagerAdapter {

    public ArrayList<ThumbnailBean> thumbnails;
    /**
     * Remembered from the latest instantiateItem call, so getFragment returns null until the pager
     * has created at least one page.
     */
    public ViewGroup container;

    public PreviewFragmentPagerAdapter(@NonNull FragmentManager fm, ArrayList<ThumbnailBean> thumbnails) {
        super(fm);
        this.thumbnails = thumbnails;
    }

    public PreviewFragment getFragment(int position) {
        if (container == null) return null;
        return instantiateItem(container, position);
    }

    @Override
    public int getCount() {
        return thumbnails == null ? 0 : thumbnails.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Returns a blank fragment; its thumbnail is set afterwards in instantiateItem.
        return new PreviewFragment();
    }

    @NonNull
    @Override
    public PreviewFragment instantiateItem(@NonNull ViewGroup container, int position) {
        this.container = container;
        // The superclass hands back a fragment it already holds for this position or builds one
        // through getItem, so the thumbnail is applied again in both cases.
        PreviewFragment fragment = (PreviewFragment) super.instantiateItem(container, position);
        if (fragment instanceof PreviewFragment) {
            if (thumbnails != null) {
                for (int i = 0; i < thumbnails.size(); i++) {
                    fragment.setThumbnail(thumbnails.get(position));
                }
            }
        }
        Log.d("PreviewPagerAdapter", "currentFragment position = " + position);
        return fragment;
    }
}
