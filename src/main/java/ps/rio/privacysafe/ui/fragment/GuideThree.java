/*
 * Third guide page: it only inflates fragment_guide_three with a null parent, so the root's
 * layout_ attributes are ignored, and wires no listeners.
 */
package ps.rio.privacysafe.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ps.rio.privacysafe.R;

public class GuideThree extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_three,null);

        return view;
    }
}
