/*
 * Last guide page: its button records that the first launch is over, then opens the login page or
 * the main page depending on UserManager.isLoggedIn, and closes the hosting activity.
 */
package ps.rio.privacysafe.ui.fragment;

import app.util.UserManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.Objects;

import ps.rio.privacysafe.R;

public class GuideEnd extends Fragment {

    public ImageView button;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_end,null);
        button = view.findViewById(R.id.id_fragment_three_guide_btn);
        button.setOnClickListener(v -> {
            // 记录第一次启动
            UserManager.putPref(Objects.requireNonNull(getActivity()),"is_first", false);
            onGuideFinished();
        });
        return view;
    }

    private void onGuideFinished() {
        if (!UserManager.isLoggedIn()){
            launchPage(".login");
        }else {
            launchPage(".mainpage");
        }
    }

    private void launchPage(String path) {
        // The target is an implicit intent whose action is the package name plus the suffix, e.g.
        // package p.q with ".login" gives action "p.q.login", so some activity must declare that
        // action.
        startActivity(new Intent(getActivity().getPackageName() + path));
        getActivity().finish();
    }
}
