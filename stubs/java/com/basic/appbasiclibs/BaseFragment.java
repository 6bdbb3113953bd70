// Stand-in for the maker's base library com.basic.appbasiclibs, which no registry serves.
package com.basic.appbasiclibs;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Fragment that hands its subclasses the activity it is attached to.
 */
public class BaseFragment extends Fragment {
    public Activity act;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = getActivity();
    }
}
